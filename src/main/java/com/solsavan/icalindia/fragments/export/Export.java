/*
 * Hosts two calculator pages in a swiping pager with a tab strip above it. onCreateView inflates
 * the layout and gives the pager an adapter that builds the forward page at index 0 and the
 * reverse page at index 1. It then binds the tabs to the pager so their labels come from the
 * adapter's page titles. Selecting a tab stores its index in position.
 */
package com.solsavan.icalindia.fragments.export;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.icalindia.R;

public class Export extends Fragment {

    private TabLayout tabLayout;
    public ViewPager viewPager;
    int position=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view= inflater.inflate(R.layout.fragment_export, container, false);

        viewPager=view.findViewById(R.id.vpExport);
        // The adapter must be set before setupWithViewPager below, because the tabs are built from
        // the adapter's count and titles.
        setupViewPager(viewPager);

        tabLayout=view.findViewById(R.id.tabExport);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                position=tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    private void setupViewPager(ViewPager viewPager) {

        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        Export.ViewPagerAdapter adapter = new Export.ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        private static final int FRAGMENT_COUNT = 2;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                    return new ExportForward();
                case 1:
                    return new ExportReverse();
                default:
                    // Never reached while getCount returns 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must stay in step with the cases in getItem and getPageTitle.
            return FRAGMENT_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Export Forward";
                case 1:
                    return "Export Reverse";
                default:
                    return null;
            }
        }
    }
}
