/*
 * Supplies the drawer's seven rows: a user row at position 0 and six fixed entries from ENTRIES.
 * refresh caches the user row's name and avatar, reading the account manager that
 * NavigationDrawerFragment.setUp assigns, and both stay null until refresh runs. Two view types
 * keep the two layouts from being recycled into each other's rows.
 */
package com.zenneno.gamecc.ui.component.nav;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.resource.AccountDataManager;

/**
 * The drawer rows. Row 0 shows the signed-in user, or a sign-in entry; rows 1 to 6 are the
 * entries MainActivity handles by position.
 */
public class NavigationDrawerAdapter extends BaseAdapter {
    /**
     * String resource ids. Row n shows ENTRIES[n - 1], and the same id becomes that row's item id.
     */
    private static final int[] ENTRIES = {
            R.string.drawer_message,
            R.string.drawer_post,
            R.string.drawer_coupon,
            R.string.drawer_balance,
            R.string.get_gamecc_server,
            R.string.drawer_setting
    };

    private final Context context;
    /**
     * Set by NavigationDrawerFragment.setUp.
     */
    AccountDataManager accountDataManager;
    private String userName;
    private String userAvatar;

    /**
     * A drawer row. The user row has id -1, as it is no entry of MainActivity.
     */
    public static class Entry {
        private final int id;

        Entry(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public NavigationDrawerAdapter(Context context) {
        this.context = context;
    }

    /**
     * False while accountDataManager is unset, and whenever the active user id is 0.
     */
    boolean isSignedIn() {
        return accountDataManager != null && accountDataManager.getActiveUserId() != 0;
    }

    /**
     * Reads the signed-in user again.
     */
    public void refresh() {
        Account account = accountDataManager == null ? null : accountDataManager.getActiveAccount();
        // When signed out, the row shows the sign-in text instead of a display name.
        userName = isSignedIn() ? account.getDisplayName() : context.getString(R.string.drawer_sign_in);
        userAvatar = account == null ? null : account.getAvatarUrl();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One user row plus six entries, 7 rows in all.
        return ENTRIES.length + 1;
    }

    @Override
    public Entry getItem(int position) {
        // Builds a new Entry on each call. getItemId passes its id on, so an entry's item id is
        // its string resource id and the user row's is -1.
        return new Entry(position == 0 ? -1 : ENTRIES[position - 1]);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches the two types from getViewTypeCount, so a recycled convertView always has the
        // layout its position needs.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when nothing is recycled; the view type check guarantees a recycled view
        // has the right layout for this position.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(position == 0
                    ? R.layout.list_item_follower : R.layout.list_item_summary, parent, false);
        TextView title = (TextView) convertView.findViewById(R.id.tv_title);
        if (position == 0) {
            title.setText(userName);
            ImageView avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            ImageLoader.getInstance().displayImage(userAvatar, avatar);
        } else {
            title.setText(ENTRIES[position - 1]);
        }
        return convertView;
    }
}
