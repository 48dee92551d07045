package com.dortador.dortador2go.custom.tabbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The Contact Us screen's tab row: the same tabs as TabPageIndicator.
 */
public class ContactUsTabPageIndicator extends TabPageIndicator {

	public ContactUsTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
