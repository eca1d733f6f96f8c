/*
 * Static text entry for the side menu with an alignment, an optional size override and an optional
 * link URL. The two constructors without an action call the base no-argument constructor, so their
 * click action is Nothing and linkUrl stays null. Only the constructor taking a URL sets an
 * action. All constructors start textSize at -1, and alignment is left unless one is given.
 */
package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories;

import android.graphics.Color;

import androidx.annotation.NonNull;

import com.callarix.jet2flightshybrid.R;

import java.util.List;

public class TextItem extends BaseNavItem {

    /**
     * Attributes
     */
    private String text;
    private int textSize;
    private TextAlignment gravity;
    private String linkUrl;

    public TextItem(@NonNull String text, @NonNull TextAlignment gravity) {
        this.text = text;
        this.gravity = gravity;
        // -1 is the starting value in every constructor; setTextSize is the only way to change it.
        this.textSize = -1;
    }

    public TextItem(@NonNull String text, @NonNull String linkUrl, @NonNull ClickActionType clickActionType) {
        super(clickActionType);
        this.text = text;
        this.linkUrl = linkUrl;
        this.gravity = TextAlignment.left;
        this.textSize = -1;
    }

    public TextItem(@NonNull String text) {
        this.text = text;
        this.gravity = TextAlignment.left;
        this.textSize = -1;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }


    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public TextAlignment getGravity() {
        return gravity;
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
        return R.layout.static_text_category;
    }

    @Override
    public int getColor() {
        return Color.WHITE;
    }

    @Override
    public HolidayTypes getHolidayType() {
        return null;
    }


    public enum  TextAlignment {
        left, right
    }
}
