package com.dortador.dortador2go.custom.listener;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Keeps one drawer group open at a time: expanding a group collapses the others.
 */
public class DrawerListOnGroupExpandListener implements ExpandableListView.OnGroupExpandListener {

	private ExpandableListView drawerList;
	private ExpandableListAdapter adapter;

	public DrawerListOnGroupExpandListener(ExpandableListView drawerList, ExpandableListAdapter adapter) {
		this.drawerList = drawerList;
		this.adapter = adapter;
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			if (i != groupPosition) {
				drawerList.collapseGroup(i);
			}
		}
	}
}
