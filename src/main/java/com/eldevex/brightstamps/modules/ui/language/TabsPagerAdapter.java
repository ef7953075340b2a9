/*
 * Feeds a fragment list from a list of fragment providers, with one page per provider and each
 * page's fragment and title taken from that provider.
 */
package com.eldevex.brightstamps.modules.ui.language;

import android.app.Fragment;
import android.app.FragmentManager;

import com.eldevex.brightstamps.application.section.provider.FragmentProvider;
import com.eldevex.brightstamps.modules.ui.component.view.LinearFragmentList.FragmentListAdapter;

import java.util.List;

/**
 * Pager adapter for tabs
 */
public class TabsPagerAdapter extends FragmentListAdapter {

    private FragmentManager fragmentManager;
    private final List<FragmentProvider> tabs;

    public TabsPagerAdapter(FragmentManager fm, List<FragmentProvider> tabs) {
        super(fm);
        this.fragmentManager = fm;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // The provider is asked for a new fragment on every call; nothing is cached here.
        return tabs.get(position).createFragment();
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public boolean isTabVisible(int position) {
        // Every tab is shown, whatever its position.
        return true;
    }

    @Override
    public String getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

}
