/*
 * Pages belong to the fragment's child fragment manager, and only the current page is resumed.
 */
package com.zenneno.gamecc.ui.component;

import androidx.fragment.app.Fragment;

/**
 * Pages of fragments nested in the given fragment.
 */
public abstract class FragmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public FragmentPagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
