package com.solsavan.icalindia.pojo;

import android.support.v4.app.Fragment;

/**
 * One page of MainActivity's pager: the fragment shown and its tab title.
 */
public class PagerFragmentModel {
    private Fragment fragment;
    private String title;

    public PagerFragmentModel(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTitle() {
        return title;
    }
}
