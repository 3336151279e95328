/*
 * Shows one fragment chosen from the intent's user id and page key. The presenter decides whether
 * the id belongs to the signed-in user; if so, the user's profile is also fetched to set the
 * title, and the own-user fragments are chosen. The fragments are injected as Lazy, so only the
 * one actually shown is created.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.ui.component.BaseActivity;

import dagger.Lazy;

import io.swagger.client.model.User;

import rx.Subscriber;

import javax.inject.Inject;

/**
 * A user's pages: profile, messages or posts, chosen by the page key in the intent. The signed-in
 * user gets their own profile and message pages, and their name as the title.
 */
public class UserActivity extends BaseActivity {
    @Inject
    Lazy<UserPostListFragment> postListFragment;
    @Inject
    Lazy<UserFragment> fragment;
    @Inject
    Lazy<UserMeFragment> meFragment;
    @Inject
    Lazy<UserMeMessageFragment> meMessageFragment;
    @Inject
    Lazy<UserMessageFragment> messageFragment;
    @Inject
    UserPresenter presenter;

    private ActivityFragmentHostBinding binding;

    /**
     * fragment is one of the page keys "com.zenneno.gamecc.extra.user.fragment.main", ".message"
     * and ".post".
     */
    public static Intent createIntent(long userId, String fragment) {
        // The component is set by package and class name, so building the intent needs no Context.
        Intent intent = new Intent().setClassName("com.zenneno.gamecc", UserActivity.class.getName());
        intent.putExtra("com.zenneno.gamecc.extra.user.id", userId);
        intent.putExtra("com.zenneno.gamecc.extra.user.fragment", fragment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);
        setSupportActionBar(binding.toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        long userId = getPageUserId();
        // A null or unknown key falls through to the profile page.
        String page = getIntent().getStringExtra("com.zenneno.gamecc.extra.user.fragment");
        boolean me = presenter.isMe(userId);
        if (me) {
            // Only the title depends on this request. A failure is ignored, and the title stays as
            // it was.
            presenter.getServerApi().getMe().subscribe(new Subscriber<User>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(User user) {
                    // Arrives asynchronously, after the fragment has already been shown.
                    setTitle(user.getDisplayname());
                }
            });
        }

        Fragment shown;
        if ("com.zenneno.gamecc.extra.user.fragment.message".equals(page))
            shown = me ? meMessageFragment.get() : messageFragment.get();
        else if ("com.zenneno.gamecc.extra.user.fragment.post".equals(page))
            shown = postListFragment.get();
        else
            shown = me ? meFragment.get() : fragment.get();
        showFragment(shown, false);
    }

    public UserPresenter getPresenter() {
        return presenter;
    }

    /**
     * The user whose pages these are.
     */
    public long getPageUserId() {
        // Returns 0 when the extra is absent.
        return getIntent().getLongExtra("com.zenneno.gamecc.extra.user.id", 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity instead of navigating to a parent screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
