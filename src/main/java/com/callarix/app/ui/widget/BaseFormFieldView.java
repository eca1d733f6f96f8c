/*
 * Base for form fields that inflate a subclass-chosen layout, check their text through a pluggable
 * validator, and tint a box background and show an error message according to the validation
 * state. runValidation asks the validator for a result, and setValidationState stores its state,
 * shows or hides the message and recolours the box through update. Fields link into a chain
 * through setNextErrorChainField, and fireError walks that chain, starting the error animator on
 * each failed field with a start delay that grows by one interval per failed field. On API 21 and
 * 22 the box background is rebuilt once and colour filters are cleared recursively through wrapped
 * and container drawables.
 */
package com.callarix.app.ui.widget;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Build;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputLayout;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.DrawableUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.app.R;

import java.lang.reflect.Method;

public abstract class BaseFormFieldView extends LinearLayout implements FormFieldErrorAnimationChain {
	// config
	private int validationState = FormFieldValidationResult.VALIDATION_NOT_CHECKED;

	/**
	 * Next link in the error chain; null ends the walk in fireError.
	 */
	private FormFieldErrorAnimationChain nextField = null;
	private BaseFormFieldValidator validator = null;
	public FormFocusListener focusListener = null;

	// views
	protected LinearLayout box;
	private KeyboardEditText editText;
	private ImageView tick;
	protected TextView errormessage;
	private TextInputLayout inputLayout;

	// animations
	private AnimatorSet errorAnimation;


	public BaseFormFieldView(final Context context) {
		this(context, null);
	}

	public BaseFormFieldView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// layoutId runs from this superclass constructor, so subclass fields are not yet
		// initialised when it is called; the inflated layout must contain text_form_field_box and
		// text_form_field_errormessage for the lookups below.
		inflate(context, layoutId(context,attrs), this);


		box = (LinearLayout) findViewById(R.id.text_form_field_box);
		errormessage = (TextView) findViewById(R.id.text_form_field_errormessage);

		errorAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.form_field_error);
		// The animator targets the box, so the error animation plays on the box rather than on the
		// whole field.
		errorAnimation.setTarget(box);
	}

	public abstract int layoutId(Context context, AttributeSet attrs);
	public abstract String getText();
	public abstract void prePopulate(String value);

	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}


	@Override
	public FormFieldErrorAnimationChain setNextErrorChainField(final FormFieldErrorAnimationChain nextField) {
		// Returns the argument so links can be chained:
		// a.setNextErrorChainField(b).setNextErrorChainField(c) links a to b and b to c.
		this.nextField = nextField;
		return nextField;
	}

	public void setFocusListener(final FormFocusListener listener) {
		focusListener = listener;
	}

	public void setValidator(final BaseFormFieldValidator validator) {
		this.validator = validator;
	}

	/**
	 * A failure with a null or empty message still turns the box red but leaves the previous
	 * message text and visibility untouched.
	 */
	public void setValidationState(final FormFieldValidationResult validationState) {
		this.validationState = validationState.resultState;
		if (validationState.resultState == FormFieldValidationResult.VALIDATION_FAILED) {
			if (validationState.errorMessage != null && validationState.errorMessage.length() > 0) {
				errormessage.setText(validationState.errorMessage);
				errormessage.setVisibility(View.VISIBLE);
			}
		} else {
			errormessage.setText(null);
			errormessage.setVisibility(View.GONE);
		}

		update(this.validationState);
	}

	/**
	 * A field never validated holds VALIDATION_NOT_CHECKED, so untouched fields count as invalid.
	 */
	public boolean isValid() {
		return validationState == FormFieldValidationResult.VALIDATION_OK;
	}

	@Override
	public void fireError(int delay) {
		// The delay counts only failed fields: with A failed, B passing and C failed, starting
		// from 0, A starts at 0 ms, B passes 1 on unchanged, and C starts at 125 ms.
		if (validationState == FormFieldValidationResult.VALIDATION_FAILED) {
			errorAnimation.setStartDelay(FormFieldErrorAnimationChain.DELAY_INTERVAL * delay);
			errorAnimation.start();
			delay++;
		}
		if (nextField != null) {
			nextField.fireError(delay);
		}
	}

	/**
	 * Without a validator the state is left unchanged, so isValid keeps its previous answer.
	 */
	public void runValidation() {
		if (validator != null) {
			final FormFieldValidationResult result = validator.validateField(this, getText());
			setValidationState(result);
		}
	}


	protected void update(final int aValidationState) {
		// -1 means no colour and makes updateFormBackground clear the filter; a state matching no
		// case also stays -1.
		int boxColour = -1;
		switch (aValidationState) {
		case FormFieldValidationResult.VALIDATION_NOT_CHECKED:
			boxColour = -1;
			break;
		case FormFieldValidationResult.VALIDATION_OK:
			boxColour = R.color.valid_green;
			break;
		case FormFieldValidationResult.VALIDATION_FAILED:
			boxColour = R.color.jet2_red;
			break;
		case FormFieldValidationResult.FIELD_FOCUSSED:
			boxColour = R.color.jet2_blue;
			break;
		}

		updateFormBackground(boxColour);
	}

	public static interface FormFocusListener {
		void receivedFocus(View view);

		void requestDropFocus(View view);
	}

	public static interface BaseFormFieldValidator {
		FormFieldValidationResult validateField(BaseFormFieldView view, String value);
	}

	@Override
	public void setEnabled(final boolean enabled) {
		super.setEnabled(enabled);
		// Recurses into every descendant so inner inputs and buttons follow the field's enabled
		// state.
		for (int i = 0; i < getChildCount(); ++i) {
			final View childView = getChildAt(i);
			setViewAndChildrenEnabled(childView, enabled);
		}
	}

	private static void setViewAndChildrenEnabled(final View view, final boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			final ViewGroup viewGroup = (ViewGroup) view;
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				final View child = viewGroup.getChildAt(i);
				setViewAndChildrenEnabled(child, enabled);
			}
		}
	}

	private void updateFormBackground(int colourResource) {
		// Must run before the background is read, because on API 21 and 22 it may replace the
		// box's drawable.
		ensureBackgroundDrawableStateWorkaround(box);
		Drawable d = box.getBackground();
		if (d != null) {
			if (DrawableUtils.canSafelyMutateDrawable(d)) {
				// Mutating gives this view its own drawable state, so the colour filter does not
				// reach other views sharing the same drawable.
				d = d.mutate();
			}
			if (colourResource == -1) {
				clearColorFilter(d);
				box.refreshDrawableState();
			} else {
				int col = getResources().getColor(colourResource);
				// SRC_IN paints the given colour wherever the drawable is opaque, keeping its
				// shape and alpha.
				d.setColorFilter(AppCompatDrawableManager.getPorterDuffColorFilter(col,
						PorterDuff.Mode.SRC_IN));
			}
		}
	}


	/**
	 * Set once the background has been rebuilt, so the rebuild runs at most once per view.
	 */
	private boolean mHasReconstructedBackground;

	/**
	 * Cached across all instances; the fetched flag below stops the lookup being retried after it
	 * has failed once.
	 */
	private static Method sSetConstantStateMethod;

	private static boolean sSetConstantStateMethodFetched;

	private static void clearColorFilter(@NonNull final Drawable drawable) {
		drawable.clearColorFilter();
		// On API 21 and 22 clearing only the outer drawable is not relied on, so wrapped drawables
		// and each container child are cleared recursively as well.
		if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
			if (drawable instanceof WrappedDrawable) {
				// first getWrapper
				clearColorFilter(((WrappedDrawable) drawable).getWrappedDrawable());
			} else if (drawable instanceof DrawableContainer) {
				// Let's process DrawableContainer
				final DrawableContainer container = (DrawableContainer) drawable;
				final DrawableContainer.DrawableContainerState state = (DrawableContainer.DrawableContainerState) container.getConstantState();
				if (state != null) {
					final Drawable[] children = state.getChildren();
					// Iterate children and remove tint
					for (int i = 0; i < children.length; i++) {
						clearColorFilter(children[i]);
					}
				}
			}
		}
	}

	private void ensureBackgroundDrawableStateWorkaround(final View view) {
		final int sdk = Build.VERSION.SDK_INT;
		if (sdk == 21 || sdk == 22) {
			final Drawable bg = view.getBackground();
			if (bg != null && !mHasReconstructedBackground) {
				// We're on a pre-v23 version so need to mutate the drawable
				// so that the tint doesn't leak
				final Drawable.ConstantState constantState = bg.getConstantState();
				final Drawable newBg = constantState.newDrawable();
				if (bg instanceof DrawableContainer) {
					// If we have a Drawable container, we can try and set it's constant state via
					// reflection from the new Drawables constant state
					mHasReconstructedBackground = setContainerConstantState((DrawableContainer) bg, newBg.getConstantState());
				}
				if (!mHasReconstructedBackground) {
					// If we don't have a container, or the set failed, just set the background from
					// the new Drawable
					box.setBackgroundDrawable(newBg);
					mHasReconstructedBackground = true;
				}
			}
		}
	}

	/**
	 * Returns true only if setConstantState was found by reflection and invoked without throwing;
	 * on false the caller sets the new drawable as the background instead.
	 */
	private static boolean setContainerConstantState(final DrawableContainer drawable, final Drawable.ConstantState constantState) {
		boolean result = false;
		if (!sSetConstantStateMethodFetched) {
			try {
				sSetConstantStateMethod = DrawableContainer.class.getDeclaredMethod("setConstantState", DrawableContainer.DrawableContainerState.class);
				sSetConstantStateMethod.setAccessible(true);
			} catch (final NoSuchMethodException e) {
				Log.e("", "Could not fetch setConstantState(). Oh well.");
			}
			sSetConstantStateMethodFetched = true;
		}

		if (sSetConstantStateMethod != null) {
			try {
				sSetConstantStateMethod.invoke(drawable, constantState);
				result = true;
			} catch (final Exception e) {
				Log.e("", "Could not invoke setConstantState(). Oh well.");
			}
		}
		return result;
	}
}
