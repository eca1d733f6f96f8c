/*
 * Summarises the extra charges of a pending amendment before payment. onViewCreated takes the
 * amendment from the shared User state. If none is stored, it posts an UnexpectedDataErrorEvent on
 * the event bus and leaves every view field null. Otherwise it hides the keyboard and binds the
 * sections, then lets updateBaggage show only the charge rows with a non-zero count. Finally it
 * puts the formatted total and a checkout button in the bottom bar, and that button opens
 * PaymentDetailsFragment in amendment mode.
 */
package com.callarix.app.ui.myflights;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.User;
import com.callarix.app.domain.Amendment;
import com.callarix.app.ui.AbstractFragment;
import com.callarix.app.ui.main.UnexpectedDataErrorEvent;
import com.callarix.app.ui.payment.PaymentDetailsFragment;
import com.callarix.app.ui.widget.BottomTotalBarView;
import com.callarix.app.utils.CurrencyUtils;

public class AmendmentSummaryFragment extends AbstractFragment implements View.OnClickListener {
    private static final String TAG = AmendmentSummaryFragment.class.getSimpleName();

    /**
     * amendment and currencyCode are set only in the non-null branch of onViewCreated, and
     * updateBaggage and the bottom-bar total both rely on them being set first.
     */
    private Amendment amendment;
    private String currencyCode;

    private View checkInContainer;

    private View baggageContainer;
    private TextView baggageCost;

    private View sportsEquipmentContainer;
    private View skisContainer;
    private View golfClubsContainer;

    private TextView skisCost;

    private TextView golfBagsCost;

    protected BottomTotalBarView bottomTotalBar_V;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_amendment_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amendment = User.getDefault().getAmendment();

        if ( amendment == null ) {
            eventBus.post(new UnexpectedDataErrorEvent());
        } else {
            currencyCode = amendment.getCurrencyCode();
            // Hides any soft keyboard still open from the previous screen, using this view's
            // window token.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            checkInContainer = view.findViewById(R.id.check_in_section);

            baggageContainer = view.findViewById(R.id.baggage_container_LL);
            baggageCost = view.findViewById(R.id.baggage_cost_TV);

            sportsEquipmentContainer = view.findViewById(R.id.sports_equipment_container_LL);
            skisContainer = view.findViewById(R.id.skis_container_LL);
            golfClubsContainer = view.findViewById(R.id.golf_clubs_container_LL);
            skisCost = view.findViewById(R.id.skis_cost_TV);
            golfBagsCost = view.findViewById(R.id.golf_bags_cost_TV);

            bottomTotalBar_V = view.findViewById(R.id.bottom_bar_V);

            // The check-in section is hidden on this screen whatever the amendment contains,
            // because nothing here makes it visible again.
            checkInContainer.setVisibility(View.GONE);

            updateBaggage();

            bottomTotalBar_V.setTotal(CurrencyUtils.format(currencyCode, amendment.getTotalAmount()));
            bottomTotalBar_V.setButtonOnClickListener(this);
            bottomTotalBar_V.setButtonTitle(R.string.checkout);
        }
    }

    @Override
    protected String getGAScreenName() {
        return "Amend Summary";
    }

    @Override
    public String getTitle() {
        return getString(R.string.summary_title);
    }

    /**
     * Only a click from a view with id continue_B moves on to payment; any other id just logs a
     * warning.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.continue_B:
                nextStep();
                break;
            default:
                Log.w(TAG, "Unexpected view id in onClick handler");
        }
    }
    /**
     * The arguments mark the purchase as an amendment, so PaymentDetailsFragment charges for the
     * stored Amendment rather than a new booking, and the screen enters with the push_left
     * animations.
     */
    protected void nextStep() {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();
        fragment.setArguments(PaymentDetailsFragment.getBundle(PaymentDetailsFragment.PurchaseType.AMENDMENT));
        mJet2FragmentNavigation.showFragment(fragment,  R.anim.push_left_in, R.anim.push_left_out, false, true);
    }

    /**
     * Each charge row is shown only when its count is non-zero, and the sports equipment header
     * follows the sum of the ski and golf counts. For example, 0 skis and 2 golf bags hide the
     * skis row but show the golf row and the header, while 0 and 0 hide all three.
     */
    private void updateBaggage() {

        // Zero bags hide the whole baggage block; otherwise the total baggage charge is shown in
        // the amendment's currency.
        if (amendment.getBaggageCount() == 0) {
            baggageContainer.setVisibility(View.GONE);
        } else {
            baggageContainer.setVisibility(View.VISIBLE);
            baggageCost.setText(CurrencyUtils.format(currencyCode, amendment.getTotalBaggageCharge()));
        }

        int ski = amendment.getSkiCount();
        int golfClub = amendment.getGolfBagsCount();

        if (ski == 0) {
            skisContainer.setVisibility(View.GONE);
        } else {
            skisContainer.setVisibility(View.VISIBLE);
            skisCost.setText(CurrencyUtils.format(currencyCode, amendment.getSportsEquipmentChargeSkis()));
        }

        if (golfClub == 0) {
            golfClubsContainer.setVisibility(View.GONE);
        } else {
            golfClubsContainer.setVisibility(View.VISIBLE);
            golfBagsCost.setText(CurrencyUtils.format(currencyCode, amendment.getSportsEquipmentChargeGolfBags()));
        }

        sportsEquipmentContainer.setVisibility(ski+golfClub != 0? View.VISIBLE : View.GONE);
    }
}
