package com.dortador.dortador2go.responses;

import java.util.ArrayList;

/**
 * One group of the navigation drawer: title, icon resource id, subtitle and the labels of its
 * child rows. The child list is held by reference, so changes made through it or through
 * setChildList are seen by everyone holding this item.
 */
public class NavDrawerItem {

	private String title;
	private int icon;
	private String subTitle;
	private ArrayList<String> childList;

	public NavDrawerItem(String title, int icon, String subTitle, ArrayList<String> childList) {
		this.title = title;
		this.icon = icon;
		this.subTitle = subTitle;
		this.childList = childList;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public ArrayList<String> getChildList() {
		return childList;
	}

	public void setChildList(ArrayList<String> childList) {
		this.childList = childList;
	}
}
