/*
 * Lists help search results as titles in recycled rows. Each new row gets a ViewHolder with a
 * single text view, tagged on the row. Each bind sets the title and font from the result at that
 * position.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;
import com.dortador.dortador2go.responses.HelpTopTenResponse;

import java.util.ArrayList;

public class HelpSearchAdapter extends
		ArrayAdapter<HelpTopTenResponse.HelpTopTenArticles> {

	private final Context context;
	private ArrayList<HelpTopTenResponse.HelpTopTenArticles> searchResultsList;

	public HelpSearchAdapter(Context context,
			ArrayList<HelpTopTenResponse.HelpTopTenArticles> valuesList) {
		super(context, R.layout.item_help_list, valuesList);
		this.context = context;
		this.searchResultsList = valuesList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HelpTopTenResponse.HelpTopTenArticles values = searchResultsList
				.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows use item_search_list rather than the layout passed to the superclass, so
			// item_search_list must contain a search_list text view.
			convertView = inflater.inflate(R.layout.item_search_list, parent,
					false);

			viewHolder.tvSearch = (DortadorTextView) convertView
					.findViewById(R.id.search_list);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvSearch.setText(values.getTitle());
		viewHolder.tvSearch.setFont("OpenSans-Regular.ttf");

		return convertView;
	}

	@Override
	public int getCount() {
		return searchResultsList.size();
	}

	private class ViewHolder {
		DortadorTextView tvSearch;
	}
}
