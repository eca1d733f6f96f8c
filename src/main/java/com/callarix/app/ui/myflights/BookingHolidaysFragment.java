/*
 * Shows the end screen of booking management that appears when holidays is chosen as the product.
 * onViewCreated renders an HTML string resource into a TextView with tappable links. It also wires
 * the car hire view to onClick, which opens an external page through a view intent.
 */
package com.callarix.app.ui.myflights;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.callarix.app.R;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.utils.HtmlTextViewUtils;

/**
 * Type: BookingHolidaysFragment
 * Description: MMB End Screen - presented when user selects holidays
 * as the product type
 */
public class BookingHolidaysFragment extends AbstractFragment implements View.OnClickListener {
    private static final String TAG = BookingHolidaysFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_booking_holidaymessage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.mmb_holidays_carhire).setOnClickListener(this);

        TextView linkText = view.findViewById(R.id.mmb_holidays_linktext);
        String htmlAsString = getString(R.string.mmb_holidays_comingsoon);
        // Html.fromHtml turns the markup into spans, and the LinkMovementMethod set below makes
        // the link spans respond to taps instead of showing as plain text.
        SpannableString htmlAsSpanned = new SpannableString(Html.fromHtml(htmlAsString));
        linkText.setText(htmlAsSpanned);
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        HtmlTextViewUtils.fixTextView(linkText);
    }

    @Override
    protected String getGAScreenName() {
        return "MMB Skylineholidays Deadend";
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.mmb_holidays_carhire:
                openCarhire();
                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }

    /**
     * The analytics click is recorded whether or not the page opens. If no app can handle the view
     * intent, startActivity throws ActivityNotFoundException and a long toast reports that the
     * page could not be opened.
     */
    private void openCarhire() {
        googleAnalyticsHelper.trackClickEvent("Car Hire", "MMB");

        try {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.carhire.example"));
            startActivity(myIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.unable_to_open_page, Toast.LENGTH_LONG).show();
        }
    }
}
