/*
 * Compound button that inflates its own logo, name and example-text layout into itself and makes
 * the whole view clickable and focusable. setup fills all three views after construction; until
 * then they show whatever the layout defines.
 */
package com.callarix.app.ui.myflights;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callarix.app.R;

public class BookingTabButton extends RelativeLayout {
    private ImageView logoIV;
    private TextView nameTV;
    private TextView egTV;

    public BookingTabButton(Context context) {
        // Delegates with null attributes so construction from code and from XML goes through the
        // same setup.
        this(context, null);
    }

    public BookingTabButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.v_mmb_button, this);

        logoIV = (ImageView) findViewById(R.id.mmb_button_logo_IV);
        nameTV = (TextView) findViewById(R.id.mmb_button_name_TV);
        egTV = (TextView) findViewById(R.id.mmb_button_eg_TV);

        setClickable(true);
        setFocusable(true);
    }

    public void setup(String name, String example, int imageRes) {
        nameTV.setText(name);
        egTV.setText(example);

        logoIV.setImageResource(imageRes);
    }
}
