/*
 * Holds the state of one post screen and the services its parts share. The activity sets the post
 * id and, when the post belongs to an app host, the anchor id and title. loadPost then fetches the
 * post and switches to the comment fragment whether or not a post arrived. The login and edit
 * checks read the account manager's active user id fresh on every call.
 */
package com.zenneno.gamecc.ui.post;

import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import io.swagger.client.model.Post;

import rx.Subscriber;

import javax.inject.Inject;

/**
 * Shared by PostCommentActivity and its comment and editor fragments. It holds the post being
 * shown (by id, then the loaded post) and the app host the post belongs to, if any.
 */
public class PostPresenter implements PostContract.Presenter {
    private AccountDataManager accountManager;
    private ServerApi serverApi;
    private BatchFileUploader batchUploader;
    /**
     * Must be set before loadPost, which calls it without a null check.
     */
    private PostContract.View view;

    /**
     * Stays 0 until setPostId; loadPost fetches whatever id is set at that moment.
     */
    private long postId;
    /**
     * Null until loadPost succeeds or setPost is called.
     */
    private Post post;
    private long anchor;
    private String anchorTitle;

    @Inject
    public PostPresenter(AccountDataManager accountDataManager,
                         ServerApi serverApi,
                         BatchFileUploader batchFileUploader) {
        this.accountManager = accountDataManager;
        this.serverApi = serverApi;
        this.batchUploader = batchFileUploader;
    }

    public void setView(PostContract.View view) {
        this.view = view;
    }

    /**
     * Fetches the post by id, with the progress shown meanwhile, then shows the comments. On
     * failure the post stays null, and the comment fragment closes the screen.
     */
    public void loadPost() {
        view.setProgressVisible(true);
        // Progress is hidden on both outcomes, so onCompleted has nothing left to do.
        serverApi.getPost(postId).subscribe(new Subscriber<Post>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.setProgressVisible(false);
                view.showCommentFragment();
            }

            @Override
            public void onNext(Post result) {
                view.setProgressVisible(false);
                post = result;
                view.showCommentFragment();
            }
        });
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    @Override
    public long getPostId() {
        return postId;
    }

    @Override
    public Post getPost() {
        return post;
    }

    @Override
    public void setPost(Post post) {
        this.post = post;
    }

    public void setAnchor(long appHostId, String title) {
        this.anchor = appHostId;
        this.anchorTitle = title;
    }

    /**
     * The app host id, or 0 when the post has no app host.
     */
    public long getAnchor() {
        return anchor;
    }

    /**
     * The app host's title, used as the post's tag, or null.
     */
    public String getTag() {
        return anchorTitle;
    }

    /**
     * An active user id of 0 means nobody is logged in.
     */
    @Override
    public Boolean isLoggedIn() {
        return 0 != accountManager.getActiveUserId();
    }

    /**
     * True for the post's own author, the only one offered the edit action.
     */
    @Override
    public Boolean canEdit() {
        // The null check covers calls made before loading finishes. With active user 42 and a post
        // by user 42 this is true; when signed out, isLoggedIn fails first.
        return isLoggedIn() && post != null && post.getUserId() == accountManager.getActiveUserId();
    }

    /**
     * The reply target is kept by the comment view; the presenter holds none.
     */
    @Override
    public void clearReplyTarget() {
    }

    @Override
    public ServerApi getServerApi() {
        return serverApi;
    }

    @Override
    public BatchFileUploader getBatchUploader() {
        return batchUploader;
    }
}
