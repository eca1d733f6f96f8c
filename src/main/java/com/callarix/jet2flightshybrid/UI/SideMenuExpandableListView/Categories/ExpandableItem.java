/*
 * Menu group holding a caller-supplied list of child entries, shown with the expandable category
 * layout and its own name, icon and colour. Every instance passes ChangeHolidayContext to the
 * base, so a tap on the group is handled as a holiday-context change. The three constructors
 * differ only in how icon and holiday type are filled.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class ExpandableItem extends BaseNavItem {

    private String name;
    private int icon;
    private List<BaseNavItem> items;
    private int color;
    private HolidayTypes holidayType;
    /**
     * Static and shared by all instances; each constructor hands it to super, so every group gets
     * the same action.
     */
    private static ClickActionType clickActionType = ClickActionType.ChangeHolidayContext;

    public ExpandableItem(String name, int icon, List<BaseNavItem> items, int color) {
        super(clickActionType);
        this.holidayType = HolidayTypes.Jet2Holidays;
        this.name = name;
        this.icon = icon;
        this.items = items;
        this.color = color;
    }

    public ExpandableItem(@NonNull String name, @NonNull List<BaseNavItem> items, @ColorInt int color) {
        super(clickActionType);
        this.name = name;
        // -1 marks a group built without an icon.
        this.icon = -1;
        this.items = items;
        this.color = color;
        // Null here, unlike the first constructor, which defaults to the first HolidayTypes
        // constant.
        this.holidayType = null;
    }

    public ExpandableItem(HolidayTypes holidayType, String name, int icon, List<BaseNavItem> items, int color) {
        super(clickActionType);
        this.name = name;
        this.icon = icon;
        this.items = items;
        this.color = color;
        this.holidayType = holidayType;
    }

    @Override
    public HolidayTypes getHolidayType() {
        return holidayType;
    }

    @Override
    public List<BaseNavItem> getNavItems() {
        return items;
    }

    @Override
    public int getItemLayout() {
        return R.layout.expandable_category;
    }

    @Override
    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
