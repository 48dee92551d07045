package com.dortador.dortador2go.custom.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a multi-line field scroll its own text inside a scrolling parent: while a finger is down
 * on the field, the parents may not take the touch; lifting it hands scrolling back.
 */
public class IgnoreParentOnTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean fingerDown = event.getActionMasked() != MotionEvent.ACTION_UP
				&& event.getActionMasked() != MotionEvent.ACTION_CANCEL;
		view.getParent().requestDisallowInterceptTouchEvent(fingerDown);
		return false;
	}
}
