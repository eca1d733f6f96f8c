/*
 * A form field made of a text input, optionally wrapped in a TextInputLayout, plus a tick image.
 * The constructor applies the styled hint, maximum length, input type and IME options, then
 * listens for keyboard changes and for focus: losing focus runs validation and gaining it calls
 * update(3). When the keyboard hides, the field asks the focus listener to drop focus; when it
 * shows, the field requests a layout pass, in which onLayout sets the paddings by whether the
 * field is empty and unfocused. update shows the tick only for state 1.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import com.google.android.material.textfield.TextInputLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.app.R;

public class TextFormFieldView extends BaseFormFieldView implements KeyboardEditText.KeyboardListener
{

    /**
     * These initialisers run after the base constructor, so the lookups see the views the base has
     * added; inputLayout and tick may be null in layouts that lack them, and the code checks for
     * that before using them.
     */
    private KeyboardEditText editText = (KeyboardEditText) findViewById(R.id.text_form_input_edittext);
    private TextInputLayout inputLayout = (TextInputLayout) findViewById(R.id.text_form_input_layout);
    private ImageView tick = (ImageView) findViewById(R.id.text_form_field_valid_tick);

    public TextFormFieldView(Context context)
    {
        this(context, null);
    }

    public TextFormFieldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);


        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TextFormFieldView);
        int N = a.getIndexCount();
        // Only the attributes that are actually set are visited, so unset ones keep the values
        // from the layout.
        for (int i = 0; i < N; ++i)
        {
            int index = a.getIndex(i);

            switch (index)
            {
                case 0:
                    String hintText = a.getString(index);
                    if (inputLayout == null)
                        editText.setHint(hintText);
                    else
                        inputLayout.setHint(hintText);
                    break;
                case 1:
                    int maxLength = a.getInt(index, 0);

                    if (maxLength > 0)
                    {
                        editText.getFilters();
                        // The new array replaces any filters already on the field, and a later
                        // setTextFilter likewise replaces this length limit.
                        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    }
                    break;
                case 2:
                    int type = a.getInt(index, 0);
                    editText.setInputType(type);
                    break;
                case 3:
                    int imeAction = a.getInt(index, 0);
                    editText.setImeOptions(imeAction);
                    break;
                default:
                    Log.d("TAG", "Unknown attribute for " + this.getClass().toString() + ": " + index);
                    break;
            }
        }
        a.recycle();

        editText.setOnKeyboardListener(this);

        editText.setOnFocusChangeListener(new OnFocusChangeListener()
        {

            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {

                if (!hasFocus)
                {
                    runValidation();
                }
                else
                {
                    update(3);
                }
            }
        });
    }

    @Override
    public int layoutId(Context context, AttributeSet attrs)
    {
        return context.obtainStyledAttributes(attrs, R.styleable.TextFormFieldView).getResourceId(4 , R.layout.v_text_form_field );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        if (inputLayout != null)
        {
            float defaultPadding = getResources().getDimension(R.dimen.default_padding);
            float adjustPaddingBy = defaultPadding / 3;
            float topPadding;
            float bottomPadding = 0;
            // Example with default_padding of 12 px: adjustPaddingBy is 4, so an empty, unfocused
            // field gets bottom 8 and top 8; otherwise top is 6 and bottom is 0.
            if (editText.getText().length() == 0 && !editText.hasFocus())
            {
                bottomPadding = adjustPaddingBy * 2;
                topPadding = defaultPadding - adjustPaddingBy;

            }
            else
            {
                topPadding = defaultPadding / 2;
            }
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getPaddingRight(), (int) bottomPadding);
            // The same top value is applied to both the top and the bottom padding of box.
            box.setPadding(box.getPaddingLeft(), (int) topPadding, box.getPaddingRight(), (int) topPadding);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public String getText()
    {
        return editText.getText().toString();
    }

    @Override
    public void prePopulate(String value)
    {
        editText.setText(value);
    }

    public void setTextFilter(InputFilter filter)
    {
        // Replaces every existing filter, including a length limit set from the styled attribute.
        editText.setFilters(new InputFilter[]{filter});
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
    {
        editText.setOnEditorActionListener(listener);
    }

    @Override
    public void onKeyboardStateChanged(KeyboardEditText keyboardEditText, boolean visible, boolean focussing)
    {
        if (!visible)
        {
            // When a focus listener is set, the decision to drop focus is left to it; otherwise
            // focus is cleared here directly.
            if (focusListener != null)
                focusListener.requestDropFocus(this);
            else
                editText.clearFocus();
        }
        else
        {
            if (focussing && focusListener != null)
                focusListener.receivedFocus(this);
            // The new layout pass reruns onLayout, so the paddings follow the field's new focus
            // state.
            requestLayout();
        }
    }

    @Override
    protected void update(int fromState)
    {
        super.update(fromState);

        if (tick != null)
        {
            // INVISIBLE rather than GONE keeps the tick's space, so the field does not shift when
            // the tick appears.
            tick.setVisibility(fromState == 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
