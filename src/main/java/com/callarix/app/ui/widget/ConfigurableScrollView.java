/*
 * Scrolls a ScrollView so that a given descendant sits at the top of the visible area.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that can bring a (nested) child fully into view.
 */
public class ConfigurableScrollView extends ScrollView {

	public ConfigurableScrollView(Context context) {
		super(context);
	}

	public ConfigurableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ConfigurableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Scrolls so that the child's bounding box starts at the top of the visible area.
	 */
	public void scrollToChildBoundingBox(View child) {
		if (child == null) {
			return;
		}
		final Rect box = new Rect();
		child.getDrawingRect(box);
		// Maps the child's own rectangle into this view's coordinates through every parent in
		// between. The child must be a descendant of this view.
		offsetDescendantRectToMyCoords(child, box);
		// Top padding is subtracted so the child lands just below it, and the target is kept at 0
		// or more.
		smoothScrollTo(0, Math.max(0, box.top - getPaddingTop()));
	}
}
