/*
 * Basket header showing a total and a toggle button; each click flips a hidden flag, updates the
 * button's selected state and tells the listener whether the basket should now be visible.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.app.R;

public class BasketHeaderView extends RelativeLayout {

    private TextView basketTotal;
    private ImageButton basketShowHide_B;
    private boolean hidden;

    private BasketShowHideListener listener;

    public BasketHeaderView(final Context context) {
        this(context, null);
    }

    public BasketHeaderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.v_basket_header, this);

        basketTotal = (TextView) findViewById(R.id.basket_header_total);
        basketShowHide_B = (ImageButton) findViewById(R.id.basket_dropdown_button);

        basketShowHide_B.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The selected state comes from the flag before it flips, so starting from hidden
                // = true the first click selects the button, clears the flag and reports visible
                // as true.
                basketShowHide_B.setSelected(hidden);
                hidden = !hidden;

                // Clicks with no listener still flip the flag and the selected state, so the two
                // stay in step.
                if (listener != null) {
                    listener.showBasket(hidden ? false : true);
                }
            }
        });

        // Starts hidden; no listener is told about this initial state.
        hidden = true;
    }

    public void setBasketTotal(final String total) {
        basketTotal.setText(total);
    }

    public void setBasketListener(final BasketShowHideListener listener) {
        this.listener = listener;
    }

    public interface BasketShowHideListener {
        void showBasket(boolean visible);
    }
}
