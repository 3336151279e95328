/*
 * Robolectric tests run PostCommentActivity against the local test backend in `Backend` and check
 * the post screen's behaviour from end to end. They cover reading a post with paged comments,
 * replies, a new post with an album photo, a post on a host, editing and deleting, and the rules
 * for short text, failed or late uploads and signed-out users. Each test signs up an account,
 * seeds data through `ServerApi` and opens the screen with `start` or `open`. Views are reached by
 * child position inside the shown fragment, so the helpers depend on that layout order. Results
 * are read back through `visitor()`.
 */
package com.zenneno.gamecc.ui.post;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.UtilTest;

import com.privania.app.camera.ui.AlbumActivity;
import com.privania.app.camera.ui.PhotoProcessActivity;
import com.privania.app.model.PhotoEvent;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.util.PreferenceUtils;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Comment;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;

import net.datafans.android.timeline.item.CommentItem;
import net.datafans.android.timeline.item.PostItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class PostTest {

    /** The app started first (it restores the stored session), then the post screen. */
    private static PostCommentActivity open(Account account, Intent intent) throws IOException {
        // Only the activity is returned and its controller is dropped. Tests that must pause or
        // destroy the screen call `start` instead.
        return start(account, intent).get();
    }

    private static ActivityController<PostCommentActivity> start(Account account, Intent intent) throws IOException {
        Backend.start();
        // `commit` writes the flag synchronously, so it is stored before the main screen and the
        // post screen start.
        PreferenceUtils.getCodePreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("privacy_accepted", true).commit();
        Backend.startMain(account);
        ActivityController<PostCommentActivity> screen = Robolectric.buildActivity(PostCommentActivity.class, intent).setup();
        // The wait also ends when the activity is finishing, so a screen that closes itself does
        // not leave the test waiting for a fragment that never appears.
        Backend.idleUntil(() -> shown(screen.get()) != null || screen.get().isFinishing());
        return screen;
    }

    private static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /**
     * Publishes through the API rather than the UI and returns the created post from the
     * response's `getCommentOrPost`.
     */
    private static Post post(ServerApi api, String content) {
        NewPost post = ServerApi.newPost();
        post.setContent(content);
        post.setPublishToSquare(true);
        return await(api.addSquarePost(post)).getCommentOrPost();
    }

    /** The editor's column: tags, text, image row (in its scroller), square box, delete button. */
    private static ViewGroup editorColumn(PostCommentActivity activity) {
        // The column is the first child of the shown fragment's root view. The indexes used
        // elsewhere follow the order given in the comment above.
        return (ViewGroup) ((ViewGroup) shown(activity).getView()).getChildAt(0);
    }

    private static void publish(PostCommentActivity activity, String text) {
        ((EditText) editorColumn(activity).getChildAt(1)).setText(text);
        // The same menu item opens the editor for the author on the read screen, as the edit test
        // shows, and publishes once the editor is shown.
        shadowOf(activity).clickMenuItem(R.id.action_text);
    }

    // The post first, comments paged; a reply to a comment names its author, a reply to the post row none.
    @Test
    public void readPostAndCommentsPagedThenReplyAndComment() throws Exception {
        Account account = Backend.signUp("13716000001");
        ServerApi api = Backend.apiFor(account);
        Post post = post(api, "A post with many comments");
        // Seeding `PAGE_SIZE + 2` comments fills the first page and leaves two for the second.
        // With a page size of 20, that is 22 comments, 0 to 21.
        for (int i = 0; i < ServerApi.PAGE_SIZE + 2; i++) {
            NewComment c = new NewComment();
            c.setContent("comment " + i);
            await(api.commentPostAsyn(post.getId(), c));
        }

        PostCommentActivity activity = open(account, PostCommentActivity.newIntent(post.getId(), false));
        ViewGroup screen = (ViewGroup) shown(activity).getView();
        ListView list = (ListView) screen.getChildAt(0);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertTrue(((PostItem) list.getAdapter().getItem(0)).content.contains("A post with many comments"));
        // The count is the post row, one full page of comments and the loading row. With a page
        // size of 20 that gives 1 + 20 + 1 = 22.
        assertEquals(1 + ServerApi.PAGE_SIZE + 1, list.getAdapter().getCount()); // + the loading row
        // Selecting the last loaded comment brings the list to its end, which makes the adapter
        // fetch the next page.
        list.setSelection(ServerApi.PAGE_SIZE);
        // When the next page arrives, the loading row is gone and every comment is listed: 1 + 20
        // + 2 = 23 for a page size of 20.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1 + ServerApi.PAGE_SIZE + 2);
        // Comments are numbered from 0 and follow the post row, so the last row, at `PAGE_SIZE +
        // 2`, holds comment `PAGE_SIZE + 1`.
        assertEquals("comment " + (ServerApi.PAGE_SIZE + 1),
                ((CommentItem) list.getAdapter().getItem(ServerApi.PAGE_SIZE + 2)).content);

        ViewGroup bar = (ViewGroup) screen.getChildAt(1);
        // Position 0 is the post, so position 3 is the third comment, "comment 2".
        CommentItem target = (CommentItem) list.getAdapter().getItem(3);
        // The listener is called directly with a null view. A long press on a comment shows the
        // reply bar with that comment as its target.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, target.id);
        assertEquals(View.VISIBLE, bar.getVisibility());
        ((EditText) bar.getChildAt(0)).setText("a reply to comment 2");
        bar.getChildAt(1).performClick();
        // The sent reply is added at the end of the list, which raises the count by exactly one.
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1 + ServerApi.PAGE_SIZE + 3);
        CommentItem reply = (CommentItem) list.getAdapter().getItem(ServerApi.PAGE_SIZE + 3);
        assertEquals("a reply to comment 2", reply.content);
        // A reply to a comment carries the replied-to author's display name.
        assertEquals(target.displayName, reply.refDisplayName);

        // For the post row the listener is given the post id negated. This is how the row is told
        // apart from comment ids.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, -post.getId());
        ((EditText) bar.getChildAt(0)).setText("a comment on the post");
        bar.getChildAt(1).performClick();
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1 + ServerApi.PAGE_SIZE + 4);
        // The check reads from the server rather than the list. The last comment on page 1 is the
        // one just sent, and it names no referenced user.
        List<Comment> all = await(visitor().listPostComments(post.getId(), 1)).getResults();
        Comment last = all.get(all.size() - 1);
        assertEquals("a comment on the post", last.getContent());
        assertNull(last.getRefUserDisplayname());
    }

    // Rule: a reply that fails once its screen has closed is dropped without a word.
    @Test
    public void replyFailingAfterTheScreenClosed() throws Exception {
        Account account = Backend.signUp("13716000008");
        Post post = post(Backend.apiFor(account), "A post replied to in passing");
        ActivityController<PostCommentActivity> screen = start(account, PostCommentActivity.newIntent(post.getId(), false));
        ViewGroup column = (ViewGroup) shown(screen.get()).getView();
        ListView list = (ListView) column.getChildAt(0);
        Backend.idleUntil(() -> list.getAdapter().getCount() > 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, -post.getId());
        ViewGroup bar = (ViewGroup) column.getChildAt(1);
        ((EditText) bar.getChildAt(0)).setText("a reply sent while offline");
        // Uncaught exceptions from any thread are collected instead of ending the run. The
        // previous handler is put back in `finally`.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // With the server stopped, the reply request sent by the click fails.
            Backend.server.stop();
            bar.getChildAt(1).performClick();
            // The screen is destroyed before the failure can reach the main thread.
            screen.pause().stop().destroy();
            // The sleep gives the background request time to fail. Idling the main looper then
            // runs any callbacks it posted against the destroyed screen.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
        // A dropped reply raises neither a crash nor a toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // New post → album → crop → processed photo → uploaded → published on the square.
    @Test
    public void newPostWithAlbumPhotoGoesToSquare() throws Exception {
        Account account = Backend.signUp("13716000002");
        File shot = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera/shot.png"));
        // Registering the test media provider under the MediaStore authority lets the album's
        // image query see the row inserted below.
        Robolectric.setupContentProvider(UtilTest.MediaProvider.class, MediaStore.AUTHORITY);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, shot.getPath());
        values.put(MediaStore.Images.Media.DATE_ADDED, 1000);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        // Id 0 opens the editor for a new post rather than an existing post.
        PostCommentActivity activity = open(account, PostCommentActivity.newIntent(0, false));
        // The column's third child is the image scroller, and its first child is the row of
        // photos.
        ViewGroup images = (ViewGroup) ((ViewGroup) editorColumn(activity).getChildAt(2)).getChildAt(0);
        // The last child of the photo row is the camera button, which starts the album.
        images.getChildAt(images.getChildCount() - 1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), next.getComponent().getClassName());

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) album.getSupportFragmentManager().getFragments().get(0).getView();
        // The album shows the only inserted image as its first cell.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult crop = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop is asked to work on the album photo's file URI.
        assertEquals(Uri.fromFile(shot), crop.intent.getData());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // CropImageActivity is not run, so the test writes a PNG at the crop's output path as its
        // result.
        png(new File(cropped.getPath()));
        // Delivering RESULT_OK with the output URI makes the album start the photo processing
        // screen and close itself.
        shadowOf(album).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        next = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoProcessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(album.isFinishing());

        PhotoProcessActivity process = Robolectric.buildActivity(PhotoProcessActivity.class, next).setup().get();
        ((ViewGroup) ((ViewGroup) process.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        assertTrue(process.isFinishing());
        assertEquals(2, images.getChildCount()); // the photo, then the camera button
        // Publishing waits until the batch uploader reports every upload finished. The main looper
        // is then idled so the upload callbacks reach the editor.
        Backend.idleUntil(() -> activity.getPresenter().getBatchUploader().allFinish());
        ShadowLooper.idleMainLooper();

        publish(activity, "My first post with a photo");
        Backend.idleUntil(activity::isFinishing);
        // The newest square post, at index 0 of page 0, is the one just published.
        Post published = await(visitor().listSquarePosts(0, "", "")).getResults().get(0);
        assertEquals("My first post with a photo", published.getContent());
        assertEquals(1, published.getAttachments().size());
        // The attachment's original URL is downloaded and compared byte for byte with the cropped
        // file. This shows the upload stored the cropped image as it was.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder()
                .url(published.getAttachments().get(0).getUrl().getOriginalUrl()).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), stored);
    }

    // A new post on a host, and the rule: text under 8 characters is refused.
    @Test
    public void hostPostNeedsEightCharacters() throws Exception {
        Account account = Backend.signUp("13716000003");
        NewAppHost newHost = new NewAppHost();
        newHost.setName("PC-post");
        newHost.setTitle("Post host");
        // The host is created through the API, and its id and title shape the editor below.
        AppHost host = await(Backend.apiFor(account).createApphost(newHost)).getApphost();

        PostCommentActivity activity = open(account, PostCommentActivity.newAppHostIntent(0, host));
        // The editor's first child shows the host title as a tag, prefixed with "#".
        assertEquals("#Post host", ((TextView) editorColumn(activity).getChildAt(0)).getText().toString());
        // "short" has 5 characters, under the limit of 8. Publishing is refused with a toast and
        // the screen stays open.
        publish(activity, "short");
        assertEquals(activity.getString(R.string.post_too_short), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        publish(activity, "Eight or more characters");
        Backend.idleUntil(activity::isFinishing);
        Post published = await(visitor().listApphostPosts(host.getId(), 0)).getResults().get(0);
        assertEquals("Eight or more characters", published.getContent());
        // A host post is tied to the host's id and is not published to the square.
        assertEquals(host.getId(), published.getRelatedId());
        assertFalse(published.isPublishToSquare());
    }

    // The author edits, then deletes; another user is offered no edit.
    @Test
    public void authorEditsAndDeletesOthersCannot() throws Exception {
        Account account = Backend.signUp("13716000004");
        Post post = post(Backend.apiFor(account), "The text before the edit");
        // This second post belongs to the same account. It is read at the end by a different
        // account, for whom it is someone else's post.
        Post other = post(Backend.apiFor(account), "Someone else's post here");

        PostCommentActivity activity = open(account, PostCommentActivity.newIntent(post.getId(), false));
        // For the post's author, the text action on the read screen swaps in `PostEditorFragment`
        // filled with the current text.
        shadowOf(activity).clickMenuItem(R.id.action_text);
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity) instanceof PostEditorFragment);
        assertEquals("The text before the edit", ((EditText) editorColumn(activity).getChildAt(1)).getText().toString());
        publish(activity, "The text after the edit");
        Backend.idleUntil(activity::isFinishing);
        assertEquals("The text after the edit", await(visitor().getPost(post.getId())).getContent());

        PostCommentActivity again = open(account, PostCommentActivity.newIntent(post.getId(), false));
        shadowOf(again).clickMenuItem(R.id.action_text);
        ShadowLooper.idleMainLooper();
        ViewGroup column = editorColumn(again);
        // The delete button is the column's last child.
        column.getChildAt(column.getChildCount() - 1).performClick(); // delete
        Backend.idleUntil(again::isFinishing);
        assertTrue(await(visitor().listSquarePosts(0, "", "")).getResults().stream()
                .noneMatch(p -> p.getId().equals(post.getId())));

        PostCommentActivity reader = open(Backend.signUp("13716000005"), PostCommentActivity.newIntent(other.getId(), false));
        // For a user other than the author, the options menu has no text action at all.
        assertNull(shadowOf(reader).getOptionsMenu().findItem(R.id.action_text));
    }

    // Rule: a photo whose upload failed is not attached.
    @Test
    public void failedUploadIsLeftOut() throws Exception {
        Account account = Backend.signUp("13716000006");
        PostCommentActivity activity = open(account, PostCommentActivity.newIntent(0, false));
        File photo = png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"));
        // The backend is unreachable while the photo is uploaded.
        int port = Uri.parse(Backend.server.url()).getPort();
        Backend.server.stop();
        try {
            // Posting a `PhotoEvent` on EventBus gives the editor a photo to upload.
            EventBus.getDefault().post(new PhotoEvent(Uri.fromFile(photo)));
            // The wait ends on the first toast, which is the upload failure.
            Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            // The server is restarted in `finally` so the publish below and later tests can reach
            // it.
            Backend.server.start(port);
        }
        assertEquals(activity.getString(R.string.pic_upload_failed), ShadowToast.getTextOfLatestToast());
        publish(activity, "A post whose photo failed");
        Backend.idleUntil(activity::isFinishing);
        Post published = await(visitor().listSquarePosts(0, "", "")).getResults().get(0);
        assertEquals("A post whose photo failed", published.getContent());
        // The post is published with no attachments, because the failed photo is dropped.
        assertTrue(published.getAttachments().isEmpty());
    }

    // Rule: a photo still uploading when the editor closes finishes without the screen, and nothing crashes.
    @Test
    public void editorClosedWhileUploading() throws Exception {
        ActivityController<PostCommentActivity> screen = start(Backend.signUp("13716000007"), PostCommentActivity.newIntent(0, false));
        // The uploader is taken before the screen is destroyed, so the test can wait on it once
        // the screen is gone.
        BatchFileUploader uploader = screen.get().getPresenter().getBatchUploader();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            EventBus.getDefault().post(new PhotoEvent(Uri.fromFile(png(new File(RuntimeEnvironment.getApplication().getCacheDir(), "late.png")))));
            // The screen is destroyed right after the photo arrives, while its upload is still
            // running.
            screen.pause().stop().destroy();
            Backend.idleUntil(uploader::allFinish);
            // The sleep leaves time for late callbacks from the finished upload to run and fail,
            // if they were going to.
            Thread.sleep(200);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(Collections.emptyList(), crashes);
    }

    // Rule: signed out, publishing asks to sign in.
    @Test
    public void signedOutEditorAsksToSignIn() throws Exception {
        // With a null account, the app starts signed out.
        PostCommentActivity activity = open(null, PostCommentActivity.newIntent(0, false));
        publish(activity, "Long enough text here");
        // Publishing while signed out opens a dialog asking to sign in instead of sending the
        // post.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    /** Reads as a visitor: the app has refreshed the tokens of the test's account. */
    private static ServerApi visitor() {
        // The API is built from a new, empty `Account`, not from the test's account.
        return Backend.apiFor(new Account());
    }

    /**
     * Parent directories are created so nested paths such as DCIM/Camera can be written.
     */
    private static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        // The image is a small 40×30 opaque bitmap. PNG is lossless, so the quality value of 100
        // has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
