package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * The signed-in user's messages. It has no content yet.
 */
public class UserMeMessageFragment extends DialogFragment {
    @Inject
    public UserMeMessageFragment() {
    }
}
