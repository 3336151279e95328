/*
 * Pages square post lists, one page per title, building a fresh list fragment for each requested
 * position.
 */
package com.zenneno.gamecc.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.zenneno.gamecc.ui.component.FragmentPagerAdapter;
import com.zenneno.gamecc.ui.main.SquarePostListFragment;

import java.util.ArrayList;
import java.util.List;

public class SquarePagerAdapter extends FragmentPagerAdapter {
    private List<String> titles = new ArrayList<>();

    public SquarePagerAdapter(Fragment fragment) {
        super(fragment);

        fragment.getChildFragmentManager();
        fragment.getResources();
    }

    @Override
    public Fragment getItem(int position) {
        SquarePostListFragment fragment = new SquarePostListFragment();

        // Page 0 gets reloading off and page 1 on; other positions keep the fragment's default.
        if (position == 0) {
            fragment.setReloading(false);
        } else if (position == 1) {
            fragment.setReloading(true);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= titles.size()) return null;
        return titles.get(position);
    }

    /**
     * Keeps the caller's list itself, so later changes to that list change the page count.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes a ViewPager treat every page as gone, so after a data change each
        // page is rebuilt.
        return PagerAdapter.POSITION_NONE;
    }
}
