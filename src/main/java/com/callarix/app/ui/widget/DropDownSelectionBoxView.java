/*
 * Selection box that opens a modal drop-down list when tapped. The popup is created lazily on the
 * first click from the adapter, item listener and initial position stored so far, and later
 * setAdapter and setOnItemClickListener calls are pushed into it once it exists. Every opening
 * reselects the stored initial position.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.callarix.app.R;

public class DropDownSelectionBoxView extends SelectionBoxView implements
        View.OnClickListener {

    protected DropDownListWindow listPopupWindow;

    protected ListAdapter mAdapter;

    private int mInitialPosition;

    protected AdapterView.OnItemClickListener mItemClickListener;


    public DropDownSelectionBoxView(final Context context) {
        this(context, null);
    }

    public DropDownSelectionBoxView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(this);
    }

    public void setAdapter(final ListAdapter adapter) {
        this.mAdapter = adapter;
        if (listPopupWindow != null) {
            listPopupWindow.setAdapter(adapter);
        }
    }

    public void setInitialPosition(final int aPosition) {
        mInitialPosition = aPosition;
    }

    @Override
    public void onClick(final View view) {

        // Built on the first click only, so settings made before then are held in fields and
        // copied in here.
        if (listPopupWindow == null) {
            listPopupWindow = new DropDownListWindow(getContext());
            listPopupWindow.setAdapter(mAdapter);
            listPopupWindow.setAnchorView(this);
            listPopupWindow.setOnItemClickListener(mItemClickListener);
            listPopupWindow.setSelectedPosition(mInitialPosition);
            // The width comes from a dimension resource, truncated to whole pixels by the cast.
            listPopupWindow.setContentWidth((int) getResources().getDimension(
                    R.dimen.dropdown_list_width));
            listPopupWindow.setModal(true);
        }

        listPopupWindow.show();
        // Reapplies mInitialPosition after showing, so each opening highlights the initial
        // position rather than the last clicked one unless setInitialPosition has been updated.
        listPopupWindow.setSelectedPosition(mInitialPosition);
    }
    
    public void dismissDropDown(){
        listPopupWindow.dismiss();
    }

    public void setOnItemClickListener(
            final AdapterView.OnItemClickListener onItemClickListener) {
        mItemClickListener = onItemClickListener;

        if (listPopupWindow != null) {
            listPopupWindow.setOnItemClickListener(mItemClickListener);
        }
    }
}
