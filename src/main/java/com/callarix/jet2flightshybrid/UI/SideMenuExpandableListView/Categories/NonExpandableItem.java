/*
 * Tappable leaf menu entry with a name, an optional icon, a colour and a click action, shown with
 * the non-expandable category layout. Construction sets only these and the holiday type. Link,
 * cell fill style, divider visibility and the inbox-count flag come later through setters and keep
 * their defaults (null, null, false, false) until then. The holiday type defaults to the first
 * HolidayTypes constant unless the third constructor is used, which accepts any value including
 * null.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class NonExpandableItem extends BaseNavItem {

    private String name;
    private int icon;
    private int color;
    private String link;
    private HolidayTypes holidayType;
    private CellFillType cellFillType;
    private boolean showLayoutDivider;
    private boolean countStatus;
    /**
     * Never written, so it stays 0.
     */
    private int count;

    public NonExpandableItem (@NonNull String name, @ColorInt int color, @NonNull ClickActionType type) {
        super(type);
        this.name = name;
        // -1 marks an entry without an icon; the other constructors take a drawable resource
        // instead.
        this.icon = -1;
        this.color = color;
        this.holidayType = HolidayTypes.Jet2Holidays;
    }

    public NonExpandableItem (@NonNull String name, @DrawableRes int icon, @ColorInt int color, @NonNull ClickActionType type) {
        super(type);
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.holidayType = HolidayTypes.Jet2Holidays;
    }

    public NonExpandableItem (HolidayTypes holidayType, @NonNull String name, @DrawableRes int icon, @ColorInt int color, @NonNull ClickActionType type) {
        super(type);
        this.name = name;
        this.icon = icon;
        this.color = color;
        this.holidayType = holidayType;
    }

    @Override
    public HolidayTypes getHolidayType() {
        return holidayType;
    }

    @Override
    public List<BaseNavItem> getNavItems() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.non_expandable_category;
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

    public String getLink() {
        return link;
    }

    /**
     * The only place link is assigned, so getLink returns null for any entry where this was never
     * called.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public void setCellFillType(CellFillType cellFillType) {
        this.cellFillType = cellFillType;
    }

    public CellFillType getCellFillType() {
        return cellFillType;
    }

    public boolean isShowLayoutDivider() {
        return showLayoutDivider;
    }

    public void setShowLayoutDivider(boolean showLayoutDivider) {
        this.showLayoutDivider = showLayoutDivider;
    }

    /**
     * Only toggles whether the entry is flagged for an inbox count; the count value itself is not
     * touched.
     */
    public void setInboxCount(boolean status){
        countStatus = status;
    }
    public boolean isInboxCount() {
        return countStatus;
    }
}
