/*
 * Leaf menu entry whose layout resource is chosen by the caller, drawn white, with no children, no
 * holiday type and the Nothing click action.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import android.graphics.Color;

import androidx.annotation.LayoutRes;

import java.util.List;

public class CustomLayoutItem extends BaseNavItem {

    /**
     * Zero only until the constructor runs, which always overwrites it.
     */
    private int layout = 0;

    public CustomLayoutItem(@LayoutRes int layout) {
        this.layout = layout;
    }

    @Override
    public List<BaseNavItem> getNavItems() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return layout;
    }

    @Override
    public int getColor() {
        return Color.WHITE;
    }

    @Override
    public HolidayTypes getHolidayType() {
        return null;
    }
}
