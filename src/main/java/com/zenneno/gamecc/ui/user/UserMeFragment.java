/*
 * Adds a two-item options menu to the profile page. One item opens LoginActivity's bind-phone
 * intent; the other signs out through the presenter, clears the web cookies and closes the hosting
 * activity.
 */
package com.zenneno.gamecc.ui.user;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.login.LoginActivity;

import javax.inject.Inject;

/**
 * The signed-in user's own page: the profile, with bind phone and sign-out in the menu.
 */
public class UserMeFragment extends UserFragment {
    @Inject
    public UserMeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu is never invoked, so the menu would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_user_me, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_bind_phone) {
            startActivity(LoginActivity.createBindPhoneIntent(getActivity()));
            return true;
        }
        if (item.getItemId() == R.id.m_logout) {
            ((UserActivity) getActivity()).getPresenter().logout();
            WebViewActivity.clearCookies(getActivity());
            getActivity().finish();
            return true;
        }
        // Any other item falls through to the default handling, which reports it as not handled.
        return super.onOptionsItemSelected(item);
    }
}
