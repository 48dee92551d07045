/*
 * Pages through local offices, one page per office, each shown by a PayInPersonAddressFragment.
 */
package com.dortador.dortador2go.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.dortador.dortador2go.fragments.PayInPersonAddressFragment;
import com.dortador.dortador2go.responses.BillOverviewResponse;

import java.util.ArrayList;

/**
 * PayInPersonPagerAdapter.java This class displays the locations where we can pay in person
 *
 */

public class PayInPersonPagerAdapter extends FragmentStatePagerAdapter {

    final ArrayList<BillOverviewResponse.LocalOffices> localOffices;

    public PayInPersonPagerAdapter(FragmentManager fm, ArrayList<BillOverviewResponse.LocalOffices> localOfficesList) {
        super(fm);
        localOffices = localOfficesList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page receives only its position under "localOfficesListSelected"; the fragment has
        // to resolve the office from that index itself.
        PayInPersonAddressFragment frag = new PayInPersonAddressFragment();
        Bundle args = new Bundle();
        args.putInt("localOfficesListSelected", position);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public int getCount() {
        // The page count follows the list held since construction.
        return localOffices.size();
    }
}
