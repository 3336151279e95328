/*
 * Shows one user's posts through PostListFragment's timeline by supplying a pager whose pages come
 * from the user-posts endpoint. onAttach takes the presenter and the page user id from the hosting
 * UserActivity, and the pager's fetches rely on both.
 */
package com.zenneno.gamecc.ui.user;

import android.content.Context;

import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.main.PostListFragment;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

import rx.Observer;

import javax.inject.Inject;

/**
 * The posts of UserActivity's user, on the square timeline.
 */
public class UserPostListFragment extends PostListFragment {
    private UserPresenter presenter;
    private long userId;

    @Inject
    public UserPostListFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        UserActivity activity = (UserActivity) getActivity();
        presenter = activity.getPresenter();
        userId = activity.getPageUserId();
    }

    @Override
    protected SWGResourcePager<Post> createPager() {
        return new SWGResourcePager<Post>() {
            @Override
            protected Object getId(Post item) {
                return item.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                presenter.getServerApi().listUserPosts(userId, page).subscribe(new Observer<ListPostApiResp>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed page adds no rows and shows no message, but the views are still
                        // refreshed.
                        updateViews();
                    }

                    @Override
                    public void onNext(ListPostApiResp resp) {
                        for (Post post : feedItems(resp.getResults(), resp.getCount()))
                            addItem(toTimelineItem(post));
                        // After each page, the adapter's load-more state follows the pager's
                        // hasMore.
                        adapter.setHasMore(hasMore());
                        updateViews();
                    }
                });
            }
        };
    }
}
