package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.main.PostListFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

public class ApphostPostListFragment extends PostListFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    @Override
    protected SWGResourcePager<Post> createPager() {
        // hostId is read once, when the pager is created. A later change of host does not reach
        // this pager.
        final Long hostId = presenter.getHostId();
        return new SWGResourcePager<Post>() {

            @Override
            protected Object getId(Post resource) {
                return resource.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                presenter.getServerApi().listApphostPosts(hostId, page).a(new i.d_2<ListPostApiResp>() {
                    @Override
                    public void onNext(ListPostApiResp response) {
                        for (Post post : feedItems(response.getResults(), response.getCount())) {
                            ApphostPostListFragment.this.a(toTimelineItem(post));
                        }
                        // r0() runs after both success and error. On error no items are added.
                        Y.a(hasMore());
                        r0();
                    }

                    @Override
                    public void onError(Throwable e) {
                        r0();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
        };
    }

    @Override
    public boolean b(MenuItem item) {
        int itemId = item.getItemId();
        // action_add is reported as handled even when there is no host and nothing opens.
        if (itemId == R.id.action_add) {
            if (presenter.getHost() != null) {
                a(PostCommentActivity.newAppHostIntent(0L, presenter.getHost()));
            }
            return true;
        }
        return super.b(item);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // g() is cast to ApphostActivity, so hosting this fragment elsewhere throws
        // ClassCastException.
        ApphostActivity activity = (ApphostActivity)g();
        setPresenter(activity.getPresenter());
    }

    @Override
    protected void openPostComments(Long postId) {
        // An id not held by the pager does nothing.
        Post post = pager.item(postId);
        if (post != null) {
            a(PostCommentActivity.newAppHostIntent(post.getId(), presenter.getHost()));
        }
    }
}
