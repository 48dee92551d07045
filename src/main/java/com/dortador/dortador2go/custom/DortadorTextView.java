/*
 * TextView that shows its text in OpenSans-Regular.ttf, which each constructor loads from assets
 * through setFont.
 */
package com.dortador.dortador2go.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.Serializable;

public class DortadorTextView extends TextView implements Serializable{
	/**
	 * Transient keeps the context out of the serialized form. setFont depends on it, so each
	 * constructor assigns it before setting the font.
	 */
	private transient Context mCntxt;
	/**
	 * Fixes the serialization version so that serialized streams stay compatible.
	 */
	private static final long serialVersionUID = 5198819851L;

	public DortadorTextView(Context context) {
		super(context);
		mCntxt = context;
		setFont("OpenSans-Regular.ttf");
	}

	public DortadorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCntxt = context;
		setFont("OpenSans-Regular.ttf");
	}

	public DortadorTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCntxt = context;
		setFont("OpenSans-Regular.ttf");
	}

	public void setFont(String fontPath) {
		Typeface typeFace =
				Typeface.createFromAsset(mCntxt.getAssets(),fontPath);
		setTypeface(typeFace);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
	}
}
