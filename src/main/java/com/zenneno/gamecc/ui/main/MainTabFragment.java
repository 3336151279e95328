/*
 * Hosts four tabs in a FragmentTabHost inflated from the tab_host layout. Each tab's fragment
 * class is created by the host through this fragment's child fragment manager. Tabs are built
 * during onCreateView, so selectTab works only after the view exists. The tags passed to addTab
 * ('home', 'discover', 'column', 'suqare') are the values selectTab accepts.
 */
package com.zenneno.gamecc.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

public class MainTabFragment extends DialogFragment implements TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;

    @Inject
    public MainTabFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_host, container, false);
        setupTabs(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onTabChanged(String tabId) {
        if (tabId.equals("home")) {
        } else if (tabId.equals("discover")) {
        }
    }

    // setup all tabs
    private void setupTabs(View v) {
        // setup must run before any addTab. Passing the child fragment manager nests the tab
        // fragments in this fragment's lifecycle.
        tabHost = (FragmentTabHost) v.findViewById(android.R.id.tabhost);
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);
        tabHost.addTab(createTabSpec("home", R.drawable.icon_home, getContext().getResources().getString(R.string.home)), MyListFragment.class, null);
        tabHost.addTab(createTabSpec("discover", R.drawable.icon_discover, getContext().getResources().getString(R.string.discover)), DiscoverListFragment.class, null);
        tabHost.addTab(createTabSpec("column", R.drawable.icon_guide, getContext().getResources().getString(R.string.guide)), GuideWebViewFragment.class, null);
        tabHost.addTab(createTabSpec("suqare", R.drawable.icon_social, getContext().getResources().getString(R.string.social)), SquarePostListFragment.class, null);
        // A null divider drawable removes the dividers the tab widget draws between indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Inflates a fresh tab_indicator view for each tab and sets its icon and label, since one view
     * cannot serve as the indicator of two tabs.
     */
    private TabHost.TabSpec createTabSpec(String tag, int icon, String indicator) {
        View view = View.inflate(getContext(), R.layout.tab_indicator, null);

        ImageView imageView = (ImageView) view.findViewById(android.R.id.icon);
        TextView textView = (TextView) view.findViewById(android.R.id.title);

        imageView.setImageResource(icon);
        textView.setText(indicator);

        return tabHost.newTabSpec(tag).setIndicator(view);
    }

    /**
     * The tag must match one used in setupTabs; tabHost is null until onCreateView has run.
     */
    public void selectTab(String tag) {
        tabHost.setCurrentTabByTag(tag);
    }
}
