/*
 * Provides a clickable box that shows text and opens a DropDownListWindow anchored beneath itself.
 * The constructor inflates a layout named by the widget_layout attribute and finds its text view.
 * The popup is created on the first click and kept for reuse. setAdapter and
 * setOnItemClickListener store their values and also push them to the popup once it exists. The
 * stored initial position is applied when the popup is built and again after every show.
 */
package com.callarix.jet2flightshybrid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.example.widget.R;

public class DropdownSelectionBox extends LinearLayout implements View.OnClickListener {
  private Jet2TextView mTextView;

  protected AdapterView.OnItemClickListener mItemClickListener;
  protected ListAdapter mAdapter;
  protected DropDownListWindow listPopupWindow;

  private int mInitialPosition;

  public DropdownSelectionBox(Context context) {
    this(context, null);
  }

  public DropdownSelectionBox(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DropdownSelectionBox);
    // The inflated layout must contain a Jet2TextView with id text_view, otherwise mTextView is
    // null and setText and getText throw.
    int id = ta.getResourceId(R.styleable.DropdownSelectionBox_widget_layout, 0);
    inflate(context, id, this);
    setOnClickListener(this);
    mTextView = findViewById(R.id.text_view);
  }

  public void setText(CharSequence text) {
    mTextView.setText(text);
  }

  public CharSequence getText() {
    return mTextView.getText();
  }

  public void setAdapter(ListAdapter adapter) {
    this.mAdapter = adapter;

    if (listPopupWindow != null) {
      listPopupWindow.setAdapter(adapter);
    }
  }

  /**
   * Only stored; it is read on each click, so a new value takes effect the next time the popup
   * opens.
   */
  public void setInitialPosition(int position) {
    this.mInitialPosition = position;
  }

  @Override
  public void onClick(View v) {
    if (listPopupWindow == null) {
      listPopupWindow = new DropDownListWindow(getContext());
      listPopupWindow.setAdapter(mAdapter);
      listPopupWindow.setAnchorView(this);
      listPopupWindow.setOnItemClickListener(mItemClickListener);
      // The popup is not showing yet, so this only arms the deferred selection that show()
      // applies.
      listPopupWindow.setSelectedPosition(mInitialPosition);
      // Dimension values are truncated to whole pixels by the int cast.
      listPopupWindow.setContentWidth((int) getResources().getDimension(R.dimen.dropdown_list_width));
      listPopupWindow
              .setHeight((int) getResources().getDimension(R.dimen.dropdown_list_height));
      listPopupWindow.setModal(true);
    }
    listPopupWindow.show();
    // By now the popup is showing, so the selection applies at once; each reopening therefore
    // highlights mInitialPosition rather than the row last clicked.
    listPopupWindow.setSelectedPosition(mInitialPosition);
  }

  public void dismissDropDown() {
    if (listPopupWindow != null) {
      listPopupWindow.dismiss();
    }
  }

  public AdapterView.OnItemClickListener getOnItemClickListener() {
    return mItemClickListener;
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    mItemClickListener = listener;
    if (listPopupWindow != null) {
      listPopupWindow.setOnItemClickListener(listener);
    }
  }
}
