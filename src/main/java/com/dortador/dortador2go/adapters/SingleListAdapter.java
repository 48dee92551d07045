/*
 * Shows a list of user names, each row with a check box that is marked when its position equals
 * the stored selected index. The user icon is visible only on row 0. Rows are inflated once and
 * then reused, and the selection is kept as an index.
 */
package com.dortador.dortador2go.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.InertCheckBox;
import com.dortador.dortador2go.custom.DortadorTextView;

import java.util.ArrayList;

public class SingleListAdapter extends BaseAdapter{

	/**
	 * These three fields are overwritten on every getView call, so between calls they point at the
	 * last row drawn.
	 */
	InertCheckBox activeUser;
	DortadorTextView username;
	ImageView ivUser;

	private ArrayList<String> values = new ArrayList<>();
	private int indexSelected = 0;
	LayoutInflater lInflater;

	public SingleListAdapter(Context context, ArrayList<String> usersList, int selectedPosition) {

		// The caller's list reference is kept, so later changes to that list show once rows are
		// drawn again.
		values = usersList;
		indexSelected = selectedPosition;

		lInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null) {
			view = lInflater.inflate(R.layout.items_users_list_new, parent, false);
		}

		activeUser = (InertCheckBox)view.findViewById(R.id.singleitemCheckBox);
		username = (DortadorTextView)view.findViewById(R.id.singleitemId);
		ivUser = (ImageView)view.findViewById(R.id.iv_user);

		// INVISIBLE rather than GONE keeps the icon's space, so names line up on every row.
		if(position == 0)
			ivUser.setVisibility(View.VISIBLE);
		else
			ivUser.setVisibility(View.INVISIBLE);

		if(indexSelected == position)
			activeUser.setSelected(true);
		else
			activeUser.setSelected(false);

		username.setFont("OpenSans-Regular.ttf");
		username.setText(values.get(position));

		return view;
	}

	// This method set selected position
	public void setIndexSelected(int index) {
		// Rows show the new index only when getView runs again.
		indexSelected = index;
	}

}
