/*
 * Feeds a spinner from a list of strings and sets the OpenSans-Regular asset font on both the
 * closed view and every drop-down row. When built with enabled false, the closed view of position
 * 0 is drawn in the hint color.
 */
package com.dortador.dortador2go.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;

import java.util.List;

public class DortadorSpinnerAdapter extends ArrayAdapter<String>{

	private Typeface font;
	private Boolean enabled;

	public DortadorSpinnerAdapter(Context context, int textViewResourceId, List<String> objects, Boolean enabled) {
		super(context, textViewResourceId, objects);
		// The font is loaded once here and shared by both view methods, not loaded again for each
		// row.
		font = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
		this.enabled = enabled;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout given as textViewResourceId must have a DortadorTextView as its root, or
		// this cast fails.
		DortadorTextView v = (DortadorTextView) super.getView(position, convertView, parent);			
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Forces the closed view to wrap its text height, whatever height the layout resource
		// gives it.
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT ;
		v.setLayoutParams(params);						
		v.setTypeface(font);
		
		// enabled must not be null, since unboxing it here would throw. Drop-down rows are never
		// tinted.
		if(!enabled && position == 0) {
				v.setTextColor(getContext().getResources().getColor(R.color.altice_hint_color));
		}
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		DortadorTextView v = (DortadorTextView) super.getDropDownView(position, convertView, parent);						
		v.setTypeface(font);
		return v;
	}
}
