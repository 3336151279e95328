package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * A user's posts. It has no content yet.
 */
public class UserPostListFragment extends DialogFragment {
    @Inject
    public UserPostListFragment() {
    }
}
