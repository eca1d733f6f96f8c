/*
 * Leaf menu entry pairing display text with a URL and a caller-chosen click action, such as a
 * browser or modal link. It uses the link category layout and white colour, and has no children or
 * holiday type.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class LinkItem extends BaseNavItem{

    private String linkText;
    private String linkUrl;

    /**
     * The action is required here, so a LinkItem carries Nothing only if that is passed
     * explicitly.
     */
    public LinkItem(@NonNull String linkText, @NonNull String linkUrl, @NonNull ClickActionType type) {
        super(type);
        this.linkText = linkText;
        this.linkUrl = linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
    @Override
    public List<BaseNavItem> getNavItems() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.link_category;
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
