package com.zenneno.gamecc.ui.component;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import dagger.android.support.DaggerAppCompatActivity;

import java.util.List;

/**
 * Base of the app's activities: the content fragment in R.id.fragment, intent extras, and the
 * app's own links.
 */
public class BaseActivity extends DaggerAppCompatActivity {

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, fragment);
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns false when the back stack is empty.
     */
    public boolean popFragment() {
        return getSupportFragmentManager().popBackStackImmediate();
    }

    public Object getExtra(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.get(key);
    }

    public void openExternalUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens links to the app's own site in their screens: ".../apphost/<id>/" a host,
     * ".../post/<id>/" a post's comments and ".../user/<id>/" a user. Returns false for any other
     * link, and for null.
     */
    public boolean handleUri(Uri uri) {
        if (uri == null || !ServerApi.isGameCCUrl(uri.toString()))
            return false;
        List<String> segments = uri.getPathSegments();
        int n = segments.size();
        if (n < 2 || !segments.get(n - 1).matches("\\d+"))
            return false;
        long id = Long.parseLong(segments.get(n - 1));
        switch (segments.get(n - 2)) {
            case "apphost":
                startActivity(ApphostActivity.newIntent(id));
                return true;
            case "post":
                startActivity(PostCommentActivity.newIntent(id, false));
                return true;
            case "user":
                startActivity(UserActivity.createIntent(id, "com.zenneno.gamecc.extra.user.fragment.main"));
                return true;
            default:
                return false;
        }
    }
}
