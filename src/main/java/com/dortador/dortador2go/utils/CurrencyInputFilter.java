package com.dortador.dortador2go.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to digits with at most two decimals. CURRENCY_PATTERN allows one digit
 * after the point, and it is matched against the text before the change, so a second decimal may
 * still be typed but no third.
 */
public class CurrencyInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		return Constants.CURRENCY_PATTERN.matcher(dest).matches() ? null : "";
	}
}
