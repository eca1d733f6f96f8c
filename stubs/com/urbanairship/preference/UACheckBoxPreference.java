// Stand-in for Urban Airship (Airship 13 API as the app calls it): a check box preference that shows an
// Airship setting and applies the user's change to it; nothing is persisted by the preference itself
// (no registry here serves the library).
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.preference.CheckBoxPreference;

import com.urbanairship.UAirship;

public abstract class UACheckBoxPreference extends CheckBoxPreference {

    public UACheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(false);
    }

    public UACheckBoxPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        setPersistent(false);
    }

    public UACheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPersistent(false);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        setChecked(getInitialAirshipValue(UAirship.shared()));
    }

    @Override
    protected void onClick() {
        boolean before = isChecked();
        super.onClick();
        if (isChecked() != before) {
            onApplyAirshipPreference(UAirship.shared(), isChecked());
        }
    }

    /** The value the box shows when it is attached. */
    protected abstract boolean getInitialAirshipValue(@NonNull UAirship airship);

    /** Applies the value the user chose. */
    protected abstract void onApplyAirshipPreference(@NonNull UAirship airship, boolean enabled);
}
