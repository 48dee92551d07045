package com.dortador.dortador2go.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount field to digits with at most two decimals. CURRENCY_PATTERN allows one point and
 * at most two digits after it, and it is matched against the text as it would be after the change.
 */
public class CurrencyInputFilter implements InputFilter {

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		return Constants.CURRENCY_PATTERN.matcher(result).matches() ? null : "";
	}
}
