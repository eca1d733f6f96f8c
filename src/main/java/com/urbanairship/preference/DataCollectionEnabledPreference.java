/*
 * Checkbox preference whose value is read from, and written to, the data-collection flag on
 * UAirship.shared().
 */
package com.urbanairship.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.urbanairship.UAirship;

/**
 * Data collection preference.
 */
public class DataCollectionEnabledPreference extends UACheckBoxPreference {

    public DataCollectionEnabledPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DataCollectionEnabledPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DataCollectionEnabledPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean getInitialAirshipValue(UAirship airship) {
        // Reads the flag from UAirship.shared() rather than from the airship argument.
        return UAirship.shared().isDataCollectionEnabled();
    }

    @Override
    protected void onApplyAirshipPreference(UAirship airship, boolean isEnabled) {
        // Writes isEnabled to the same shared flag that getInitialAirshipValue reads, so a later
        // read returns the value just applied.
        UAirship.shared().setDataCollectionEnabled(isEnabled);
    }
}
