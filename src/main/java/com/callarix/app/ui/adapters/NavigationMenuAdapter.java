/*
 * Fills a navigation drawer list with one row per NavigationMenuItem constant, in the order given
 * by findByPosition. Each row shows the item's text and icon. It switches to the selected text
 * colour, background and icon when the parent ListView reports that position as checked, so the
 * parent must be a ListView for the cast. All colours are read once in the constructor.
 */
package com.callarix.app.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callarix.app.R;
import com.callarix.app.ui.main.NavigationMenuItem;

public class NavigationMenuAdapter extends BaseAdapter {

	private static class ViewHolder {
		TextView textView;
	}
	
	private final LayoutInflater inflater;
	private final int textColor;
	private final int textColorSelected;
	private final int backgroundColor;
	private final int backgroundColorSelected;
	
	public NavigationMenuAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		final Resources resources = context.getResources();
		textColor = resources.getColor(R.color.navigation_menu_item_text);
		textColorSelected = resources.getColor(R.color.navigation_menu_item_text_selected);
		backgroundColor = resources.getColor(R.color.navigation_menu_item_background);
		backgroundColorSelected = resources.getColor(R.color.navigation_menu_item_background_selected);
	}
	
	@Override
	public int getCount() {
		return NavigationMenuItem.values().length;
	}

	@Override
	public Object getItem(int position) {
		return NavigationMenuItem.findByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they follow the menu order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null) {
			// Inflated without a parent, so layout parameters on the row's root element are not
			// applied.
			convertView = inflater.inflate(R.layout.li_drawer_menu_item, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NavigationMenuItem menuItem = NavigationMenuItem.findByPosition(position);
		// The text view is looked up on every bind, so the holder is refreshed for both new and
		// recycled rows.
		holder.textView = (TextView) convertView.findViewById(R.id.menu_item_TV);
		holder.textView.setText(menuItem.textResId);
		// Checked state lives in the ListView, so a row changes look only when it is bound again;
		// the icon is drawn on the left, and the zeros mean no top, right or bottom drawable.
		if(((ListView)parent).isItemChecked(position)) {
			holder.textView.setBackgroundColor(backgroundColorSelected);
			holder.textView.setTextColor(textColorSelected);
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResIdSelected, 0, 0, 0);
		} else {
			holder.textView.setBackgroundColor(backgroundColor);
			holder.textView.setTextColor(textColor);
			holder.textView.setCompoundDrawablesWithIntrinsicBounds(menuItem.iconResId, 0, 0, 0);
		}
		return convertView;
	}

}
