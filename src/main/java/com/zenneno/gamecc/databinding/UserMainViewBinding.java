/*
 * Abstract binding for a user profile screen. It receives seven views, but only the avatar, info,
 * location and nick views are stored as public final fields.
 */
package com.zenneno.gamecc.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zenneno.gamecc.ui.component.ViewPager;
import com.zenneno.gamecc.ui.component.tab.SlidingTabLayout;

public abstract class UserMainViewBinding extends ViewDataBinding {

    public final ImageView userAvatar;

    public final TextView userInfo;

    public final TextView userLocation;

    public final TextView userNick;

    /**
     * Views arrive by position, so the subclass must keep this order. The slidingTabsLayout, user
     * and vpPages arguments go unused here, so those views are not reachable through this binding.
     */
    protected UserMainViewBinding(Object bindingComponent, View root, int localFieldCount, final SlidingTabLayout slidingTabsLayout, final LinearLayout user, final ImageView userAvatar, final TextView userInfo, final TextView userLocation, final TextView userNick, final ViewPager vpPages) {
        super(bindingComponent, root, localFieldCount);
        this.userAvatar = userAvatar;
        this.userInfo = userInfo;
        this.userLocation = userLocation;
        this.userNick = userNick;
    }

}
