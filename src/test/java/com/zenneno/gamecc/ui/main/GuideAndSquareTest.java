/*
 * Robolectric tests of the guide and square tabs of MainActivity, run against the test server that
 * Backend starts. Each test first signs up an account or creates posts through ServerApi. It then
 * opens the main screen with openTab and polls Backend.idleUntil while loads finish
 * asynchronously. Finally it checks the views and the intents the screen started, through
 * Robolectric shadows. squareList digs the square list out of MainTabFragment's child fragments.
 * rows drops the trailing null loading row, so counts cover loaded posts only. Data must be seeded
 * before openTab, so that the first page request already sees it.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.user.UserActivity;

import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GuideAndSquareTest {
    /**
     * The action and the extra key that started intents are checked against when a post screen
     * should open; they are compared directly rather than through an activity class.
     */
    private static final String POST_ACTION = "com.zenneno.gamecc.intent.post.activity";
    private static final String POST_ID = "com.zenneno.gamecc.extra.post.id";

    /** The launcher screen with the tab at index (0 home, 1 discover, 2 guide, 3 square) selected. */
    private static MainActivity openTab(int index) {
        // Started before the activity is built, so the screen's first requests already reach the
        // test server.
        Backend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab host may not exist right after setup, so the tab is clicked only once it does.
        Backend.idleUntil(() -> activity.findViewById(android.R.id.tabhost) != null);
        FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        // Runs the fragment transaction the tab click queued, so the tab's views exist when the
        // caller looks them up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ListView squareList(MainActivity activity) {
        MainTabFragment tabs = (MainTabFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
        // The square fragment is a child of MainTabFragment, found by the tag "suqare"; the first
        // child of its root view is the list.
        ViewGroup square = (ViewGroup) tabs.getChildFragmentManager().findFragmentByTag("suqare").getView();
        return (ListView) square.getChildAt(0);
    }

    /**
     * Publishing to the square makes the post show in that tab; a null hostId relates it to no
     * host.
     */
    private static Post squarePost(ServerApi api, String content, Long hostId) {
        NewPost post = ServerApi.newPost();
        post.setContent(content);
        post.setPublishToSquare(true);
        post.setRelatedId(hostId);
        return await(api.addSquarePost(post)).getCommentOrPost();
    }

    @Test
    public void guideTabLoadsGuideWithTokenAndHandsLinksOn() throws Exception {
        // Signed up before the screen opens, so the screen starts with this user signed in, unlike
        // the signed-out test below.
        Account account = Backend.signUp("13710000001");
        MainActivity activity = openTab(2);
        WebView web = activity.findViewById(R.id.wv_content);
        assertEquals(ServerApi.genGameCCUrl("/apphost/guide/"), shadowOf(web).getLastLoadedUrl());
        // The header is the token of the signed-in user (refreshed at start).
        Account bearer = new Account();
        // Only the token from the header is copied into an empty Account; getMe with it must
        // return the signed-up user, which proves the header's owner without comparing token
        // strings.
        bearer.setAccessToken(shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization").substring("Bearer ".length()));
        assertEquals(account.getId(), await(Backend.apiFor(bearer).getMe()).getId());

        // An app link goes to its screen; any other link to the web page screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ServerApi.genGameCCUrl("/post/42/")));
        // The /post/42/ link becomes a post-screen intent whose id, 42, is taken from the path.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(POST_ACTION, next.getAction());
        assertEquals(42L, next.getLongExtra(POST_ID, -1));
        // A link outside the app is also consumed (true), but it is handed to WebViewActivity
        // instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/a"));
        next = shadowOf(activity).getNextStartedActivity();
        // filterEquals ignores extras, so the URL extra is checked on its own below.
        assertTrue(WebViewActivity.createIntent("https://example.com/a").filterEquals(next));
        assertEquals("https://example.com/a", next.getStringExtra("com.zenneno.gamecc.extra.url"));
    }

    @Test
    public void guideTabSignedOutSendsNoToken() {
        MainActivity activity = openTab(2);
        WebView web = activity.findViewById(R.id.wv_content);
        assertEquals(ServerApi.genGameCCUrl("/apphost/guide/"), shadowOf(web).getLastLoadedUrl());
        // Signed out, the Authorization key is absent altogether rather than present with an empty
        // value.
        assertFalse(shadowOf(web).getLastAdditionalHttpHeaders().containsKey("Authorization"));
    }

    @Test
    public void squareTabOpensPostUserHostAndNewPost() throws Exception {
        Account account = Backend.signUp("13710000002");
        ServerApi api = Backend.apiFor(account);
        NewAppHost newHost = new NewAppHost();
        newHost.setName("PC-square");
        newHost.setTitle("Square host");
        // The host exists so that the post can relate to it and the host link in the row can be
        // checked.
        long hostId = await(api.createApphost(newHost)).getApphost().getId();
        Post post = squarePost(api, "Square post one", hostId);

        MainActivity activity = openTab(3);
        ListView list = squareList(activity);
        Backend.idleUntil(() -> rows(list) > 0);
        // Child 0 of the row opens the author's user screen; child 1 is a column whose child 1
        // holds the text and whose child 3 opens the related host.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        ViewGroup column = (ViewGroup) row.getChildAt(1);
        assertEquals("Square post one", ((TextView) column.getChildAt(1)).getText().toString());

        // A tap on the row opens the post screen with that post's id.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(POST_ACTION, next.getAction());
        assertEquals((long) post.getId(), next.getLongExtra(POST_ID, -1));

        row.getChildAt(0).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals((long) account.getId(), next.getLongExtra("com.zenneno.gamecc.extra.user.id", -1));

        column.getChildAt(3).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertTrue(ApphostActivity.newIntent(hostId).filterEquals(next));
        assertEquals(hostId, next.getLongExtra("com.zenneno.gamecc.extra.apphost.id", -1));

        shadowOf(activity).clickMenuItem(R.id.action_add);
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(POST_ACTION, next.getAction());
        // Id 0 rather than the -1 default, so the extra is present but names no existing post.
        assertEquals(0L, next.getLongExtra(POST_ID, -1));
    }

    @Test
    public void longPressBlessesThenOpensComments() throws Exception {
        Account account = Backend.signUp("13710000003");
        ServerApi api = Backend.apiFor(account);
        Post post = squarePost(api, "A post to be blessed", null);

        MainActivity activity = openTab(3);
        ListView list = squareList(activity);
        Backend.idleUntil(() -> rows(list) > 0);
        // The long-click listener is called directly, with the post's id as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, post.getId());
        // An Account with no token reads the bless count from the server, so the wait ends only
        // after the bless request has been stored.
        ServerApi anonymous = Backend.apiFor(new Account());
        Backend.idleUntil(() -> await(anonymous.getPost(post.getId())).getBlessCount() == 1);
        // The comment screen is opened only after the bless has gone through.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(POST_ACTION, next.getAction());
        assertEquals((long) post.getId(), next.getLongExtra(POST_ID, -1));
    }

    /** Rows loaded: the adapter's count without the loading row it shows while more can be loaded. */
    private static int rows(ListView list) {
        int count = list.getAdapter().getCount();
        // An adapter count of 11 whose last item is null gives 10 rows; an empty adapter gives 0,
        // and no last item is read.
        return count > 0 && list.getAdapter().getItem(count - 1) == null ? count - 1 : count;
    }

    @Test
    public void squarePagesByScrollingAndRestartsOnPull() throws Exception {
        ServerApi api = Backend.apiFor(Backend.signUp("13710000004"));
        // One post more than a page, so at least two pages exist.
        for (int i = 0; i < ServerApi.PAGE_SIZE + 1; i++)
            squarePost(api, "Paging post number " + i, null);
        // The total comes from the server's count rather than from the loop, since the square may
        // hold more posts than these.
        int total = await(api.listSquarePosts(0, "", "")).getCount();

        MainActivity activity = openTab(3);
        ListView list = squareList(activity);
        Backend.idleUntil(() -> rows(list) == ServerApi.PAGE_SIZE);
        // One page of posts plus the loading row, which shows that more can be loaded.
        assertEquals(ServerApi.PAGE_SIZE + 1, list.getAdapter().getCount());

        // Scrolling to the last row (and the loading row below it) asks for the next page.
        list.setSelection(ServerApi.PAGE_SIZE - 1);
        // With a page size of 10, a total of 11 waits for 11 rows and a total of 25 waits for 20.
        Backend.idleUntil(() -> rows(list) == Math.min(total, 2 * ServerApi.PAGE_SIZE));
        // The loading row stays only while more than two pages exist.
        assertEquals(total > 2 * ServerApi.PAGE_SIZE, rows(list) < list.getAdapter().getCount());

        // Pulling down at the top reloads from the first page.
        list.setSelection(0);
        // Lays out the selection, so the list is at its top before the pull.
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // 100 dp converted to pixels, so the pull covers the same distance at any density.
        float pull = 100 * activity.getResources().getDisplayMetrics().density;
        // A down and then a move pull-down distance lower at the same x; no up event is sent.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + pull, 0));
        // Right after the pull, the list has dropped below a page, so it restarted empty instead
        // of keeping the loaded rows.
        assertTrue(rows(list) < ServerApi.PAGE_SIZE);
        Backend.idleUntil(() -> rows(list) == ServerApi.PAGE_SIZE);
    }
}
