/*
 * Composes a new post or changes or deletes an existing one, and sends the result through the
 * server API. setupEditor must be called before the view is created: it fills a NewPost draft that
 * onCreateView copies into the editor and that validateAndSubmit later overwrites with the typed
 * text and uploaded images. Photos arrive as PhotoEvents on the default EventBus; each is shown at
 * once and uploaded by the presenter's batch uploader, whose callbacks record every finished
 * upload's storage object by local URI. submitPost chooses create, patch or delete from whether a
 * post was given and whether the draft still exists, and reports the outcome to the
 * PublishListener.
 */
package com.zenneno.gamecc.ui.post;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.util.AlertUtils;
import com.zenneno.gamecc.util.StrUtils;
import com.zenneno.gamecc.util.ToastUtils;
import com.privania.app.camera.CameraLauncher;
import com.privania.app.model.PhotoEvent;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.Attachment;
import io.swagger.client.model.Location;
import io.swagger.client.model.NewAttachment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.datafans.android.timeline.fragment.EditorFragment;

public class PostEditorFragment extends EditorFragment
        implements PostContract.FragmentView {

    private PostContract.Presenter presenter;
    private PublishListener publishListener;
    /**
     * Maps an image URL to its uploaded storage object; only URLs in this map are sent as
     * attachments. Filled by successful uploads and, in onCreateView, by the edited post's
     * attachments.
     */
    private Map<String, String> ossObjects = new HashMap<>();
    /**
     * 0 means no app host; a non-zero id sends new posts to that host's endpoint instead of the
     * square.
     */
    private long appHostId = 0;
    /**
     * The post being edited, or null when composing a new one.
     */
    private Post post;
    /**
     * Set by the activity before the fragment is created, and consumed once in onCreate.
     */
    private boolean cameraPending = false;

    @Inject
    public PostEditorFragment() {}

    /**
     * The draft sent to the server. It becomes null after clearComments, which selects deletion in
     * submitPost.
     */
    private NewPost newPost;

    /**
     * Covers three cases. With no post, a new one is created: through the app-host endpoint when
     * appHostId is non-zero, through the square endpoint otherwise. A post with a draft is
     * patched, and a post without a draft is deleted. Each success calls the matching listener
     * method; a failure only shows a toast.
     */
    private void submitPost() {
        if (post == null) {
            (appHostId != 0 ? presenter.getServerApi().addApphostPost(appHostId, newPost)
                    : presenter.getServerApi().addSquarePost(newPost))
                    .subscribe(new rx.Observer<PostPostApiResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    ToastUtils.show(PostEditorFragment.this.getActivity(), R.string.post_pulish_failed);
                }

                @Override
                public void onNext(PostPostApiResp result) {
                    Post post = result.getCommentOrPost();
                    // The listener is told only when the response carries a post.
                    if (PostEditorFragment.this.publishListener != null && post != null)
                        PostEditorFragment.this.publishListener.onPublished(post);
                }
            });
        } else if (newPost != null) {
            presenter.getServerApi().patchPost(post.getId(), newPost)
                    .subscribe(new rx.Observer<Post>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show(PostEditorFragment.this.getActivity(), R.string.post_modify_failed);
                        }

                        @Override
                        public void onNext(Post post) {
                            if (PostEditorFragment.this.publishListener != null)
                                PostEditorFragment.this.publishListener.onPublished(post);
                        }
                    });
        } else {
            presenter.getServerApi().deletePost(post.getId())
                    .subscribe(new rx.Observer<Void>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastUtils.show(PostEditorFragment.this.getActivity(), R.string.post_delete_failed);
                        }

                        @Override
                        public void onNext(Void aVoid) {
                            if (PostEditorFragment.this.publishListener != null)
                                PostEditorFragment.this.publishListener.onDeleted();
                        }
                    });
        }
    }

    private void validateAndSubmit() {
        // Checks run in order: login first, then a minimum length of 8 characters, so "short" (5
        // characters) shows the too-short toast and nothing is sent.
        if (!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return;
        }

        String content = getContent();
        if (content.length() < 8) {
            ToastUtils.show(getActivity(), R.string.post_too_short);
            return;
        }

        // No draft means setupEditor was never called or the draft was cleared, so there is
        // nothing to submit.
        if (newPost == null)
            return;

        // The title is an excerpt of the body, replacing any title copied from the edited post.
        newPost.setTitle(StrUtils.excerpt(content));
        newPost.setContent(content);

        List<NewAttachment> attachments = new ArrayList<>();
        // Images whose upload has not finished, or has failed, have no storage object yet and are
        // left out: two images with only the first one uploaded send one attachment.
        for (String url : getImageUrls()) {
            if (ossObjects.containsKey(url)) {
                NewAttachment a = new NewAttachment();
                a.setType("photo");
                a.setUrl(url);
                a.setOssObject(ossObjects.get(url));
                attachments.add(a);
            }
        }
        newPost.setAttachments(attachments);

        submitPost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so PhotoEvents stop reaching a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets onEventMainThread receive PhotoEvents.
        EventBus.getDefault().register(this);

        setHasOptionsMenu(true);
        // The uploader's delegate is replaced on each create, so only the newest editor gets
        // progress and results. A success shows the image at full progress and stores its storage
        // object under the local URI; a failure marks the image as failed and keeps it out of the
        // attachments.
        presenter.getBatchUploader().setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
            @Override
            public Context getContext() {
                return PostEditorFragment.this.getContext();
            }

            @Override
            public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
                if (success) {
                    setUploadProgress(info.localUri.toString(), 1.0);
                    ossObjects.put(info.localUri.toString(), info.remoteInfo.getOssObject());
                } else {
                    ToastUtils.show(PostEditorFragment.this.getActivity(), R.string.pic_upload_failed);
                    markUploadFailed(info.localUri.toString());
                }
            }

            @Override
            public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double value) {
                setUploadProgress(info.localUri.toString(), value);
            }
        });

        // The flag is cleared before opening, so the camera launches only once even if onCreate
        // runs again.
        if (cameraPending) {
            cameraPending = false;
            openCamera();
        }
    }

    @Override
    protected void onPublishToSquareChanged(boolean publish) {
        super.onPublishToSquareChanged(publish);
        // The draft is null before setupEditor, so a toggle at that point changes only the base
        // class state.
        if (newPost != null)
            newPost.setPublishToSquare(publish);
    }

    public void setCameraPending(boolean autoCamera) {
        this.cameraPending = autoCamera;
    }

    /**
     * EventBus delivers this on the main thread. The image is added to the editor before the login
     * check, so a logged-out user sees it, but it is never uploaded and therefore never attached.
     */
    public void onEventMainThread(PhotoEvent event) {
        Uri uri = event.getUri();
        addImage(uri.toString());
        if (!presenter.isLoggedIn()) {
            AlertUtils.showNeedLogin(getActivity());
            return;
        }
        presenter.getBatchUploader().batchUpload(new Uri[]{uri});
    }

    @Override
    protected void onImageRemoved(String uri) {
        // not implemented.
    }

    @Override
    protected void openCamera() {
        CameraLauncher.getInstance().open(getActivity());
    }

    @Override
    protected void clearComments() {
        super.clearComments();
        // When an existing post is being edited, dropping the draft makes submitPost take its
        // delete branch.
        newPost = null;
        submitPost();
    }

    /**
     * Callbacks for a successful publish or edit, which receive the server's post, and for a
     * successful delete.
     */
    interface PublishListener {
        void onPublished(Post post);

        void onDeleted();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The keyboard is hidden for every menu item before the item is handled.
        hideKeyboard();
        if (item.getItemId() == R.id.action_text) {
            validateAndSubmit();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    public void setPresenter(PostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a PostCommentActivity host.
        setPresenter(((PostCommentActivity) getActivity()).getPresenter());
    }

    /**
     * Prepares the editor for a new post (post == null) or for editing an existing one.
     */
    public void setupEditor(long appHostId, Post post, PublishListener listener) {
        // A fresh draft is made on each call, so nothing from an earlier setup carries over.
        this.newPost = ServerApi.newPost();
        this.publishListener = listener;
        this.post = post;
        this.appHostId = appHostId;
        Boolean publishToSquare = true;

        if (post != null) {
            List<NewAttachment> newAttachments = new ArrayList<>();
            for (Attachment a : post.getAttachments()) {
                NewAttachment na = new NewAttachment();
                na.setType(a.getType());
                Resource url = a.getUrl();
                if (url != null) {
                    na.setUrl(url.getOriginalUrl());
                    na.setOssObject(url.getOssObject());
                }
                newAttachments.add(na);
            }
            newPost.setAttachments(newAttachments);
            newPost.setTitle(post.getTitle());
            newPost.setContent(post.getContent());
            newPost.setLocation(post.getLocation());

            // For an edited post, an existing related id wins, then the app host; only when
            // neither is set is the post sent to the square.
            Long relatedId = post.getRelatedId();
            if (relatedId != null && relatedId > 0)
                newPost.setRelatedId(relatedId);
            else if (appHostId > 0)
                newPost.setRelatedId(appHostId);
            else
                newPost.setPublishToSquare(publishToSquare);
        } else {
            // New posts get a placeholder location whose city is "-". With an app host, the post
            // is tied to it and kept off the square: appHostId 5 gives relatedId 5 and
            // publishToSquare false, while 0 gives publishToSquare true.
            Location location = new Location();
            location.setCity("-");
            newPost.setLocation(location);

            if (appHostId > 0) {
                newPost.setRelatedId(appHostId);
                publishToSquare = false;
            }
            newPost.setPublishToSquare(publishToSquare);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // Fills the view from the draft, so setupEditor must run before the view is created; a
        // null draft leaves the editor empty. Existing attachments go into ossObjects, so they
        // count as already uploaded.
        if (newPost != null) {
            setContent(newPost.getContent());
            for (NewAttachment a : newPost.getAttachments()) {
                String url = a.getUrl();
                if (url != null) {
                    addImage(a.getUrl());
                    ossObjects.put(url, a.getOssObject());
                }
            }
            // Edit mode is on only when an existing post was given.
            setEditMode(post != null);
            setPublishToSquare(newPost.isPublishToSquare());
        }
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();

        inflater.inflate(R.menu.menu_text, menu);
        menu.findItem(R.id.action_text).setTitle(getResources().getString(R.string.action_publish));
    }
}
