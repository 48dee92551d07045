/*
 * Lists help articles as underlined titles in recycled rows, with one text view per row held in a
 * ViewHolder tagged on the view. Each bind sets the article title and font and adds the underline
 * paint flag.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.HelpTopTenResponse;

import java.util.ArrayList;

public class HelpListAdapter extends
		ArrayAdapter<HelpTopTenResponse.HelpTopTenArticles> {

	private final Context context;
	private ArrayList<HelpTopTenResponse.HelpTopTenArticles> articlesList;

	public HelpListAdapter(Context context,
			ArrayList<HelpTopTenResponse.HelpTopTenArticles> valuesList) {
		super(context, R.layout.item_help_list, valuesList);
		this.context = context;
		this.articlesList = valuesList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HelpTopTenResponse.HelpTopTenArticles values = articlesList
				.get(position);
		ViewHolder viewHolder;
		LayoutInflater inflater;
		// Inflation and the findViewById lookup happen only for a new row. Recycled rows reuse the
		// tagged holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_help_list, parent,
					false);

			viewHolder.tvSearch = (DortadorTextView) convertView
					.findViewById(R.id.search_list);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSearch.setText(values.getTitle());
		viewHolder.tvSearch.setFont("OpenSans-Regular.ttf");
		// ORing in the flag keeps the view's other paint flags. Setting it again on a recycled row
		// changes nothing, since the bit is already set.
		viewHolder.tvSearch.setPaintFlags(viewHolder.tvSearch.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		
		return convertView;
	}

	@Override
	public int getCount() {
		return articlesList.size();
	}

	private class ViewHolder {
		DortadorTextView tvSearch;
	}
}
