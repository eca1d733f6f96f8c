/*
 * Shows a count in a selection box field and lets the user pick a new count from a drop-down list
 * of every whole number from min to max. A click opens the popup, which is built once and then
 * reused; its adapter takes min and max again on every open. Picking a row turns its position back
 * into a count, stores it through setValue and reports it to the registered listener before the
 * popup closes. So setMin and setMax change the list only the next time it opens.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callarix.app.R;

public class PassengerCounterView extends SelectionBoxFormFieldView implements View.OnClickListener, AdapterView.OnItemClickListener
{
    protected DropDownListWindow listPopupWindow;

    public interface IPassengerCounterViewChanged
    {
        public void countChanged(PassengerCounterView source, boolean increased, int value);
    }

    private IPassengerCounterViewChanged listener = null;

    /**
     * These defaults give a range of 2 to 17, which is 16 rows, while value starts at 0, below
     * that range.
     */
    protected int max = 17;
    protected int min = 2;
    protected int value = 0;

    private final TextView label_TV;

    private NumberAdapter mAdapter;

    public PassengerCounterView(Context context)
    {
        this(context, null);
    }

    public PassengerCounterView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        label_TV = (TextView) findViewById(R.id.age_description_TV);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PassengerCounterView);
        final String description = a.getString(0);
        if (description != null)
            setDescription(description);

        setOnClickListener(this);
    }

    @Override
    public int layoutId(Context context, AttributeSet attrs)
    {
        return R.layout.v_passenger_counter;
    }

    @Override
    public void onClick(View v)
    {
        // The popup and its adapter are created on the first click only and later clicks reuse
        // them, so mAdapter is non-null whenever listPopupWindow is.
        if (listPopupWindow == null)
        {
            listPopupWindow = new DropDownListWindow(getContext());

            mAdapter = new NumberAdapter(getContext());
            listPopupWindow.setAdapter(mAdapter);
            listPopupWindow.setAnchorView(this);
            listPopupWindow.setOnItemClickListener(this);
            listPopupWindow.setContentWidth((int) getResources().getDimension(R.dimen.pcv_dropdown_list_width));
            listPopupWindow.setModal(true);
        }

        mAdapter.min = min;
        mAdapter.max = max;

        listPopupWindow.show();
        // The selection is a list position, while value is a count; position 0 holds min, so
        // the count is shifted down by min.
        listPopupWindow.setSelection(value - min);
    }

    public void setPassengerCounterViewChanged(IPassengerCounterViewChanged listener)
    {
        this.listener = listener;
    }

    public void setDescription(final String label)
    {
        label_TV.setText(label);
    }

    public void setValue(final int value)
    {

        this.value = value;
        // The count is always stored, but the box text is only refreshed when the count lies
        // within min..max, so a count outside the range leaves the previous text showing.
        if (min <= value && value <= max)
        {
            prePopulate(String.format("%d", value));
        }


    }

    public int getValue()
    {
        return value;
    }

    public void setMin(int min)
    {
        this.min = min;
    }

    public void setMax(int max)
    {
        this.max = max;
    }


    private class NumberAdapter extends ArrayAdapter<String>
    {
        public int min;
        public int max;

        public NumberAdapter(Context context)
        {
            super(context, R.layout.dropdown_selection_box_item);
        }

        @Override
        public int getCount()
        {
            // The range is inclusive, so with min 2 and max 17 this gives 17 - 2 + 1 = 16 rows.
            return max - min + 1;
        }

        @Override
        public String getItem(int position)
        {
            return String.format("%d", min + position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Row positions start at min, so with min 2 the fourth row (position 3) yields a count of
        // 5.
        final int newValue = position + min;
        final int oldValue = value;
        setValue(newValue);
        // increased is true only for a strictly larger count, so picking the current count again
        // reports false.
        listener.countChanged(this, newValue > oldValue, value);

        listPopupWindow.dismiss();
    }
}
