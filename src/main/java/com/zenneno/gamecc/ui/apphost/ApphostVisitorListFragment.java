/*
 * Paged list of visitor entries for the current host. VisitorPager fetches pages through the
 * presenter, which onAttach takes from the ApphostActivity. The adapter is rebuilt from the loaded
 * items and the pager's total count on each refresh. Clicking a visitor row opens that post's
 * comments when the entry redirects to a post, and otherwise opens the user's profile.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.VisitorListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.ObjectId;
import io.swagger.client.model.User;
import io.swagger.client.model.UserWithAction;

import javax.inject.Inject;

public class ApphostVisitorListFragment extends PagedItemFragment<UserWithAction>
        implements ApphostContract.FragmentView {
    /**
     * Set in onAttach. VisitorPager reads it for every fetch, so fetches depend on the fragment
     * being attached.
     */
    ApphostContract.Presenter presenter;

    private VisitorListAdapter adapter;

    @Inject
    public ApphostVisitorListFragment() {
    }

    /**
     * Skipped while no adapter exists, before createAdapter runs; otherwise the adapter is cleared
     * and refilled with the items and the total count.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            adapter.clear();
            adapter.setVisitors(items, pager.getAllCount());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle instance) {
        super.onCreate(instance);
        setHasOptionsMenu(true);
    }

    @Override
    protected TypeAdapter createAdapter() {
        // The new adapter is filled at once, so items already loaded appear without waiting for a
        // refresh.
        adapter = new VisitorListAdapter(getContext(), getActivity().getLayoutInflater());
        refreshAdapter();
        return adapter;
    }

    @Override
    protected ItemListFragment<UserWithAction> refreshList() {
        // The adapter is refreshed before the parent refreshList runs.
        refreshAdapter();
        super.refreshList();
        return this;
    }

    @Override
    protected ResourcePager<UserWithAction> createPager() {
        return new VisitorPager(this);
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable()) {
        }
        return false;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be an ApphostActivity, and the presenter is
        // available from attach onward.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Leaves the menu empty, so this fragment adds no options even though it declares an
        // options menu.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        if (adapter == null) {
            return;
        }

        // Rows the adapter does not mark as visitor items are ignored.
        if (!adapter.isVisitorItem(position)) {
            return;
        }

        final UserWithAction userWithAction = (UserWithAction) adapter.getItem(position);

        ObjectId redirect = userWithAction.getRedirectTo();

        // For example, an entry whose redirect carries a post id opens that post's comments, while
        // an entry with no redirect, or a redirect without a post id, opens the user.
        if (redirect != null && redirect.getPostId() != null) {
            openPostComment(redirect.getPostId());
        } else {
            openUser(userWithAction.getUser());
        }
    }

    private void openPostComment(long id) {
        startActivity(PostCommentActivity.newAppHostIntent(id, presenter.getHost()));
    }

    private void openUser(User user) {
        // A null user makes the click do nothing.
        if (user == null) {
            return;
        }

        // Opens the user screen for this id, with an extra naming the main user fragment.
        Intent intent = UserActivity.createIntent(user.getId().longValue(), "com.zenneno.gamecc.extra.user.fragment.main");
        startActivity(intent);
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }
}
