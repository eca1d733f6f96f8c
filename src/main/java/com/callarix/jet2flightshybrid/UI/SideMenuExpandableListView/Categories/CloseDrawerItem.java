/*
 * Menu entry that supplies the close-drawer layout and a white colour, with no children or holiday
 * type; its click action stays Nothing because the no-argument base constructor runs.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import android.graphics.Color;

import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class CloseDrawerItem extends BaseNavItem {
    @Override
    public List<BaseNavItem> getNavItems() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.close_drawer_item;
    }

    @Override
    public int getColor() {
        return Color.WHITE;
    }

    @Override
    public BaseNavItem.HolidayTypes getHolidayType() {
        return null;
    }
}
