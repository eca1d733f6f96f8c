/*
 * Defines the common shape of side-menu entries. Each subclass supplies its child list, layout
 * resource, colour and holiday type. The base only stores the click action, which stays Nothing
 * unless a subclass passes one to the second constructor.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseNavItem {

    public enum CellFillType{
        FillBackground, FillForeground
    }

    public enum HolidayTypes {
        Jet2Holidays, Jet2CityBreaks, Jet2Villas, IndulgentEscapes, Vibe, Jet2Flights
    }

    public enum ClickActionType {
        ChangeHolidayContext,
        ModalLink,
        Browser,
        SearchPanel,
        Nothing,
        OpenTab,
        ChangeUrl
    }

    private HolidayTypes holidayType;
    private ClickActionType clickActionType = ClickActionType.Nothing;

    public BaseNavItem () {

    }

    public BaseNavItem (@NonNull ClickActionType clickActionType) {
        this.clickActionType = clickActionType;
    }

    public ClickActionType getClickActionType() {
        return clickActionType;
    }

    /**
     * Only the group subclass returns a child list. Every leaf subclass shown returns null, so
     * callers must check before iterating.
     */
    abstract public List<BaseNavItem> getNavItems();

    @LayoutRes abstract public int getItemLayout();

    @ColorInt abstract public int getColor();

    abstract public HolidayTypes getHolidayType();

}
