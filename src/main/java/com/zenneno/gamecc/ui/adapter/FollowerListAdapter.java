/*
 * Shows followers as a count header followed by one row per user with avatar and display name. Row
 * type 0 is the header and type 1 a user row; nothing is pinned.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.Resource;
import io.swagger.client.model.User;

import java.util.List;

public class FollowerListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context context;

    public FollowerListAdapter(Context context, LayoutInflater inflater) {
        super(inflater);
        this.context = context;
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        if (sectionType == 0) {
            setText(0, (String)value);
        } else {
            // Child index 0 is the avatar and 1 the title, following getChildViewIds for type 1.
            User user = (User)value;
            if (user != null) {
                Resource resource = user.getAvatarUrl();
                if (resource != null) {
                    ImageLoader.getInstance().displayImage(ImageUtils.getSmall(resource), imageView(0));
                } else {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_avatar, imageView(0));
                }

                setText(1, user.getDisplayname());
            }
        }
    }

    @Override
    protected int[] getChildViewIds(int i) {
        if (i == 1) {
            int[] ids = {
                    R.id.iv_avatar,
                    R.id.tv_title
            };
            return ids;
        } else {
            int[] ids = {
                    R.id.tv_title
            };
            return ids;
        }
    }

    @Override
    public boolean isPinnedViewType(int i) {
        return false;
    }

    @Override
    protected int getChildLayout(int i) {
        if(i == 1){
            return R.layout.list_item_follower;
        }

        return R.layout.list_item_summary;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * True only for user rows, letting callers tell them from the header.
     */
    public boolean isFollowerItem(int position) {
        return getItemViewType(position) == 1;
    }

    /**
     * Appends a header whose text is the count label followed by the list size, for example the
     * label then 5 for five users, then a type 1 row per user.
     */
    public void setFollowers(List<User> followers) {
        addItem(0, context.getResources().getString(R.string.follower_count) + followers.size());
        addItems(1, followers);
    }
}
