/*
 * Shows a profile by inflating a data-bound layout and then, on every resume, fetching the user
 * whose id the hosting UserActivity gives and filling the views. The binding field doubles as a
 * liveness flag: onDestroyView nulls it and both server callbacks check it, so a reply that lands
 * after the view is gone is dropped.
 */
package com.zenneno.gamecc.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.UserMainViewBinding;
import com.zenneno.gamecc.ui.component.DialogFragment;
import com.zenneno.gamecc.util.ImageUtils;
import com.zenneno.gamecc.util.ToastUtils;

import io.swagger.client.model.User;

import rx.Subscriber;

import javax.inject.Inject;

/**
 * A user's profile page: avatar, name, phone (the user's own only) and signature, loaded for
 * UserActivity's user id each time the page shows.
 */
public class UserFragment extends DialogFragment {
    private UserMainViewBinding binding;

    @Inject
    public UserFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.user_main_view, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserActivity activity = (UserActivity) getActivity();
        // This runs on each resume, so coming back to the page reloads the profile; the host must
        // be a UserActivity for the cast to hold.
        activity.getPresenter().getServerApi().getUser(activity.getPageUserId()).subscribe(new Subscriber<User>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (binding != null)
                    ToastUtils.show(getActivity(), R.string.failed_to_load);
            }

            @Override
            public void onNext(User user) {
                if (binding != null)
                    showUser(user);
            }
        });
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    private void showUser(User user) {
        binding.userNick.setText(user.getDisplayname());
        // The phone number goes into the view named userLocation.
        binding.userLocation.setText(user.getPhone());
        binding.userInfo.setText(user.getSignature());
        ImageLoader.getInstance().displayImage(user.getAvatarUrl() == null ? "drawable://" + R.drawable.default_avatar
                : ImageUtils.getMedium(user.getAvatarUrl()), binding.userAvatar);
    }
}
