package com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.jet2flightshybrid.ConstantsAirship;
import com.callarix.jet2flightshybrid.R;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.BaseNavItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.CloseDrawerItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.CustomLayoutItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.ExpandableItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.LinkItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.NonExpandableItem;
import com.callarix.jet2flightshybrid.UI.SideMenuExpandableListView.Categories.TextItem;
import com.urbanairship.messagecenter.InboxListener;
import com.urbanairship.messagecenter.MessageCenter;

import java.util.List;

/**
 * Side menu adapter where each top level BaseNavItem is a group and its getNavItems list forms the
 * children.
 */
public class NavigationDrawerAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<BaseNavItem> data;
    private boolean[] expanded;
    private int themeColor;
    private DrawerActionsListener drawerActionsListener;
    private String selectedItemName;

    public NavigationDrawerAdapter(Context context, List<BaseNavItem> drawerItem, int themeColor,
                                   DrawerActionsListener drawerActionsListener) {
        this.context = context;
        this.data = drawerItem;
        // Sized once from the initial list; the list must not grow later or expanded lookups will
        // go out of bounds.
        this.expanded = new boolean[data.size()];
        this.themeColor = themeColor;
        this.drawerActionsListener = drawerActionsListener;
    }


    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BaseNavItem category = data.get(groupPosition);
        int size = 0;
        if (category.getNavItems() != null) {
            size = category.getNavItems().size();
        }
        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getCategory(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getItem(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids only repeat across groups, which is acceptable because hasStableIds returns
        // false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean expand, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseNavItem category = getCategory(groupPosition);
        // Rows are inflated fresh on every call and convertView is ignored, so each item type can
        // use its own layout.
        View rowView = inflater.inflate(category.getItemLayout(), null);

        // The order of these checks matters if an item type extends another; the first matching
        // branch wins.
        if(category instanceof CloseDrawerItem){
            ImageButton crossButton = rowView.findViewById(com.callarix.app.R.id.close_button);
            crossButton.setBackground(context.getResources().getDrawable(R.drawable.flights_red_cross_close));
            crossButton.setOnClickListener(v -> drawerActionsListener.onCrossButtonClick());
        }

        else if (category instanceof ExpandableItem) {

            rowView.setBackgroundColor(context.getResources().getColor(this.themeColor));

            TextView categoryTV = rowView.findViewById(R.id.categoryTV);
            ImageView toggleIcon = rowView.findViewById(R.id.toggle_icon);
            ImageView categoryIV = rowView.findViewById(R.id.category_icon);
            if(toggleIcon != null) {
                toggleIcon.setImageResource(expanded[groupPosition] ? R.drawable.chevronup_white : R.drawable.chevrondown_white);
            }
            ExpandableItem categoryTemp = (ExpandableItem) category;
            categoryTV.setText(categoryTemp.getName());

            // An icon of -1 means no icon and hides the image view.
            if (categoryTemp.getIcon() != -1) {
                categoryIV.setImageResource(categoryTemp.getIcon());
            } else {
                categoryIV.setVisibility(View.GONE);
            }
        }else if(category instanceof LinkItem){
            TextView linkTV = rowView.findViewById(R.id.link_text);
            LinkItem linkItem = (LinkItem) category;
            linkTV.setText(linkItem.getLinkText());
            linkTV.setTextColor(context.getResources().getColor(R.color.side_menu_not_selected));
        }else if(category instanceof TextItem){
            TextView textView = rowView.findViewById(R.id.static_text);
            TextItem temp = (TextItem) category;
            textView.setText(temp.getText());
            textView.setGravity(temp.getGravity() == TextItem.TextAlignment.right ? Gravity.RIGHT : Gravity.LEFT);
            textView.setTextColor(context.getResources().getColor(R.color.side_menu_not_selected));
            // A text size of -1 keeps the size from the layout.
            if (temp.getTextSize() != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, temp.getTextSize());
            }
            // Static text rows are disabled so they do not react to taps.
            rowView.setEnabled(false);
        }else if (category instanceof CustomLayoutItem) {
        } else {
            if (category instanceof NonExpandableItem) {
                TextView categoryTV = rowView.findViewById(R.id.categoryTV);
                ImageView categoryIV = rowView.findViewById(R.id.category_icon);
                View categoryTVDivider = rowView.findViewById(R.id.layout_divider);
                TextView inboxCount = rowView.findViewById(R.id.inbox_count_menu);

                NonExpandableItem categoryTemp = (NonExpandableItem) category;
                categoryTVDivider.setVisibility(categoryTemp.isShowLayoutDivider() ? View.VISIBLE : View.INVISIBLE);

                // A listener is added on every bind and never removed, so each redraw of this row
                // adds another inbox listener.
                InboxListener inboxListener = () -> showMessageInboxCount((NonExpandableItem) category,inboxCount);
                MessageCenter.shared().getInbox().addListener(inboxListener);
                showMessageInboxCount(categoryTemp, inboxCount);

                // A null fill type falls through to the theme background, just like
                // FillBackground.
                if (categoryTemp.getCellFillType() != null && categoryTemp.getCellFillType() != BaseNavItem.CellFillType.FillBackground) {
                    rowView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                    // The row whose name matches the value from setSelectedItem is drawn in red; a
                    // null selection matches no row.
                    if (categoryTemp.getName().equals(selectedItemName)) {
                        categoryTV.setTextColor(context.getResources().getColor(R.color.jet2_red));
                        categoryIV.setColorFilter(context.getResources().getColor(R.color.jet2_red));
                    } else {
                        categoryTV.setTextColor(context.getResources().getColor(R.color.side_menu_not_selected));
                        categoryIV.setColorFilter(context.getResources().getColor(R.color.side_menu_not_selected));
                    }

                }else {
                    rowView.setBackgroundColor(context.getResources().getColor(this.themeColor));
                }

                categoryTV.setText(categoryTemp.getName());

                if (categoryTemp.getIcon() != -1) {
                    categoryIV.setImageResource(categoryTemp.getIcon());
                } else {
                    categoryIV.setVisibility(View.GONE);
                }
            } //if category is NonExpandable.
        }//if category is not Expandable.

        return rowView;
    }

    /**
     * The unread count is capped for display: 150 unread messages show as 99. Zero unread or a
     * non-inbox row hides the badge.
     */
    private void showMessageInboxCount(NonExpandableItem categoryTemp,TextView inboxCount) {
        if (categoryTemp.isInboxCount()) {
            int messageCount = MessageCenter.shared().getInbox().getUnreadCount();
            if (messageCount > 0) {

                if (messageCount>=ConstantsAirship.MAX_NOTIFICATION_COUNT)
                {
                    inboxCount.setVisibility(View.VISIBLE);
                    inboxCount.setText(String.valueOf(ConstantsAirship.MAX_NOTIFICATION_COUNT));
                }else {
                    inboxCount.setVisibility(View.VISIBLE);
                    inboxCount.setText(String.valueOf(messageCount));
                }
            } else {
                inboxCount.setVisibility(View.GONE);
            }
        }else {
            inboxCount.setVisibility(View.GONE);
        }
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseNavItem item = getItem(groupPosition, childPosition);
        View rowView = inflater.inflate(item.getItemLayout(), null);
        if (item instanceof TextItem) {
            TextView textView = rowView.findViewById(R.id.static_text);
            textView.setText(((TextItem) item).getText());
        } else if (item instanceof CustomLayoutItem) {
        }
        return rowView;
    }

    private BaseNavItem getCategory(int groupPosition) {
        return data.get(groupPosition);
    }


    private BaseNavItem getItem(int groupPosition, int childPosition) {
        // Assumes the group has a non-null child list; getChildrenCount treats null as zero
        // children, so the list view never asks for a child in that case.
        return data.get(groupPosition).getNavItems().get(childPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        // Keeps the chevron state, which getGroupView reads on the next redraw.
        expanded[groupPosition] = false;
    }


    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        expanded[groupPosition] = true;
    }

    public void setNavThemeColor(int colorId) {
        // -1 means no change and keeps the current theme color.
        if (colorId != -1) {
            this.themeColor = colorId;
        }
    }

    public void setSelectedItem(String name){
        selectedItemName = name;
        // Rebinds every row so the highlight moves to the new selection.
        notifyDataSetChanged();
    }

    public List<BaseNavItem> getData(){
        return data;
    }
}
