/*
 * Hosts the post screen. It reads the post id, the camera flag and an optional app-host anchor
 * from its intent, hands them to the injected presenter, and then either opens the editor for a
 * new post (id 0) or asks the presenter to load the existing post. Both fragments come from Lazy
 * providers, so every get() within one activity returns the same instance, and both fragments take
 * this activity's presenter in onAttach. closeActivity is the shared exit: it pops the fragment
 * back stack first and finishes only when nothing was popped.
 */
package com.zenneno.gamecc.ui.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityFragmentHostBinding;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.github.kevinsawicki.wishlist.ViewUtils;

import dagger.Lazy;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Post;

import javax.inject.Inject;

public class PostCommentActivity extends BaseActivity implements PostContract.View {
    /**
     * Lazy delays building a fragment until it is first needed, and repeated get() calls return
     * that same instance, which the editor setup below relies on when it calls get() several
     * times.
     */
    @Inject
    Lazy<PostCommentFragment> commentFragmentProvider;
    @Inject
    Lazy<PostEditorFragment> editorFragmentProvider;

    @Inject
    PostPresenter presenter;

    private ActivityFragmentHostBinding binding;

    /**
     * Builds the intent for a plain post: the app-host id is forced to 0, so onCreate sets no
     * anchor. A postId of 0 means a new post, and only then is the autocamera extra read back.
     */
    public static Intent newIntent(long postId, boolean autoCamera) {
        Intent intent = new Intent("com.zenneno.gamecc.intent.post.activity");
        intent.putExtra("com.zenneno.gamecc.extra.post.id", postId);
        intent.putExtra("com.zenneno.gamecc.extra.post.autocamera", autoCamera);
        intent.putExtra("com.zenneno.gamecc.extra.apphost.id", 0L);
        return intent;
    }

    /**
     * autoCamera is passed to the editor and then cleared, so showing the editor again in this
     * activity will not reopen the camera. When the presenter has a tag, it is preset as the only
     * tag.
     */
    private void showEditorForNewPost(PostEditorFragment.PublishListener listener) {
        editorFragmentProvider.get().setCameraPending(autoCamera);
        editorFragmentProvider.get().setupEditor(presenter.getAnchor(), null, listener);
        autoCamera = false;
        if (presenter.getTag() != null)
            editorFragmentProvider.get().setTags(new String[] { presenter.getTag() });
        showFragment(editorFragmentProvider.get(), false);
    }

    @Override
    public void showCommentFragment() {
        showFragment(commentFragmentProvider.get(), false);
    }

    public PostContract.Presenter getPresenter() {
        return presenter;
    }

    /**
     * Used by the home button and by every publish listener, so after publishing or deleting, the
     * user returns to the previous fragment if there is one.
     */
    public void closeActivity() {
        if (!popFragment())
            finish();
    }

    /**
     * Set from the intent only for new posts, and consumed once by showEditorForNewPost.
     */
    private boolean autoCamera = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_fragment_host);

        setSupportActionBar(binding.toolbar);
        presenter.setView(this);
        long postId = (long) getExtra("com.zenneno.gamecc.extra.post.id");
        if (postId == 0)
            autoCamera = (boolean) getExtra("com.zenneno.gamecc.extra.post.autocamera");
        else
            presenter.setPostId(postId);
        // Both factory methods put this extra; a non-zero id, as written by newAppHostIntent, is
        // passed on with its title through setAnchor.
        long appHostId = (long)getExtra("com.zenneno.gamecc.extra.apphost.id");
        if (appHostId != 0) {
            String appHostTitle = (String) getExtra("com.zenneno.gamecc.extra.apphost.title");
            presenter.setAnchor(appHostId, appHostTitle);
        }

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        if (postId == 0) {
            // A published new post sends an ApphostUpdateEvent on the default EventBus before
            // leaving; a delete just leaves.
            showEditorForNewPost(new PostEditorFragment.PublishListener() {
                @Override
                public void onPublished(Post post) {
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    closeActivity();
                }

                @Override
                public void onDeleted() {
                    closeActivity();
                }
            });
        } else {
            presenter.loadPost();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeActivity();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Like newIntent, but anchors to the given host; autocamera is always false here.
     */
    public static Intent newAppHostIntent(long postId, AppHost appHost) {
        Intent intent = new Intent("com.zenneno.gamecc.intent.post.activity");
        intent.putExtra("com.zenneno.gamecc.extra.post.id", postId);
        intent.putExtra("com.zenneno.gamecc.extra.post.autocamera", false);
        intent.putExtra("com.zenneno.gamecc.extra.apphost.id", appHost.getId());
        intent.putExtra("com.zenneno.gamecc.extra.apphost.title", appHost.getTitle());
        return intent;
    }

    /**
     * Unlike the new-post path, this passes the loaded post, so the editor starts in edit mode,
     * and it never sets the camera flag.
     */
    public void showEditorForEdit(PostEditorFragment.PublishListener listener) {
        editorFragmentProvider.get().setupEditor(presenter.getAnchor(), presenter.getPost(), listener);
        if (presenter.getTag() != null)
            editorFragmentProvider.get().setTags(new String[]{presenter.getTag()});
        showFragment(editorFragmentProvider.get(), false);
    }

    @Override
    public void setProgressVisible(Boolean visible) {
        // setGone takes the hidden state, hence the negation: visible true shows the progress bar.
        ViewUtils.setGone(binding.pbLoading, !visible);
    }
}
