/*
 * Supplies the four bill tabs to a pager, with titles taken from tabs, whose length is the page
 * count. The four fragments are created once with the adapter, and getItem returns the same
 * instance for an index every time it is asked.
 */
package com.dortador.dortador2go.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortador.dortador2go.fragments.BillOverviewFragmentMobile;
import com.dortador.dortador2go.fragments.PayByPhoneEmailFragmentMobile;
import com.dortador.dortador2go.fragments.PayInPersonFragmentMobile;
import com.dortador.dortador2go.fragments.PayYourBillFragmentMobile;

/**
 * Helper class for custom Fragment Pager Adapter
 */
public class MyBillTabsPagerAdapter extends FragmentStatePagerAdapter {
    private String[] tabs = {"Bill Overview", "Pay Your Bill", "Pay By Phone/Mail",
            "Pay In Person"};

    private BillOverviewFragmentMobile billOverviewFragment = new BillOverviewFragmentMobile();
    private PayYourBillFragmentMobile payYourBillFragment = new PayYourBillFragmentMobile();
    private PayByPhoneEmailFragmentMobile payByPhoneEmailFragment = new PayByPhoneEmailFragmentMobile();
    private PayInPersonFragmentMobile payInPersonFragment = new PayInPersonFragmentMobile();


    public MyBillTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Indexes 0 to 3 map to the fields in tab order, and any other index returns null. The
        // last case needs no break, since nothing follows it.
        Fragment fragment = null;
        switch (index) {
            case 0:
                fragment = billOverviewFragment;
                break;
            case 1:
                fragment = payYourBillFragment;
                break;
            case 2:
                fragment = payByPhoneEmailFragment;
                break;
            case 3:
                fragment = payInPersonFragment;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Wraps the position by the tab count, so position 5 gives tabs[1], "Pay Your Bill".
        return tabs[position % tabs.length];
    }
}
