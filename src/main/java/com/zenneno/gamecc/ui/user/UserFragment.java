package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * A user's profile page. It has no content yet.
 */
public class UserFragment extends DialogFragment {
    @Inject
    public UserFragment() {
    }
}
