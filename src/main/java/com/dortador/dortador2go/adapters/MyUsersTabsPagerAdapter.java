/*
 * Supplies the three user tabs to a pager, with titles from tabs, whose length is the page count.
 * The fragments are created once per adapter and reused, so getItem returns the same instance for
 * an index on every call.
 */
package com.dortador.dortador2go.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortador.dortador2go.fragments.MyUsersParentalControlsFragmentMobile;
import com.dortador.dortador2go.fragments.MyUsersDortadorEmailFragmentMobile;
import com.dortador.dortador2go.fragments.MyUsersUserInfoFragmentMobile;

/**
 * Helper class for custom Fragment Pager Adapter
 */
public class MyUsersTabsPagerAdapter extends FragmentStatePagerAdapter {
    private String[] tabs = {"User Information", "Parental Controls",
            "Dortador Email"};
    /**
     * These fields are typed as plain Fragment. Each is created with the adapter and returned by
     * getItem for its index.
     */
    private Fragment myUsersUserInfoFragment = new MyUsersUserInfoFragmentMobile();
    private Fragment myUsersParentalControlFragment = new MyUsersParentalControlsFragmentMobile();
    private Fragment myUsersDortaDorEmailFragment = new MyUsersDortadorEmailFragmentMobile();

    public MyUsersTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Indexes 0 to 2 follow the tab order. Any other index returns null.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = myUsersUserInfoFragment;
                break;
            case 1:
                fragment = myUsersParentalControlFragment;
                break;
            case 2:
                fragment = myUsersDortaDorEmailFragment;

        }
        return fragment;

    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position, so position 4 gives tabs[1], "Parental Controls".
        return tabs[position % tabs.length];
    }
}
