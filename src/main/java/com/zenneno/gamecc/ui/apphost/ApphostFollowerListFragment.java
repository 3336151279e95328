/*
 * Shows a paged list of the users returned by listApphostUsers for the presenter's host id, loaded
 * through FollowerPager. resetAdapter copies the inherited items into a FollowerListAdapter when
 * the adapter is created and again on every refresh. Tapping a row the adapter marks as a follower
 * opens that user's profile. Long presses are not handled, and the options menu is emptied. The
 * presenter comes from the hosting ApphostActivity in onAttach, and FollowerPager reads it from
 * here.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.TypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.helper.ResourcePager;
import com.zenneno.gamecc.ui.adapter.FollowerListAdapter;
import com.zenneno.gamecc.ui.component.list.ItemListFragment;
import com.zenneno.gamecc.ui.component.list.PagedItemFragment;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.User;

import javax.inject.Inject;

public class ApphostFollowerListFragment extends PagedItemFragment<User> implements ApphostContract.FragmentView {
    /**
     * Package-private so that FollowerPager can reach the server API and host id through the
     * fragment.
     */
    ApphostContract.Presenter presenter;
    private FollowerListAdapter followerAdapter;

    @Inject
    public ApphostFollowerListFragment() {
    }

    // Refills the adapter with the currently loaded items.
    private void resetAdapter() {
        // The adapter is null until createAdapter runs, so earlier refreshes skip the copy.
        if (followerAdapter != null) {
            followerAdapter.clear();
            followerAdapter.setFollowers(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    protected int getErrorMessage() {
        return R.string.error_defaut;
    }

    @Override
    protected TypeAdapter createAdapter() {
        followerAdapter = new FollowerListAdapter(getContext(), getActivity().getLayoutInflater());
        resetAdapter();
        return followerAdapter;
    }

    @Override
    protected ItemListFragment<User> refreshList() {
        // The adapter is refilled from the items held at this moment, before the inherited refresh
        // runs.
        resetAdapter();
        super.refreshList();

        return this;
    }

    @Override
    protected int getLoadingMessage() {
        return R.string.loading_items;
    }

    @Override
    protected ResourcePager<User> createPager() {
        return new FollowerPager(this);
    }

    @Override
    public boolean onListItemLongClick(ListView l, View v, int position, long id) {
        if (!isUsable()) {
            return false;
        }

        return false;
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ApphostActivity activity = (ApphostActivity) getActivity();
        setPresenter(activity.getPresenter());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every item from the menu, including any added by the activity, so this screen
        // shows no options.
        menu.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Rows the adapter does not mark as followers are ignored, so the cast to User below runs
        // only on follower rows.
        if (followerAdapter == null || !followerAdapter.isFollowerItem(position))
            return;

        User user = (User) followerAdapter.getItem(position);
        openUser(user);
    }

    private void openUser(User user) {
        if (user == null)
            return;

        // Opens the user's main profile fragment, passing the user id as a long.
        startActivity(UserActivity.createIntent(user.getId().longValue(), "com.zenneno.gamecc.extra.user.fragment.main"));
    }
}
