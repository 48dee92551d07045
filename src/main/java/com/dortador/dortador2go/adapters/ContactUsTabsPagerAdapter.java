/*
 * Supplies three tabs to a pager. Each index maps to a newly created fragment and to a title from
 * contactUsTabs, whose length is the page count.
 */
package com.dortador.dortador2go.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortador.dortador2go.fragments.ActivityLogFragment;
import com.dortador.dortador2go.fragments.ChatOrEmailFragmentMobile;
import com.dortador.dortador2go.fragments.WheresMyTechFragment;

public class ContactUsTabsPagerAdapter extends FragmentStatePagerAdapter {
	private String[] contactUsTabs = { "Chat Now", " Call Us ",
			"Where's My Tech" };

	public ContactUsTabsPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// A new fragment is created on every call. Any index outside 0 to 2 returns null.
		Fragment tab = null;
		switch (index) {
		case 0:
			tab = new ChatOrEmailFragmentMobile();
			break;
		case 1:
			tab = new ActivityLogFragment();
			break;
		case 2:
			tab = new WheresMyTechFragment();
			break;
		}
		return tab;
	}

	@Override
	public int getCount() {
		return contactUsTabs.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps the position, so with three titles, position 4 gives index 1.
		return contactUsTabs[position % contactUsTabs.length];
	}
}
