/*
 * Supplies the three profile tabs to a pager, with titles from the static tabs array, whose length
 * is the page count. The fragments are created with each adapter instance and reused, so getItem
 * returns the same object for an index on every call.
 */
package com.dortador.dortador2go.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortador.dortador2go.fragments.MyProfileParentalControlsFragmentMobile;
import com.dortador.dortador2go.fragments.MyProfileDortadorEmailFragmentMobile;
import com.dortador.dortador2go.fragments.MyProfileUserInfoFragmentMobile;

public class MyProfileTabsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The "\n" puts a line break inside the first title.
     */
    private static final String []  tabs = {"My\n Information", "Parental Controls",
            "Dortador Email"};
   private MyProfileUserInfoFragmentMobile myProfileUserInfoFragment = new MyProfileUserInfoFragmentMobile();
   private MyProfileParentalControlsFragmentMobile myProfileParentalControlFragment = new MyProfileParentalControlsFragmentMobile();
   private MyProfileDortadorEmailFragmentMobile myProfileDortaDorEmailFragment = new MyProfileDortadorEmailFragmentMobile();
    public MyProfileTabsPagerAdapter(FragmentManager fm) {
        super(fm);

    }

    @Override
    public Fragment getItem(int index) {
        // Index 0, 1 or 2 picks one of the held fragments. Any other index returns null.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = myProfileUserInfoFragment;
                break;
            case 1:
                fragment = myProfileParentalControlFragment;
                break;
            case 2:
                fragment = myProfileDortaDorEmailFragment;

        }
        return fragment;

    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position, so position 3 gives tabs[0].
        return tabs[position % tabs.length];
    }
}
