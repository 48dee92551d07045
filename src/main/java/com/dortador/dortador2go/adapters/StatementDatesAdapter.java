/*
 * Lists statement dates as text rows. Recycled row views are reused through a holder stored in the
 * view's tag, so each view is looked up only once after inflation.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;

import java.util.ArrayList;

public class StatementDatesAdapter extends ArrayAdapter<String> {

	private ArrayList<String> statementDates;

	private class ViewHolder {
		DortadorTextView tvSearch;
	}

	private final Context context;

	public StatementDatesAdapter(Context context, ArrayList<String> statementDates) {
		// The same list goes to ArrayAdapter and is kept here, so getView and getCount read the
		// list the base class also holds.
		super(context, R.layout.item_statements_list, statementDates);
		this.context = context;
		this.statementDates = statementDates;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_statements_list, parent, false);
			holder.tvSearch = (DortadorTextView) convertView.findViewById(R.id.search_list);
			// Stored so that a recycled convertView can give back its holder without another
			// findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSearch.setText(statementDates.get(position));
		// The font is set on every bind, including recycled rows.
		holder.tvSearch.setFont("OpenSans-Regular.ttf");
		return convertView;
	}

	@Override
	public int getCount() {
		return this.statementDates.size();
	}
}
