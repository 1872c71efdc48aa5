/*
 * Hosts a two-page swipeable screen whose tabs switch between the PhysicalCotton and MCX parity
 * calculators. Once the layout is inflated, onViewCreated gives the pager an adapter backed by
 * this fragment's child fragment manager, then links the tab strip to the pager so the tab labels
 * come from the adapter's page titles.
 */
package com.solsavan.icalindia.fragments.iceparity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsavan.icalindia.R;

public class ICEParity extends Fragment {

    /**
     * Public, so other code holding this fragment can reach the pager; it stays null until
     * onViewCreated runs.
     */
    public ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iceparity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(R.id.vpICEParity);
        tabLayout = view.findViewById(R.id.tabICEParity);

        // Setup view pager
        setupViewPager(viewPager);
        // Must come after setupViewPager, because the tab strip builds one tab per adapter page,
        // labelled by getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // All three callbacks are empty, so tab changes do nothing beyond what the pager link
        // already does.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setupViewPager(ViewPager viewPager) {
        // The child manager keeps the two pages scoped to this fragment rather than to the host
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Must equal the number of cases in getItem and getPageTitle, since the pager asks only
         * for positions 0 to count - 1.
         */
        private static final int FRAGMENT_COUNT = 2;

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no page exists yet for a position, and
            // then keeps the fragment it returns.
            switch (position) {
                case 0:
                    return new PhysicalCotton();
                case 1:
                    return new MCX();
            }
            return null;
        }

        @Override
        public int getCount() {
            return FRAGMENT_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Physical Cotton";
                case 1:
                    return "MCX";
            }
            return null;
        }
    }
}
