package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * The signed-in user's own page. It has no content yet.
 */
public class UserMeFragment extends DialogFragment {
    @Inject
    public UserMeFragment() {
    }
}
