/*
 * Button that draws its label in OpenSans-Regular.ttf, which every constructor loads from the
 * app's assets through setFont. Calling setFont again switches the label to another asset font.
 */
package com.dortador.dortador2go.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.Button;

public class DortadorButton extends Button {

    private Context mCntxt;

    public DortadorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This must be set before setFont runs, because setFont reads the asset manager from this
        // context.
        mCntxt = context;
        setFont("OpenSans-Regular.ttf");
    }

    public DortadorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCntxt = context;
        setFont("OpenSans-Regular.ttf");
    }

    public DortadorButton(Context context) {
        super(context);
        mCntxt = context;
        setFont("OpenSans-Regular.ttf");
    }

    /**
     * Creates a new Typeface from assets on each call, and createFromAsset throws if the name is
     * not among the assets.
     */
    public void setFont(String fontName) {
        Typeface typeFace =
                Typeface.createFromAsset(mCntxt.getAssets(), fontName);
        setTypeface(typeFace);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
    }

}
