/*
 * CheckBox whose font can be switched to an asset font through setFont. Unlike the other widgets
 * here, its constructors apply no font, so it keeps the theme typeface until setFont is called.
 */
package com.dortador.dortador2go.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class DortadorCheckBox extends CheckBox {

	private Context mCntxt;

	public DortadorCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCntxt = context;
	}

	public DortadorCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCntxt = context;
	}

	public DortadorCheckBox(Context context) {
		super(context);
		mCntxt = context;
	}

	/**
	 * Reads assets through the context saved by the constructor and creates a new Typeface on
	 * every call.
	 */
	public void setFont(String fontName) {
		Typeface typeFace =
				Typeface.createFromAsset(mCntxt.getAssets(),
										 fontName);
		setTypeface(typeFace);
	}

	@Override
	protected void onDraw(@NonNull Canvas canvas) {
		super.onDraw(canvas);
	}

}
