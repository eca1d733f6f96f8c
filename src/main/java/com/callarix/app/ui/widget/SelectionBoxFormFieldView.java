/*
 * Wraps a SelectionBoxView in the form-field base so that it takes part in validation. The box's
 * text is what getText reports and what prePopulate fills. The constructor clears the inner
 * layout's background and hooks the box's focus, so that losing focus runs validation and gaining
 * it calls update(3). It then strips the horizontal padding if asked and re-applies this view's
 * own styled attributes to the box.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.callarix.app.R;

public class SelectionBoxFormFieldView extends BaseFormFieldView
{
    /**
     * Field initialisers run after the base constructor returns, so this lookup finds the box only
     * among the views the base constructor has already added.
     */
    private SelectionBoxView selectionBox = (SelectionBoxView) findViewById(R.id.selection_box);
    private View mainContainer_V;

    public SelectionBoxFormFieldView(final Context context)
    {
        this(context, null);
    }

    public SelectionBoxFormFieldView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final View innerLayout = selectionBox.getChildAt(0);

        // setBackground is available from API 16 (Jelly Bean), so older versions fall back to
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            innerLayout.setBackgroundDrawable(null);
        } else innerLayout.setBackground(null);

        selectionBox.setOnFocusChangeListener(new OnFocusChangeListener()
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


        mainContainer_V = findViewById(R.id.selection_box_field_wrapper);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelctionBoxView);
        // Attribute 9 defaults to true; only when it is set false are the left and right paddings
        // zeroed, while top and bottom are kept.
        final boolean addPadding = a.getBoolean(9, true);

        if (!addPadding)
            mainContainer_V.setPadding(0, mainContainer_V.getPaddingTop(), 0, mainContainer_V.getPaddingBottom());
        // Passes this view's attributes to the box, so that text, label, icon and layout options
        // set on the form field reach the inner box.
        selectionBox.updateStyles(context, attrs);

    }

    @Override
    public int layoutId(Context context, AttributeSet attrs)
    {
        // Attribute 4 lets a caller swap in another layout; without it the default form-field
        // layout is used.
        return context.obtainStyledAttributes(attrs, R.styleable.SelctionBoxView).getResourceId(4 , R.layout.v_selection_box_form_field );
    }

    @Override
    public String getText()
    {
        return selectionBox.getText();
    }

    public void setText(final String text)
    {
        selectionBox.setText(text);
    }

    public void setLabel(String text)
    {
        selectionBox.setLabel(text);
    }

    public void hideLabel()
    {
        selectionBox.hideLabel();
    }

    public void setLabel(final int id)
    {
        selectionBox.setLabel(getResources().getString(id));
    }

    public void setTextHint(String textHint)
    {
        selectionBox.setTextHint(textHint);
    }

    @Override
    public void prePopulate(String value)
    {
        selectionBox.setText(value);
    }

    @Override
    protected void update(int fromState)
    {
        super.update(fromState);
    }
}
