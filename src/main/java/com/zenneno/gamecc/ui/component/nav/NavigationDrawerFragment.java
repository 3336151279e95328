/*
 * Hosts the navigation drawer's list and turns taps into navigation. The host activity must
 * implement NavigationDrawerCallbacks, and it must call setUp after onCreateView, passing the
 * drawer layout and an adapter. setUp gives the adapter the injected account manager and links an
 * ActionBarDrawerToggle to the action bar. Each tap closes the drawer first, then either forwards
 * the entry position to the activity or, for row 0, opens sign-in or the user's own pages.
 */
package com.zenneno.gamecc.ui.component.nav;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import dagger.android.support.DaggerFragment;

import javax.inject.Inject;

/**
 * The navigation drawer's list. A tap on an entry closes the drawer and goes to the activity;
 * a tap on the sign-in row opens the sign-in screen.
 */
public class NavigationDrawerFragment extends DaggerFragment {
    /**
     * Injected through NavigationDrawerFragment_MembersInjector and handed to the adapter in
     * setUp.
     */
    @Inject
    AccountDataManager accountDataManager;

    private NavigationDrawerCallbacks callbacks;
    private ListView listView;
    private DrawerLayout drawerLayout;
    private View containerView;
    private ActionBarDrawerToggle drawerToggle;

    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // NavigationDrawerCallbacks.
        callbacks = (NavigationDrawerCallbacks) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer toggle is the action bar's home button.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built in code and left empty; setUp fills it, so setUp must run after this method.
        listView = new ListView(inflater.getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return listView;
    }

    /**
     * Fills the drawer with the adapter's rows and puts its toggle on the action bar.
     *
     * @param fragmentId the id of this fragment in the activity's layout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, NavigationDrawerAdapter adapter) {
        this.drawerLayout = drawerLayout;
        // The drawer pane holding this fragment, which selectItem closes on every tap.
        containerView = getActivity().findViewById(fragmentId);
        // Must happen before the adapter's refresh runs, since refresh reads this field.
        adapter.accountDataManager = accountDataManager;
        listView.setAdapter(adapter);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Matches the toggle icon to whether the drawer is currently open or closed.
        drawerToggle.syncState();
    }

    private void selectItem(int position) {
        // Closed before navigating, so the drawer is shut when the user comes back.
        drawerLayout.closeDrawer(containerView);
        // Positions 1 to 6 are the activity's entries. Row 0 opens sign-in when signed out, or
        // otherwise the signed-in user's main page.
        if (position != 0)
            callbacks.onNavigationDrawerItemSelected(position);
        else if (!((NavigationDrawerAdapter) listView.getAdapter()).isSignedIn())
            startActivity(new Intent(getActivity(), LoginActivity.class));
        else
            startActivity(UserActivity.createIntent(accountDataManager.getActiveUserId(), "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // drawerToggle is null until setUp runs; after that it takes the home button press to open
        // or close the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item))
            return true;
        return super.onOptionsItemSelected(item);
    }
}
