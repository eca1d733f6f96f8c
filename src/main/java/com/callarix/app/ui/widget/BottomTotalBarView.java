/*
 * Bottom bar that shows a total string and lets the hosting screen set its continue button's text
 * and click handler.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.app.R;

public class BottomTotalBarView extends RelativeLayout {

    private TextView basketTotal;
    private Button continueButton;


    public BottomTotalBarView(final Context context) {
        this(context, null);
    }

    public BottomTotalBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v_bottom_total_bar, this);

        basketTotal = (TextView) findViewById(R.id.bottom_bar_total);
        continueButton = (Button) findViewById(R.id.continue_B);
    }

    public void setTotal(final String total) {
        basketTotal.setText(total);
    }

    /**
     * The listener goes on the inner button, not on this bar, so only taps on the button itself
     * trigger it.
     */
    public void setButtonOnClickListener(final View.OnClickListener clickListener) {
        continueButton.setOnClickListener(clickListener);
    }


    /**
     * Takes a string resource id, not literal text.
     */
    public void setButtonTitle(final int stringResId) {
        continueButton.setText(stringResId);
    }
}
