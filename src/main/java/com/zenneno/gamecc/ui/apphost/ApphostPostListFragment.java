/*
 * Shows the posts of the presenter's host as a timeline paged from the server API, and opens the
 * comment screen for a tapped post or for the add action. createPager reads the host id once, so
 * the pager keeps asking for that host even if the presenter's host changes later. Each page's
 * posts go through feedItems and toTimelineItem into the list, and then the adapter's has-more
 * flag and the views are updated.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.ui.main.PostListFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

public class ApphostPostListFragment extends PostListFragment implements ApphostContract.FragmentView {
    private ApphostContract.Presenter presenter;

    @Override
    protected SWGResourcePager<Post> createPager() {
        // Captured when the pager is made, which needs the presenter set in onAttach. A null value
        // is passed on unchanged to listApphostPosts.
        final Long hostId = presenter.getHostId();
        return new SWGResourcePager<Post>() {

            @Override
            protected Object getId(Post resource) {
                return resource.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                presenter.getServerApi().listApphostPosts(hostId, page).subscribe(new rx.Observer<ListPostApiResp>() {
                    @Override
                    public void onNext(ListPostApiResp response) {
                        // Each post returned by feedItems is converted and appended in order.
                        // hasMore is read only after the page has been fed.
                        for (Post post : feedItems(response.getResults(), response.getCount())) {
                            ApphostPostListFragment.this.addItem(toTimelineItem(post));
                        }
                        // updateViews() runs after success and error. On error no items are added.
                        adapter.setHasMore(hasMore());
                        updateViews();
                    }

                    @Override
                    public void onError(Throwable e) {
                        updateViews();
                        // The toast is guarded because getActivity is null once the fragment is
                        // detached, while updateViews runs either way.
                        if (isAdded())
                            ToastUtils.show(getActivity(), R.string.failed_to_load);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
            }
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_add) {
            // Opens the comment screen with post id 0 and the current host. Without a host nothing
            // opens, yet returning true still marks the item as handled.
            if (presenter.getHost() != null) {
                startActivity(PostCommentActivity.newAppHostIntent(0L, presenter.getHost()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getActivity() is cast to ApphostActivity, so hosting this fragment elsewhere throws
        // ClassCastException.
        ApphostActivity activity = (ApphostActivity)getActivity();
        setPresenter(activity.getPresenter());
    }

    @Override
    protected void openPostComments(Long postId) {
        // Looks the post up in the pager by id; an id that is no longer in the pager opens
        // nothing.
        Post post = pager.item(postId);
        if (post != null) {
            startActivity(PostCommentActivity.newAppHostIntent(post.getId(), presenter.getHost()));
        }
    }
}
