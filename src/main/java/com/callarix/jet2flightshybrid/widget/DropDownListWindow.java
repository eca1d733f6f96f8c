/*
 * Wraps a ListPopupWindow so that it remembers one selected row and keeps it across showings.
 * setSelectedPosition applies the row at once when the popup is showing. Otherwise it sets a flag
 * that show() consumes after the list view exists. The window registers itself as the list's click
 * listener, so it records each clicked position before passing the click on to the caller's
 * listener.
 */
package com.callarix.jet2flightshybrid.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.ListPopupWindow;

public class DropDownListWindow extends ListPopupWindow implements AdapterView.OnItemClickListener {
  private AdapterView.OnItemClickListener mItemClickListener;
  /**
   * Holds the last position given to setSelectedPosition or clicked by the user; it is not checked
   * against the adapter's size.
   */
  private int mSelectedPosition;

  // Set when a selection is requested before the popup is showing; applied in show()
  boolean doSetSelection = false;

  public DropDownListWindow(Context context) {
    super(context);
  }

  public int getSelectedPosition() {
    return mSelectedPosition;
  }

  public void setSelectedPosition(int position) {
    mSelectedPosition = position;
    if (isShowing()) {
      setSelection(mSelectedPosition);
    } else {
      doSetSelection = true;
    }
  }

  @Override
  public void show() {
    super.show();
    final ListView listView = getListView();
    // Set after super.show() because the list view only exists once shown; single choice mode lets
    // setSelection also mark the row as checked.
    listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    if (doSetSelection) {
      doSetSelection = false;
      setSelection(mSelectedPosition);
    }
  }

  @Override
  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    // This window, not the caller's listener, goes to the list, so every click updates
    // mSelectedPosition first; a null listener just means clicks are recorded without forwarding.
    super.setOnItemClickListener(this);
    mItemClickListener = listener;
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    this.mSelectedPosition = position;
    if (mItemClickListener != null) {
      mItemClickListener.onItemClick(parent, view, position, id);
    }
  }
}
