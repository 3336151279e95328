/*
 * Pairs the post screen's view and presenter roles. The activity implements View, both fragments
 * implement FragmentView, and the presenter exposes the post and its id, login and edit rights,
 * the server API and the image uploader.
 */
package com.zenneno.gamecc.ui.post;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;

import io.swagger.client.model.Post;

public interface PostContract {
    interface View {
        void showCommentFragment();
        void setProgressVisible(Boolean visible);
    }

    interface FragmentView extends BaseView<Presenter> { }

    interface Presenter extends BasePresenter {
        Boolean isLoggedIn();
        Boolean canEdit();
        ServerApi getServerApi();
        BatchFileUploader getBatchUploader();
        long getPostId();
        Post getPost();
        void setPost(Post post);
        void clearReplyTarget();
    }
}
