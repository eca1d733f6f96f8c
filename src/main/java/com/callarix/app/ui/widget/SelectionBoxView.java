/*
 * Shows a label, a text value, an icon and an optional button label as one selectable box. The
 * constructor inflates the layout chosen by styled attribute 4, finds the child views and applies
 * the styled attributes through updateStyles, which can also be called again later. The label and
 * the text follow one rule, kept by updateTextVisibility: when there is text, the text view shows
 * and the label shrinks. When there is none, the text view is hidden and the label grows.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;

public class SelectionBoxView extends LinearLayout
{
    private final TextView label_TV;
    private final TextView text_TV;
    private final ImageView image_IV;
    private final View imageContainer_V;
    private final TextView buttonLabelText_TV;

    public SelectionBoxView(Context context)
    {
        this(context, null);
    }

    public SelectionBoxView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelctionBoxView);
        final int selectionBoxLayoutValue = a.getResourceId(4 , R.layout.v_selection_box );
        inflate(context, selectionBoxLayoutValue, this);

        label_TV = (TextView) findViewById(R.id.label_TV);
        text_TV = (TextView) findViewById(R.id.text_TV);
        image_IV = (ImageView) findViewById(R.id.image_IV);
        imageContainer_V = findViewById(R.id.image_container_V);
        buttonLabelText_TV = (TextView) findViewById(R.id.button_label_text_TV);

        updateStyles(context, attrs);
    }


    public void updateStyles(final Context context, final AttributeSet attrs)
    {

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelctionBoxView);

        // A missing text attribute still calls setText(""), so the text view starts hidden and the
        // label starts large.
        final String text = a.getString(0);
        if (text != null)
            setText(text);
        else
            setText("");

        final String label = a.getString(1);
        // A missing label attribute hides the label view rather than clearing its text.
        if (label != null)
            setLabel(label);
        else
            hideLabel();

        final Drawable icon = a.getDrawable(2);
        if (icon != null)
            setIconDrawable(icon);

        // hideIconBorder(false) changes nothing, so a border removed earlier is not restored.
        final boolean hideIconBorder = a.getBoolean(5, false);
        hideIconBorder(hideIconBorder);

        final String buttonLabel = a.getString(3);
        if (buttonLabel != null)
            setButtonLabel(buttonLabel);



        final boolean start = a.getBoolean(6, false);
        final boolean center = a.getBoolean(7, false);

        // Center takes precedence over start, and with neither set the layout's own gravity is
        // kept; centring also zeroes the text padding.
        if (start && ! center)
        {
            text_TV.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

        }
        else if (center)
        {
            text_TV.setGravity(Gravity.CENTER);
            text_TV.setPadding(0,0 ,0 ,0);
        }

        final String textHint = a.getString(8);
        if (textHint != null)
            setTextHint(textHint);

        final boolean ellipsize = a.getBoolean(10, false);
        if (ellipsize)
        {
            text_TV.setMaxLines(1);
            text_TV.setSingleLine();
            text_TV.setEllipsize(TextUtils.TruncateAt.END);
        }

        a.recycle();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);

        // Propagate the enabled state to every child view
        for (int i =0; i < getChildCount(); i++)
        {
            View v = getChildAt(i);
            v.setEnabled(enabled);
        }
    }

    public void setLabel(final String label)
    {
        label_TV.setText(label);
        label_TV.setVisibility(View.VISIBLE);
        // Visibility is recomputed from the current text, so a newly shown label gets the size
        // that matches whether text is present.
        updateTextVisibility(!TextUtils.isEmpty(text_TV.getText()));
    }

    public String getLabel()
    {
        return label_TV.getText().toString();
    }

    public void setTextHint(final String text)
    {
        text_TV.setHint(text);
        // Uses the hint's emptiness rather than the text's, so a non-empty hint makes the text
        // view visible, letting the hint show, and shrinks the label.
        updateTextVisibility(!TextUtils.isEmpty(text));
    }

    public String getTextHint()
    {
        return text_TV.getHint() != null ? text_TV.getHint().toString() : null;
    }

    public void setText(final String text)
    {
        text_TV.setText(text);
        updateTextVisibility(!TextUtils.isEmpty(text));
    }

    public String getText()
    {
        return text_TV.getText().toString();
    }

    public Drawable getIconDrawable()
    {
        return image_IV.getDrawable();
    }

    public void setIconDrawable(final Drawable drawable)
    {
        image_IV.setImageDrawable(drawable);
    }

    public void setButtonLabel(final String label)
    {
        buttonLabelText_TV.setText(label);
        // A null label hides the button label, while an empty string keeps it visible.
        buttonLabelText_TV.setVisibility(label == null ? View.GONE : View.VISIBLE);
    }

    public String getButtonLabel() {
        return buttonLabelText_TV.getText().toString();
    }

    public void hideIconBorder(final boolean hide)
    {
        if (hide)
        {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN)
            {
                imageContainer_V.setBackgroundDrawable(null);
            } else imageContainer_V.setBackground(null);
        }
    }

    public void hideLabel() {
        // The check covers a layout with no label view, in which case the constructor's lookup
        // returned null.
        if (label_TV != null)
            label_TV.setVisibility(View.GONE);
    }

    private void updateTextVisibility(final boolean hasText)
    {

        if (label_TV != null)
        {
            // With text present the label uses the text_detail size, and when empty it uses
            // text_large; getDimension already returns pixels, so COMPLEX_UNIT_PX keeps them from
            // being scaled a second time.
            label_TV.setTextSize(TypedValue.COMPLEX_UNIT_PX, hasText ? getResources().getDimension(R.dimen.text_detail) : getResources().getDimension(R.dimen.text_large));
        }

        text_TV.setVisibility(hasText ? View.VISIBLE : View.GONE);
    }
}
