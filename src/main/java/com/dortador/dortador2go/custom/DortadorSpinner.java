package com.dortador.dortador2go.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner whose onDetachedFromWindow can be called from outside: MyProfileFragment calls it to
 * close an open drop-down before the screen changes.
 */
public class DortadorSpinner extends Spinner {

	public DortadorSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
