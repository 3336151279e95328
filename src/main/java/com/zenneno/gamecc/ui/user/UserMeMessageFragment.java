/*
 * Reuses UserMessageFragment's message list but never opens the send box. A tap on a message
 * starts a new UserActivity for that message's sender, using the message extra.
 */
package com.zenneno.gamecc.ui.user;

import io.swagger.client.model.Comment;

import javax.inject.Inject;

/**
 * The messages the signed-in user received. Tapping one opens the messages with its sender.
 */
public class UserMeMessageFragment extends UserMessageFragment {
    @Inject
    public UserMeMessageFragment() {
    }

    @Override
    protected void openMessageBox() {
    }

    @Override
    protected void onPostClicked(long id, long commentId) {
        Comment message = pager.item(commentId);
        if (message != null)
            startActivity(UserActivity.createIntent(message.getUserId(), "com.zenneno.gamecc.extra.user.fragment.message"));
    }
}
