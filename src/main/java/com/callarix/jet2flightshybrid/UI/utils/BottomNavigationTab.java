/*
 * A radio button used as a bottom navigation tab that swaps its top icon between two drawables
 * from XML attributes as its checked state changes. Text colour comes from a colour state list.
 */
package com.callarix.jet2flightshybrid.UI.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.callarix.jet2flightshybrid.R;

public class BottomNavigationTab extends AppCompatRadioButton {
    private int mSelectedDrawableResId = 0;
    private int mDrawableResId = 0;

    public BottomNavigationTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationTab);
        mSelectedDrawableResId = ta.getResourceId(R.styleable.BottomNavigationTab_navTabSelectedIcon, -1);
        mDrawableResId = ta.getResourceId(R.styleable.BottomNavigationTab_navTabUnselectedIcon, -1);
        setTextColor(getResources().getColorStateList(R.color.bottom_navigation_color));
        updateCheckState();
    }

    /**
     * If the superclass constructor calls this, the field is still 0 because field initializers
     * run after super() returns. The guard skips the update then, and the constructor calls
     * updateCheckState itself once the ids are read.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if(mSelectedDrawableResId != 0) {
            updateCheckState();
        }

    }

    /**
     * Puts the selected or unselected icon in the top compound-drawable slot with its intrinsic
     * size.
     */
    private void updateCheckState() {
        boolean isChecked = isChecked();
        setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(isChecked?mSelectedDrawableResId:mDrawableResId), null, null);
    }
}
