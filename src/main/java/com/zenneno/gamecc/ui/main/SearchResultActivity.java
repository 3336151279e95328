/*
 * Shows search results in one fragment under a toolbar with an up button. createIntent packs the
 * query into a search intent. The injected MainPresenter gets this activity as its view before the
 * result list is shown, and the result fragment is built lazily on first use. The progress and
 * drawer view callbacks do nothing here.
 */
package com.zenneno.gamecc.ui.main;

import android.app.SearchManager;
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

public class SearchResultActivity extends BaseActivity implements MainContract.View {
    @Inject
    MainPresenter presenter;

    @Inject
    Lazy<SearchResultListFragment> resultListProvider;

    private ActivityFragmentHostBinding binding;

    /**
     * Uses ACTION_SEARCH and SearchManager.QUERY, the standard action and key for search intents.
     */
    public static Intent createIntent(Context context, String query) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.setAction(Intent.ACTION_SEARCH);
        intent.putExtra(SearchManager.QUERY, query);
        return intent;
    }

    private void showResultList() {
        showFragment(resultListProvider.get(), false);
    }

    public MainContract.Presenter getPresenter() {
        return presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);

        setSupportActionBar(binding.toolbar);

        // Set before the fragment is shown, so presenter calls that touch the view already have
        // one.
        presenter.setView(this);

        ActionBar actionBar = getSupportActionBar();

        // getSupportActionBar is non-null here because setSupportActionBar was called above.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        showResultList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            // The up button simply finishes this activity rather than navigating to a parent.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setProgressVisible(Boolean visible) {
        // do nothing
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void updateDrawer() {
        // do nothing
    }
}
