package com.solsavan.icalindia.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsavan.icalindia.pojo.PagerFragmentModel;

import java.util.ArrayList;

/**
 * Pages of MainActivity's pager. A state adapter, because MainActivity builds a new one over the
 * same pager for each section and the new section's fragments must be the ones shown.
 */
public class PagerFragmentAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<PagerFragmentModel> pagerFragmentModels;

    public PagerFragmentAdapter(FragmentManager fragmentManager, ArrayList<PagerFragmentModel> pagerFragmentModels) {
        super(fragmentManager);
        this.pagerFragmentModels = pagerFragmentModels;
    }

    @Override
    public Fragment getItem(int position) {
        return pagerFragmentModels.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pagerFragmentModels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pagerFragmentModels.get(position).getTitle();
    }
}
