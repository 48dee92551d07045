package com.dortador.dortador2go.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

/**
 * Check box for list rows that only shows state: it takes no focus, touches or clicks, so a tap
 * goes to the row, and setSelected also checks or unchecks it, so the selected row shows.
 */
public class InertCheckBox extends CheckBox {

	public InertCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		makeInert();
	}

	public InertCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeInert();
	}

	public InertCheckBox(Context context) {
		super(context);
		makeInert();
	}

	private void makeInert() {
		setFocusable(false);
		setClickable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setChecked(selected);
	}
}
