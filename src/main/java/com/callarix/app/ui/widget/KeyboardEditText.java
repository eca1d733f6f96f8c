/*
 * Infers soft keyboard changes from input events and reports them to one listener. Focus arriving
 * gives visible with focussing true, and a tap on the already focused field gives visible with
 * focussing false. Back or the Done action gives hidden. The input method itself is never asked.
 */
package com.callarix.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText that tells its listener when the soft keyboard comes up for it (on focus or touch)
 * and when it goes away (Back, or the Done action).
 */
public class KeyboardEditText extends AppCompatEditText {

	public interface KeyboardListener {
		void onKeyboardStateChanged(KeyboardEditText keyboardEditText, boolean visible, boolean focussing);
	}

	private KeyboardListener keyboardListener;

	public KeyboardEditText(Context context) {
		super(context);
	}

	public KeyboardEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Only one listener is held at a time, and null stops the calls.
	 */
	public void setOnKeyboardListener(KeyboardListener listener) {
		this.keyboardListener = listener;
	}

	private void notifyListener(boolean visible, boolean focussing) {
		if (keyboardListener != null) {
			keyboardListener.onKeyboardStateChanged(this, visible, focussing);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// Losing focus reports nothing.
		if (focused) {
			notifyListener(true, true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap on the field that already has focus brings the keyboard back.
		if (event.getAction() == MotionEvent.ACTION_UP && hasFocus()) {
			notifyListener(true, false);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Back is seen here before the keyboard consumes it. Only the key-up counts, so one press
		// gives one call.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			notifyListener(false, false);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	@Override
	public void onEditorAction(int actionCode) {
		// super runs first, so the field's own editor action handling happens before the listener
		// hears of it.
		super.onEditorAction(actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			notifyListener(false, false);
		}
	}
}
