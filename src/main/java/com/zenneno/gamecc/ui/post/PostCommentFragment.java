/*
 * Shows one post followed by its comments in a timeline list, and handles replies and the edit
 * action. The post is drawn as the first list item with its id negated, and comments are fetched
 * page by page through a pager that is created once in onActivityCreated and driven by load-more
 * and refresh. All post data comes from the presenter, taken from the host PostCommentActivity in
 * onAttach, so the fragment works only inside that activity. Editing goes back through the
 * activity, which swaps in the editor fragment; new replies are sent to the server and appended
 * when the response arrives.
 */
package com.zenneno.gamecc.ui.post;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.component.CommentViewFragment;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.ToastUtils;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Comment;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.Location;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.Resource;

import javax.inject.Inject;

import net.datafans.android.timeline.item.CommentItem;
import net.datafans.android.timeline.item.PostItem;
import net.datafans.android.timeline.item.TimelineItem;

public class PostCommentFragment extends CommentViewFragment
        implements PostContract.FragmentView {
    /**
     * Set in onAttach; the post, its id and the server API are all read through it.
     */
    private PostContract.Presenter presenter;
    /**
     * Null until the first onActivityCreated, then kept across view re-creation so paging state
     * survives.
     */
    private SWGResourcePager<Comment> commentPager;

    @Inject
    public PostCommentFragment() {
    }

    /**
     * Returns null when the presenter has no post. A title, if present, is prepended to the body
     * as an h1 heading: title "Hi" and content "text" give "<h1>Hi</h1>text". Attachments without
     * a URL are skipped, both image lists get the original-size URL, and the avatar uses the small
     * one.
     */
    private PostItem buildPostItem() {
        Post post = presenter.getPost();
        if (post == null)
            return null;

        PostItem item = new PostItem();
        // Negated so the post item cannot clash with a comment id: post 42 becomes item -42, and
        // postComment treats a reference equal to minus the post id as a reply to the post itself.
        item.id = -post.getId();
        item.userId = post.getUserId().intValue();
        Resource avatar = post.getUserAvatarUrl();
        if (avatar != null)
            item.avatar = ImageUtils.getSmall(avatar);
        item.displayName = post.getUserDisplayname();
        item.title = post.getTitle();
        item.content = "";
        if (post.getTitle() != null)
            item.content += "<h1>" + post.getTitle() + "</h1>";
        item.content += post.getContent();
        for (Attachment a : post.getAttachments()) {
            Resource url = a.getUrl();
            if (url != null) {
                item.images.add(ImageUtils.getOriginal(url));
                item.originalImages.add(ImageUtils.getOriginal(url));
            }
        }
        item.datetime = post.getDatetime();
        item.blessed = post.isBlessed();
        item.blessCount = post.getBlessCount();
        item.commentCount = post.getCommentCount();
        item.relatedTitle = post.getRelatedTitle();

        Location location = post.getLocation();
        if (location != null)
            item.city = location.getCity();

        return item;
    }

    protected SWGResourcePager<Comment> createCommentPager() {
        return new SWGResourcePager<Comment>() {
            @Override
            protected Object getId(Comment comment) {
                return comment.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                // Each page is a list call for the current post id, and the results arrive through
                // the observer below.
                presenter.getServerApi()
                        .listPostComments(presenter.getPostId(), page)
                        .subscribe(new rx.Observer<ListCommentApiResp>() {
                            @Override
                            public void onCompleted() {}
                            // On a load error the list keeps whatever it already showed.
                            @Override
                            public void onError(Throwable e) {
                                if (isAdded())
                                    ToastUtils.show(PostCommentFragment.this.getActivity(), R.string.failed_to_load);
                            }
                            @Override
                            public void onNext(ListCommentApiResp respModel) {
                                // An empty pager means this is the first page, so the list is
                                // cleared and the post item is added on top and focused before any
                                // comments.
                                if (size() == 0) {
                                    clearItems();
                                    TimelineItem postItem = buildPostItem();
                                    if (postItem != null) {
                                        addItem(postItem);
                                        focusItem(postItem.id, 0);
                                    }
                                }
                                // The comments returned by feedItems for this page are appended,
                                // and hasMore then tells the adapter whether another load-more is
                                // possible.
                                for (Comment comment : feedItems(respModel.getResults(), respModel.getCount()))
                                    addItem(toCommentItem(comment));
                                adapter.setHasMore(hasMore());
                                openCamera();
                            }
                        });
            }
        };
    }

    @Override
    protected void onUserClicked(long userId) {
        Log.d("timeline", "user-click: " + userId);
        startActivity(UserActivity.createIntent(userId, "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The edit menu is offered only when the presenter reports that editing is allowed.
        if (presenter.canEdit())
            setHasOptionsMenu(true);

        // Without a loaded post there is nothing to show, so the activity is closed. On a
        // re-created view, the existing pager and its items are kept and only the adapter is
        // refreshed, which avoids loading the first page twice.
        if (presenter.getPost() == null)
            getActivity().finish();
        else if (commentPager == null) {
            commentPager = createCommentPager();
            commentPager.next();
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // The next page is requested after the base class has handled its load-more state.
        super.onLoadMore();
        commentPager.next();
    }

    public void setPresenter(PostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void onItemLongClicked(long commentId) {
        // Clears the presenter's reply target, then starts a reply to the long-pressed comment.
        presenter.clearReplyTarget();
        startReply(commentId, null);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a PostCommentActivity host; any other host throws ClassCastException.
        setPresenter(((PostCommentActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves a single action_text item. The editor fragment inflates the same
        // menu with a Publish title, so the item's meaning depends on which fragment is showing.
        menu.clear();

        inflater.inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.action_text).setTitle(getResources().getString(R.string.action_edit));
    }

    /**
     * Comments keep their server id, so their items sit beside the negative-id post item without
     * clashing.
     */
    private TimelineItem toCommentItem(Comment c) {
        CommentItem item = new CommentItem();
        item.id = c.getId();
        item.userId = c.getUserId();
        Resource avatar = c.getUserAvatarUrl();
        if (avatar != null)
            item.avatar = ImageUtils.getSmall(avatar);
        item.displayName = c.getUserDisplayname();
        item.refDisplayName = c.getRefUserDisplayname();
        item.content = c.getContent();
        item.datetime = c.getDatetime();
        return item;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_text) {
            // The activity shows the editor. Both outcomes update the presenter's post, send an
            // ApphostUpdateEvent and leave through closeActivity; after a delete, the post is set
            // to null.
            final PostCommentActivity activity = (PostCommentActivity) getActivity();
            activity.showEditorForEdit(new PostEditorFragment.PublishListener() {
                @Override
                public void onPublished(Post post) {
                    presenter.setPost(post);
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    activity.closeActivity();
                }
                @Override
                public void onDeleted() {
                    presenter.setPost(null);
                    EventBus.getDefault().post(new ApphostUpdateEvent());
                    activity.closeActivity();
                }
            });
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // Reset followed by next reloads the comments from the first page.
        super.onRefresh();
        commentPager.reset();
        commentPager.next();
    }

    @Override
    protected void postComment(long refCommentId, long cachedId, String content) {
        NewComment newComment = new NewComment();
        newComment.setContent(content);
        // A reply aimed at the post item carries minus the post id, so no reference comment is
        // set: for post 42, refCommentId -42 gives a top-level comment, while refCommentId 7 sets
        // reference 7.
        if (refCommentId != -presenter.getPostId())
            newComment.setRefCommentId(refCommentId);
        presenter.getServerApi().commentPostAsyn(presenter.getPostId(), newComment)
                .subscribe(new rx.Observer<PostCommentApiResp>() {
                    @Override
                    public void onCompleted() {}
                    @Override
                    public void onError(Throwable e) {
                        // isAdded guards the toast, because the response can arrive after the
                        // fragment is detached, when getActivity returns null.
                        if (isAdded())
                            ToastUtils.show(PostCommentFragment.this.getActivity(), R.string.post_reply_failed);
                    }
                    @Override
                    public void onNext(PostCommentApiResp result) {
                        // Only a returned comment is appended; the list is not re-fetched.
                        Comment comment = result.getCommentOrPost();
                        if (comment != null) {
                            addItem(toCommentItem(comment));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onPostClicked(long id) {
        focusItem(id, 0);
    }

    /**
     * The reference id is ignored; both overloads just focus the clicked item.
     */
    @Override
    protected void onPostClicked(long id, long refId) {
        focusItem(id, 0);
    }

    @Override
    protected void onItemRemoved(long id) {
    }

    @Override
    protected View createHeaderView() {
        return null;
    }
}
