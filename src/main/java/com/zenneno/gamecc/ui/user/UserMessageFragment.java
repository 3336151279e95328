package com.zenneno.gamecc.ui.user;

import com.zenneno.gamecc.ui.component.DialogFragment;

import javax.inject.Inject;

/**
 * Messages with another user. It has no content yet.
 */
public class UserMessageFragment extends DialogFragment {
    @Inject
    public UserMessageFragment() {
    }
}
