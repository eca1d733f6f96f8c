/*
 * Input filter that drops disallowed characters from typed or pasted text, with the allowed set
 * chosen by a type constant: letters, whitespace, hyphens and apostrophes for names, a fixed ASCII
 * set for email, and digits for phone.
 */
package com.callarix.app.ui.widget;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

public class EditTextCharacterFilter implements InputFilter {


	public static final int NAME_FILTER = 1;
	public static final int EMAIL_FILTER = 2;
	public static final int PHONE_FILTER = 3;


	private int type;

	public EditTextCharacterFilter(final int aType) {
		type = aType;
	}

	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		boolean keepOriginal = true;
		// Collects only the allowed characters of the changed range start..end.
		final StringBuilder sb = new StringBuilder(end - start);
		for(int i = start; i < end; i++) {
			final char c = source.charAt(i);
			if (isCharAllowed(c))
				sb.append(c);
			else
				keepOriginal = false;
		}
		// Returning null makes Android accept the source unchanged; otherwise the filtered text is
		// inserted instead, so typing "ab1" into a name field inserts "ab".
		if (keepOriginal)
			return null;
		else {
			if (source instanceof Spanned) {
				final SpannableString sp = new SpannableString(sb);
				TextUtils.copySpansFrom((Spanned) source, start, sb.length(), null, sp, 0);
				return sp;
			} else {
				return sb;
			}
		}
	}

	private boolean isCharAllowed(final char c) {
		boolean ret;
		switch (type) {
		case NAME_FILTER:
			ret = nameFilter(c);
			break;
		case EMAIL_FILTER:
			ret = emailFilter(c);
			break;
		case PHONE_FILTER:
			ret = phoneFilter(c);
			break;
			// An unknown type allows no characters, so all input is removed.
			default:
				ret = false;
		}

		return ret;
	}

	private boolean nameFilter(final char c) {
		return Character.isLetter(c) || Character.isWhitespace(c) || c == '-' || c == '\'';
	}


	private boolean emailFilter(final char c) {
		return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz-@.0123456789!#$%&'*+-/=?^_`{|}~".contains(Character.toString(c));
	}

	private boolean phoneFilter(final char c) {
		// Character.isDigit also accepts non-ASCII decimal digits, such as Arabic-Indic ones.
		return Character.isDigit(c);
	}




}
