package com.dortador.dortador2go.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.adapters.MyBillTabsPagerAdapter;
import com.dortador.dortador2go.custom.tabbar.TabPageIndicator;

/**
 * My Bill: the bill overview, pay your bill, pay by phone or mail and pay in person tabs.
 */
public class MyBillFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mybill, container, false);
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.pagerBill);
		viewPager.setAdapter(new MyBillTabsPagerAdapter(getChildFragmentManager()));
		// All four tabs stay alive, so switching tabs does not reload them.
		viewPager.setOffscreenPageLimit(3);
		TabPageIndicator indicator = (TabPageIndicator) rootView.findViewById(R.id.indicator_mybill);
		indicator.setViewPager(viewPager);
		return rootView;
	}
}
