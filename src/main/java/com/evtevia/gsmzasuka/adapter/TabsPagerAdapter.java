/*
 * Supplies the three pages of a tabbed pager: getItem builds a new fragment for positions 0 to 2,
 * and getCount fixes the count at three, so the two must change together when a page is added.
 */
package com.evtevia.gsmzasuka.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evtevia.gsmzasuka.fragment.ControllingFragment;
import com.evtevia.gsmzasuka.fragment.HelpFragment;
import com.evtevia.gsmzasuka.fragment.SettingsFragment;

/**
 * Pages of StartActivity's ViewPager, in the order of its tabs: settings, controlling, help.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new SettingsFragment();
            case 1:
                return new ControllingFragment();
            case 2:
                return new HelpFragment();
        }
        // Reached only for an index outside 0 to 2, which the pager does not ask for while
        // getCount returns 3.
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
