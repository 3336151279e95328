/*
 * Shows square posts in the inherited post timeline, fetching pages through the presenter's server
 * API. The anonymous pager in createPager requests each page, converts the posts it gets back into
 * timeline items, appends them, updates the adapter's has-more flag and refreshes the views. A
 * failed request refreshes the views and shows a toast if the fragment is still added. onAttach
 * takes the presenter from MainActivity, and fetchItems depends on it being set. A long press is
 * routed by presenter.blessPost.
 */
package com.zenneno.gamecc.ui.main;

import android.content.Context;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.SWGResourcePager;
import com.zenneno.gamecc.util.ToastUtils;

import rx.Observer;

import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.Post;

public class SquarePostListFragment extends PostListFragment implements MainContract.FragmentView {

    /**
     * Set in onAttach; fetchItems and onItemLongClicked dereference it without a null check.
     */
    private MainContract.Presenter presenter;

    private boolean reloading = false;

    @Override
    protected SWGResourcePager<Post> createPager() {
        // Each fetch requests the page of square posts, passing "" for both remaining arguments.
        return new SWGResourcePager<Post>() {
            @Override
            protected Object getId(Post item) {
                return item.getId();
            }

            @Override
            protected void fetchItems(Integer page) {
                presenter.getServerApi().listSquarePosts(page, "", "").subscribe(new
                        Observer<ListPostApiResp>() {

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                updateViews();
                                // After detachment getActivity may return null, so the toast is
                                // shown only while the fragment is added.
                                if (isAdded())
                                    ToastUtils.show(getActivity(), R.string.failed_to_load);
                            }

                            @Override
                            public void onNext(ListPostApiResp respBody) {
                                // feedItems gets the page's results and total count; each post it
                                // returns is converted and appended.
                                for (Post item : feedItems(respBody.getResults(),
                                        respBody.getCount())) {
                                    addItem(toTimelineItem(item));
                                }

                                // hasMore is read after feedItems, so it reflects the page just
                                // loaded.
                                adapter.setHasMore(hasMore());
                                updateViews();
                            }
                        });
            }
        };
    }

    @Override
    protected void onItemLongClicked(long id) {
        // On a long press, posts that presenter.blessPost blesses take the normal click path. All
        // others open their comment thread.
        Post post = pager.item(id);
        if (presenter.blessPost(post))
            onPostClicked(id);
        else
            openPostComments(id);
    }

    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires MainActivity as host; any other activity throws ClassCastException.
        MainActivity activity = (MainActivity) getActivity();
        setPresenter(activity.getPresenter());
    }

    public void setReloading(Boolean reloading) {
        this.reloading = reloading;
    }
}
