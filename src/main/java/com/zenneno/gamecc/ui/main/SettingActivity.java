/*
 * Hosts SettingFragment in the fragment-host layout, with a toolbar that has an up button.
 * onCreate binds the layout, installs the toolbar as the action bar and registers itself as the
 * presenter's view before it shows the fragment. The fragment later reads the presenter through
 * getPresenter when it attaches. Pressing the up button finishes the activity, and the drawer and
 * progress callbacks of the view contract do nothing here.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.ui.component.BaseActivity;

import dagger.Lazy;

import javax.inject.Inject;

public class SettingActivity extends BaseActivity implements MainContract.View {

    public static Intent createIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * Lazy puts off building the fragment until setupFragment calls get().
     */
    @Inject Lazy<SettingFragment> fragmentProvider;
    @Inject MainPresenter presenter;

    private ActivityFragmentHostBinding binding;

    private void setupFragment() {
        showFragment(fragmentProvider.get(), false);
    }

    public MainContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        // This must come before getSupportActionBar below; otherwise that call returns null and
        // the next lines throw.
        setSupportActionBar(binding.toolbar);

        // The presenter is bound to this view before the fragment attaches and asks for it.
        presenter.setView(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setupFragment();
    }

    @Override
    public void updateDrawer() {
    }

    @Override
    public void setProgressVisible(Boolean visible) {
        /* ignore */
    }

    /**
     * Handle selections from the menu items.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This is the up arrow enabled in onCreate.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
