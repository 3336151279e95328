/*
 * Lists messages with one user in a comment-style view and lets the user send new ones. onAttach
 * takes the presenter and the page user id from UserActivity. onActivityCreated builds the pager
 * once and asks it for the first page, and each fetched page is turned into CommentItem rows. A
 * successful send reloads the list from the start and reopens the send box. Subclasses override
 * openMessageBox and the click handling.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Context;
import android.os.Bundle;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.component.CommentViewFragment;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.Comment;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.PostCommentApiResp;

import net.datafans.android.timeline.item.CommentItem;

import rx.Observer;

import javax.inject.Inject;

/**
 * Messages with another user, newest first, and the box to send one. A message is a comment row:
 * its user is the sender.
 */
public class UserMessageFragment extends CommentViewFragment {
    protected UserPresenter presenter;
    protected long userId;
    /**
     * While this fragment object lives, the pager and its loaded items survive view recreation.
     * onActivityCreated builds a pager only when this field is null, so page one is fetched once
     * rather than on every new view.
     */
    protected SWGResourcePager<Comment> pager;

    @Inject
    public UserMessageFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UserActivity activity = (UserActivity) getActivity();
        presenter = activity.getPresenter();
        userId = activity.getPageUserId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pager == null) {
            pager = createPager();
            pager.next();
        }
        // This runs on every view creation, unlike the fetch above, so the send box comes back
        // each time.
        openMessageBox();
    }

    protected void openMessageBox() {
        startReply(0, null);
    }

    private SWGResourcePager<Comment> createPager() {
        return new SWGResourcePager<Comment>() {
            @Override
            protected Object getId(Comment item) {
                return item.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                presenter.getServerApi().listMessages(userId, page).subscribe(new Observer<ListCommentApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // getActivity() returns null once the fragment is detached, so a failure
                        // that arrives late shows no toast.
                        if (getActivity() != null)
                            ToastUtils.show(getActivity(), R.string.failed_to_load);
                    }

                    @Override
                    public void onNext(ListCommentApiResp resp) {
                        // Every message that feedItems returns for this page becomes a row; the
                        // adapter's load-more state then follows the pager's hasMore.
                        for (Comment message : feedItems(resp.getResults(), resp.getCount()))
                            addItem(toItem(message));
                        adapter.setHasMore(hasMore());
                        updateViews();
                    }
                });
            }
        };
    }

    private CommentItem toItem(Comment message) {
        CommentItem item = new CommentItem();
        item.id = message.getId();
        item.userId = message.getUserId();
        // Uses the small thumbnail, else the original URL, else the bundled default avatar when
        // the message has no avatar.
        item.avatar = message.getUserAvatarUrl() == null ? "drawable://" + R.drawable.default_avatar
                : ImageUtils.getSmall(message.getUserAvatarUrl());
        item.displayName = message.getUserDisplayname();
        item.refDisplayName = message.getRefUserDisplayname();
        item.content = message.getContent();
        item.datetime = message.getDatetime();
        return item;
    }

    @Override
    protected void postComment(long refCommentId, long cachedId, String content) {
        // refCommentId and cachedId are ignored here: every message goes to userId and is never
        // sent as a reply to an earlier one.
        presenter.getServerApi().sendMessage(userId, content).subscribe(new Observer<PostCommentApiResp>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (getActivity() != null)
                    ToastUtils.show(getActivity(), R.string.post_reply_failed);
                // The box is reopened after a failure too, so the user can try sending again.
                openMessageBox();
            }

            @Override
            public void onNext(PostCommentApiResp resp) {
                // A successful send reloads from page one so the new message shows up.
                onRefresh();
                openMessageBox();
            }
        });
    }

    @Override
    protected void onUserClicked(long userId) {
        startActivity(UserActivity.createIntent(userId, "com.zenneno.gamecc.extra.user.fragment.main"));
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        pager.next();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Rows are cleared and the pager reset before next(), so page one is fetched again into an
        // empty list instead of being appended to the old rows.
        clearItems();
        pager.reset();
        pager.next();
    }
}
