/*
 * Robolectric tests of UserActivity's pages against the local test backend. They cover another
 * user's profile, my page and sign-out, messages received and sent, and my posts, opened either
 * directly with `createIntent` and a fragment extra or from MainActivity's drawer. `setUp` starts
 * the backend and subscribes `events` to EventBus. Every activity started through `start` is kept
 * in `started` so `tearDown` can close them all. `Backend.signUp` signs in the device's user,
 * while `register` only creates a second user at the backend. `signedIn` starts the main screen
 * and waits until it has signed in and built its drawer.
 */
package com.zenneno.gamecc.ui.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.LogoutEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.main.MainActivity;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.Comment;
import io.swagger.client.model.NewPost;

import net.datafans.android.timeline.item.CommentItem;
import net.datafans.android.timeline.item.PostItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * These are values of the fragment extra that choose which page UserActivity shows. `MESSAGE`
     * is also checked against the extra a message row starts.
     */
    private static final String MAIN = "com.zenneno.gamecc.extra.user.fragment.main";
    private static final String MESSAGE = "com.zenneno.gamecc.extra.user.fragment.message";
    /**
     * Controllers are kept in start order, so `started.get(0)` is whichever activity a test
     * started first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private final Events events = new Events();

    /**
     * EventBus calls `onEvent` methods on a registered subscriber by their parameter type. Only
     * sign-out successes are recorded here.
     */
    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        public void onEvent(LogoutEvent.Success event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        Backend.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        // Every activity a test started is destroyed, so the next test begins with none still
        // alive.
        for (ActivityController<?> c : started)
            c.pause().stop().destroy();
    }

    @Test
    public void profileOfAnotherUser() throws Exception {
        Backend.signUp("13752000001");
        Account other = register("13752000002");
        // as a tap on a user of the square timeline opens it
        UserActivity activity = start(UserActivity.class, UserActivity.createIntent(other.getId(), MAIN));
        assertEquals(UserFragment.class, page(activity).getClass());
        TextView nick = activity.findViewById(R.id.userNick);
        // The nickname loads asynchronously, so the test waits until it matches the other user's
        // display name.
        Backend.idleUntil(() -> nick.getText().toString().equals(other.getDisplayName()));
    }

    @Test
    public void myPageSignsOut() throws Exception {
        Account me = Backend.signUp("13752000003");
        MainActivity main = signedIn();
        // A session cookie is set for the app's URL so the check below can show that signing out
        // clears it.
        CookieManager.getInstance().setCookie(ServerApi.genGameCCUrl("/"), "session=1");
        // my page covers the main screen, which stops
        started.get(0).pause().stop();
        UserActivity activity = start(UserActivity.class, UserActivity.createIntent(me.getId(), MAIN));
        assertEquals(UserMeFragment.class, page(activity).getClass());
        TextView nick = activity.findViewById(R.id.userNick);
        Backend.idleUntil(() -> nick.getText().toString().equals(me.getDisplayName()));

        // `clickMenuItem` returns true only if the menu handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.m_logout));
        assertTrue(activity.isFinishing());
        // The sign-out posts exactly one `LogoutEvent.Success`.
        assertEquals(1, events.posted.size());
        assertNull(CookieManager.getInstance().getCookie(ServerApi.genGameCCUrl("/")));
        // The main screen is brought back to the front, where it should see the sign-out.
        started.get(0).restart().resume();
        assertFalse(main.getPresenter().isLoggedIn());
        // After sign-out, the drawer's first row offers sign-in.
        assertEquals(main.getString(R.string.drawer_sign_in), row(drawer(main), 0));
        AccountDataManager accounts = new AccountDataManager();
        accounts.prepareDb(RuntimeEnvironment.getApplication());
        // The stored accounts table is read again from the database and must be empty.
        assertTrue(accounts.getUsers().isEmpty());
    }

    @Test
    public void myMessagesFromTheDrawerOpenTheSender() throws Exception {
        Account me = Backend.signUp("13752000004");
        Account other = register("13752000005");
        // The other user sends a message to the device's user through the API before the app
        // starts.
        Backend.await(Backend.apiFor(other).sendMessage(me.getId(), "Is your PC free tonight?"));
        MainActivity main = signedIn();
        // Drawer position 1 opens my messages in UserActivity.
        drawer(main).performItemClick(null, 1, -1);
        UserActivity activity = start(UserActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(UserMeMessageFragment.class, page(activity).getClass());
        ListView list = list(activity);
        // The first row is null until the messages load, so the wait ends on a real item.
        Backend.idleUntil(() -> list.getAdapter().getItem(0) != null);
        CommentItem message = (CommentItem) list.getAdapter().getItem(0);
        assertEquals("Is your PC free tonight?", message.content);
        assertEquals(other.getDisplayName(), message.displayName);

        // Clicking a message opens the sender's message page, using the sender's id and the
        // `MESSAGE` fragment.
        list.performItemClick(null, 0, message.id);
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(other.getId().longValue(), reply.getLongExtra("com.zenneno.gamecc.extra.user.id", 0));
        assertEquals(MESSAGE, reply.getStringExtra("com.zenneno.gamecc.extra.user.fragment"));
    }

    @Test
    public void messagesWithAnotherUserAreSent() throws Exception {
        Account me = Backend.signUp("13752000006");
        Account owner = register("13752000007");
        signedIn();
        // as the host page's "contact the owner" opens it
        UserActivity activity = start(UserActivity.class, UserActivity.createIntent(owner.getId(), MESSAGE));
        assertEquals(UserMessageFragment.class, page(activity).getClass());
        // The reply box is the first EditText on the page, and its parent bar must be visible.
        EditText box = find(page(activity).getView(), EditText.class, null);
        assertEquals(View.VISIBLE, ((View) box.getParent()).getVisibility());
        box.setText("Can I rent it for an hour?");
        // The send button is found by its label, the `reply` string.
        find(page(activity).getView(), Button.class, activity.getString(R.string.reply)).performClick();

        ListView list = list(activity);
        Backend.idleUntil(() -> list.getAdapter().getItem(0) != null);
        assertEquals("Can I rent it for an hour?", ((CommentItem) list.getAdapter().getItem(0)).content);
        // The owner's own message list, page 0, shows the message with the device user as its
        // sender.
        Comment received = Backend.await(Backend.apiFor(owner).listMessages(owner.getId(), 0)).getResults().get(0);
        assertEquals("Can I rent it for an hour?", received.getContent());
        assertEquals(me.getId().intValue(), (int) received.getUserId());
    }

    @Test
    public void myPostsFromTheDrawer() throws Exception {
        Account me = Backend.signUp("13752000008");
        Account other = register("13752000009");
        post(me, "Mine on the square");
        post(other, "Not mine, a reply");
        MainActivity main = signedIn();
        drawer(main).performItemClick(null, 2, -1);
        UserActivity activity = start(UserActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(UserPostListFragment.class, page(activity).getClass());
        ListView list = list(activity);
        // one post, and no loading row left: the other user's post is not listed
        Backend.idleUntil(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != null);
        assertEquals("Mine on the square", ((PostItem) list.getAdapter().getItem(0)).content);
    }

    /** A user registered at the backend and not signed in on this device. */
    private static Account register(String phone) {
        // The API is built from a fresh `Account`, so registering and logging in here never touch
        // the device's stored session.
        ServerApi api = Backend.apiFor(new Account());
        String session = Backend.await(api.requestCaptchaAsyn(phone)).getCaptcha().getSessionid();
        // The captcha code is taken from the test server's `lastCaptcha`, using the session id
        // returned by the captcha request.
        Backend.await(api.register(phone, "secret123", Backend.server.lastCaptcha(phone), session));
        Account account = Backend.await(api.login(phone, "secret123"));
        // The logged-in account is given its profile from `getMe`, so tests can read its id and
        // display name.
        account.setMe(Backend.await(Backend.apiFor(account).getMe()));
        return account;
    }

    private static void post(Account author, String content) {
        NewPost post = ServerApi.newPost();
        post.setContent(content);
        Backend.await(Backend.apiFor(author).addSquarePost(post));
    }

    /** The app started with the stored account, once it has signed in again. */
    private MainActivity signedIn() {
        MainActivity main = start(MainActivity.class, null);
        // The wait ends only once the main screen reports it is signed in and the drawer has an
        // adapter, because the tests click drawer rows next.
        Backend.idleUntil(() -> main.getPresenter().isLoggedIn() && drawer(main).getAdapter() != null);
        return main;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // The controller is recorded so `tearDown` destroys the activity.
        started.add(controller);
        return controller.get();
    }

    private static Fragment page(UserActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    private static ListView list(UserActivity activity) {
        return find(page(activity).getView(), ListView.class, null);
    }

    private static ListView drawer(MainActivity main) {
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
    }

    private static String row(ListView drawer, int position) {
        // The main looper is idled first so the drawer adapter reflects pending updates. `getView`
        // with a null convertView then builds a fresh row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = drawer.getAdapter().getView(position, null, drawer);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The first view of the type (and text, if given) under root. */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        // The search is depth first, checking the root before its children. When `text` is given,
        // the match must be a TextView because it is cast to read the text.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text)))
            return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null)
                    return found;
            }
        // The method returns null when no view under `root` matches.
        return null;
    }
}
