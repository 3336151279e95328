/*
 * Base timeline screen for posts. Subclasses supply the pager through createPager; this class
 * drives paging, turns posts into timeline items and routes clicks to the user, post-comment and
 * app-host screens. The pager is created and asked for its first page only when it is still null;
 * on later activity creations the existing items are redisplayed. Clicks carry post ids that are
 * looked up in the pager, so only loaded posts can be opened.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.CommentViewFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.StrUtils;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Location;
import io.swagger.client.model.Post;
import io.swagger.client.model.Resource;

import java.util.List;

import net.datafans.android.timeline.item.PostItem;

public class PostListFragment extends CommentViewFragment {
    /**
     * Kept across view recreation and null until onActivityCreated first runs; the paging and
     * click methods need it set.
     */
    protected SWGResourcePager<Post> pager;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_square, menu);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Subclasses must override createPager: the default returns null, and the next() call
        // would then fail.
        if (null == pager) {
            pager = createPager();
            pager.next();
        }
        else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    protected SWGResourcePager<Post> createPager() {
        return null;
    }

    @Override
    protected void onUserClicked(long userId) {
        Log.d("timeline", "user-click: " + userId);
        Intent intent = UserActivity.createIntent(userId, "com.zenneno.gamecc.extra.user.fragment.main");
        startActivity(intent);
    }

    @Override
    protected void onItemLongClicked(long id) {
    }

    @Override
    protected void onRelatedClicked(long id) {
        openRelatedApphost(id);
    }

    /**
     * All three click overloads ignore the comment id and text and open the post's comment screen.
     */
    @Override
    protected void onPostClicked(long id, long commentId, String subContent) {
        openPostComments(id);
    }

    @Override
    protected void onPostClicked(long id, long commentId) {
        openPostComments(id);
    }

    @Override
    protected void onPostClicked(long id) {
        openPostComments(id);
    }

    /**
     * Returns quietly if the post is not loaded or has no related app host.
     */
    private void openRelatedApphost(Long postId) {
        Post post = pager.item(postId);
        if (null != post) {
            Long apphostId = post.getRelatedId();
            if (null != apphostId) {
                startActivity(ApphostActivity.newIntent(apphostId));
            }
        }
    }

    protected void openPostComments(Long postId) {
        Post post = pager.item(postId);
        if (null != post)
            startActivity(PostCommentActivity.newIntent(post.getId(), false));
    }

    protected PostItem toTimelineItem(Post post) {
        PostItem item = new PostItem();
        item.id = post.getId();
        item.userId = post.getUserId().intValue();
        Resource avatar = post.getUserAvatarUrl();
        if (null != avatar) {
            item.avatar = ImageUtils.getSmall(avatar);
        }
        else {
            item.avatar = "drawable://" + R.drawable.default_avatar;
        }
        item.displayName = post.getUserDisplayname();

        String headline = post.getTitle();
        if (null == headline || headline.length() == 0) {
            headline = StrUtils.excerpt(post.getContent());
        }

        item.title = headline;
        item.content = headline;
        item.relatedTitle = post.getRelatedTitle();

        List<Attachment> attachments = post.getAttachments();
        for (Attachment attachment : attachments) {
            Resource original = attachment.getUrl();
            if (null != original) {
                item.originalImages.add(ImageUtils.getOriginal(original));
                item.images.add(ImageUtils.getMedium(original));
            }
        }
        item.datetime = post.getDatetime();

        item.blessed = post.isBlessed();
        item.blessCount = post.getBlessCount();
        item.commentCount = post.getCommentCount();

        Location loc = post.getLocation();

        if (null != loc) {
            item.city = loc.getCity();
        }

        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // Passes id 0 because no post exists yet.
            startActivity(PostCommentActivity.newIntent(0, false));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The base class handles load-more first, then the pager fetches the next page.
        pager.next();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Items are cleared and the pager reset before fetching, so the first page replaces the
        // old list instead of being appended to it.
        clearItems();

        pager.reset();
        pager.next();
    }
}
