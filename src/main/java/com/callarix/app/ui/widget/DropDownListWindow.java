/*
 * List popup that remembers a selected position: it registers itself as the item click listener,
 * records each clicked position, forwards the click to the caller's listener, and reselects the
 * stored position each time it is shown.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import androidx.appcompat.widget.ListPopupWindow;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DropDownListWindow extends ListPopupWindow implements AdapterView.OnItemClickListener {

	// instance fields =========================================================
	
	private int mSelectedPosition;
	
	/**
	 * The caller's listener, called after the position has been stored; null stops forwarding.
	 */
	private AdapterView.OnItemClickListener mItemClickListener;

	// constructor =============================================================
	
	public DropDownListWindow(final Context aContext) {
		super(aContext);
	}

	// instance methods ========================================================
	
	public int getSelectedPosition() {
		return mSelectedPosition;
	}
	
	public void setSelectedPosition(final int aSelectedPosition) {
		this.mSelectedPosition = aSelectedPosition;
		this.setSelection(mSelectedPosition);
	}

	@Override
	public void show() {
		// show popup
		super.show();
		
		// configure popup listview
		final ListView lv = getListView();
		// Choice mode and selection are applied after super.show() because the popup's list view
		// exists only once the popup is showing.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setSelection(mSelectedPosition);
	}
	
	@Override
	public void setOnItemClickListener(final AdapterView.OnItemClickListener aAdapterView) {
		// This window is always the real listener, so each click updates mSelectedPosition before
		// the caller's listener runs.
		super.setOnItemClickListener(this);
		mItemClickListener = aAdapterView;
	}

	@Override
	public void onItemClick(final AdapterView<?> aParent, final View aView,
			final int aPosition, final long aId) {
		// store selected position
		mSelectedPosition = aPosition;
		
		// do click action
		if(mItemClickListener != null) {
			mItemClickListener.onItemClick(aParent, aView, aPosition, aId);
		}
	}
	
	
	
}
