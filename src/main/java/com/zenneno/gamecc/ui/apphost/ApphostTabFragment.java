/*
 * Dialog fragment whose view holds a FragmentTabHost with three tabs, home, post and more, each
 * showing a child fragment class inside the tabcontent container. onCreateView inflates the
 * layout, and setupTabs binds the host to the child fragment manager and adds each tab with a
 * custom indicator. The fragment registers itself as the tab-change listener, but its callback
 * does nothing.
 */
package com.zenneno.gamecc.ui.apphost;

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

public class ApphostTabFragment extends DialogFragment implements TabHost.OnTabChangeListener {
    private FragmentTabHost tabHost;

    @Inject
    public ApphostTabFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.tab_host, viewGroup, false);

        setupTabs(view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    private void setupTabs(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        // setup must run before any addTab call; it binds the host to the child fragment manager
        // and to the container where tab fragments are placed.
        tabHost.setup(getContext(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(this);

        // The tag strings identify the tabs within the host, and the null argument means each tab
        // fragment is created without an arguments bundle.
        tabHost.addTab(createTabSpec("home", R.drawable.icon_home, getResources().getString(R.string.host_home)),
                ApphostMainFragment.class, null);

        tabHost.addTab(createTabSpec("post", R.drawable.icon_reply, getResources().getString(R.string.host_post)),
                ApphostPostListFragment.class, null);

        tabHost.addTab(createTabSpec("more", R.drawable.icon_more, getResources().getString(R.string.host_more)),
                ApphostMoreFragment.class, null);

        // Removes the dividers drawn between tab indicators.
        tabHost.getTabWidget().setDividerDrawable(null);
    }

    /**
     * Inflates a fresh indicator view for each tab and sets its icon and title. It reads tabHost,
     * so it works only after setupTabs has assigned it.
     */
    private TabHost.TabSpec createTabSpec(String tag, int iconRes, String title) {
        View indicatorView = View.inflate(getContext(), R.layout.tab_indicator, null);
        ImageView iconView = indicatorView.findViewById(android.R.id.icon);
        TextView titleView = indicatorView.findViewById(android.R.id.title);
        iconView.setImageResource(iconRes);
        titleView.setText(title);
        return tabHost.newTabSpec(tag).setIndicator(indicatorView);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onTabChanged(String s) {

    }
}
