/*
 * A passenger-counter row for a child's age: setTitle stores the zero-based index and shows it
 * one-based in the description, and picking an item in the popup list sets the value, reports the
 * index and new value to the registered listener, then closes the popup.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.callarix.app.R;

public class AgeCounterView extends PassengerCounterView {

	public int index;

	private IAgeCounterViewChanged listener = null;

	public AgeCounterView(final Context context) {
		this(context, null);
	}

	public AgeCounterView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int layoutId(final Context context, final AttributeSet attrs) {
		return R.layout.v_child_age_row;
	}

	/**
	 * The index is kept zero-based, so index 0 is formatted into the age_of_child text as 1.
	 */
	public void setTitle(final int index) {
		this.index = index;
		setDescription(String.format(getContext().getString(R.string.age_of_child), index + 1));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Popup positions are offsets from the inherited min, so position 0 with a min of 2 gives
		// a value of 2.
		final int newValue = position + min;
		final int oldVal = value;

		setValue(newValue);

		listener.countChanged(this, index, value);

		listPopupWindow.dismiss();
	}

	public void setAgeCounterViewChanged(final IAgeCounterViewChanged listener) {
		this.listener = listener;
	}

	public interface IAgeCounterViewChanged {
		void countChanged(AgeCounterView view, int index, int value);
	}

} // end class
