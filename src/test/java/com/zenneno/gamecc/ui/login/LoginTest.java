/*
 * Exercises LoginActivity's forms against a test BackendServer: sign-in, registration and password
 * reset with captchas, phone binding, WeChat sign-in and the lucky-host dialog. setUp starts the
 * backend and registers an Events recorder on the default EventBus, so tests can wait on
 * LoginEvent and RegisterEvent through has and count. Every activity started through start is
 * recorded and destroyed in tearDown. register creates accounts directly through the API with the
 * captcha the backend last sent, so tests begin signed out, and stored reads back which account
 * the device keeps.
 */
package com.zenneno.gamecc.ui.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.backend.BackendServer;
import com.zenneno.gamecc.event.LoginEvent;
import com.zenneno.gamecc.event.RegisterEvent;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.wxapi.WXEntryActivity;
import com.zenneno.gamecc.wxapi.WeChatShareUpdateTest;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewSharing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared by register and signIn, so every registered user can sign in with it.
     */
    private static final String PASSWORD = "secret123";
    /**
     * Every controller built through start is collected here so tearDown can destroy them all.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Registered in setUp and unregistered in tearDown, so only events from the current test are
     * recorded.
     */
    private final Events events = new Events();
    /**
     * Set by openSignIn or by a test that starts the launcher itself; drawer reads it.
     */
    private MainActivity main;
    /**
     * Taken from Backend.start to read captchas and WeChat codes. The lucky test replaces it with
     * a server of its own.
     */
    private BackendServer backend;

    public static class Events {
        public final List<Object> posted = new ArrayList<>();

        /**
         * Records every event delivered to it, in order; has and count search this list.
         */
        public void onEvent(Object event) {
            posted.add(event);
        }
    }

    @Before
    public void setUp() {
        // Starts the backend before any activity, because the activities call it as soon as they
        // are set up.
        backend = Backend.start();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // Unregisters first, so events posted while activities are being destroyed are not
        // recorded.
        EventBus.getDefault().unregister(events);
        for (ActivityController<?> c : started)
            c.pause().stop().destroy();
    }

    @Test
    public void signInFromTheDrawerShowsTheUserThere() {
        Account user = register("13751000001");
        LoginActivity login = openSignIn();
        // The drawer is fetched before sign-in, so the same list is seen to update once the
        // account changes.
        ListView drawer = drawer(main);
        signIn(login, "13751000001", PASSWORD);

        // Row 0 changes from the sign-in entry to the user's display name.
        Backend.idleUntil(() -> row(drawer).equals(user.getDisplayName()));
        assertEquals(user.getId(), stored().getId());
    }

    @Test
    public void registerWithCaptchaSignsTheNewUserIn() {
        LoginActivity login = openSignIn();
        click(login, R.id.bnToRegister);
        assertEquals(login.getString(R.string.register), login.getTitle().toString());

        // The protocol link opens the privacy page in WebViewActivity; its URL travels in the
        // extra read below.
        click(login, R.id.textUserProtocol);
        Intent privacy = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        assertTrue(privacy.getStringExtra("com.zenneno.gamecc.extra.url").endsWith("/privacy.php"));

        fillForm(login, "13751000002", "newuser1");
        click(login, R.id.buttonRegister);
        // Registration ends with a sign-in, so both a login success and a register success are
        // expected.
        Backend.idleUntil(() -> has(LoginEvent.Success.class));
        assertTrue(has(RegisterEvent.Success.class));
        assertEquals("13751000002", stored().getPhone());
    }

    @Test
    public void resetPasswordSignsInWithTheNewOne() {
        register("13751000003");
        LoginActivity login = openSignIn();
        click(login, R.id.bnResetPwd);
        assertEquals(login.getString(R.string.reset_password), login.getTitle().toString());
        // The reset form hides the protocol link but keeps its space, since the view is INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.textUserProtocol).getVisibility());

        fillForm(login, "13751000003", "changed1");
        click(login, R.id.buttonRegister);
        Backend.idleUntil(() -> has(LoginEvent.Success.class));
        assertEquals("13751000003", stored().getPhone());
        // The old password is refused after the reset, which shows the reset changed it.
        assertThrows(RuntimeException.class, () -> Backend.await(Backend.apiFor(new Account()).login("13751000003", PASSWORD)));
    }

    @Test
    public void myPageBindsAPhoneAndShowsIt() throws Exception {
        Account me = Backend.signUp("13751000004");
        main = start(MainActivity.class, null); // restores the stored account
        ListView drawer = drawer(main);
        Backend.idleUntil(() -> row(drawer).equals(me.getDisplayName()));
        // Row 0 opens the user page when someone is signed in.
        drawer.performItemClick(null, 0, -1);
        ActivityController<UserActivity> page = Robolectric.buildActivity(UserActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        started.add(page);
        TextView phone = page.get().findViewById(R.id.userLocation);
        Backend.idleUntil(() -> phone.getText().toString().equals("13751000004"));
        assertTrue(shadowOf(page.get()).clickMenuItem(R.id.m_bind_phone));
        LoginActivity login = start(LoginActivity.class, shadowOf(page.get()).getNextStartedActivity());
        // The user page is paused while the bind form is on top. Resuming it after the form
        // finishes is what makes it show the new phone.
        page.pause();
        assertEquals(login.getString(R.string.me_info_phone_bind), login.getTitle().toString());

        fillForm(login, "13751000005", "bound123");
        // The captcha "0" replaces the one fillForm typed, so the bind must fail and the form must
        // stay open.
        type(login, R.id.editCaptcha, "0");
        click(login, R.id.buttonRegister);
        Backend.idleUntil(() -> has(RegisterEvent.Failure.class));
        assertEquals(login.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // With the captcha the backend really sent, the bind succeeds and the form finishes.
        type(login, R.id.editCaptcha, backend.lastCaptcha("13751000005"));
        click(login, R.id.buttonRegister);
        Backend.idleUntil(login::isFinishing);
        page.resume();
        Backend.idleUntil(() -> phone.getText().toString().equals("13751000005"));
        assertEquals("13751000005", stored().getPhone());
    }

    @Test
    public void luckyDialogRentsAFreeHostOnceAfterSignIn() {
        // the pick is random among all idle shared hosts: this test has a backend of its own
        int port = Uri.parse(ServerApi.genGameCCUrl("/")).getPort();
        Backend.server.stop();
        backend = new BackendServer();
        backend.start(port);
        try {
            luckyOnce();
        } finally {
            backend.stop();
            Backend.server.start(port);
        }
    }

    private void luckyOnce() {
        Account owner = register("13751000006");
        ServerApi ownerApi = Backend.apiFor(owner);
        NewAppHost newHost = new NewAppHost();
        newHost.setName("Lucky PC");
        newHost.setSharingEnabled(true);
        NewSharing autoConfirm = new NewSharing();
        autoConfirm.setAutoConfirm(true);
        // Sharing is enabled when the host is created, and auto-confirm is patched on afterwards.
        // The lucky pick can only rent an idle shared host, and auto-confirm makes its order
        // CONFIRMED at once.
        AppHost host = Backend.await(ownerApi.createApphost(newHost)).getApphost();
        Backend.await(ownerApi.patchSharing(host.getSharingId(), autoConfirm));
        Account renter = register("13751000007");

        LoginActivity login = openSignIn();
        signIn(login, "13751000007", PASSWORD);
        // Accepting the lucky dialog rents the host and leaves the login screen.
        press(R.string.lucky, DialogInterface.BUTTON_POSITIVE);
        Backend.idleUntil(login::isFinishing);
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(ApphostActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(host.getId().longValue(), opened.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));
        ServerApi renterApi = Backend.apiFor(renter);
        assertEquals("CONFIRMED", Backend.await(renterApi.listOrders(host.getSharingId(), 0)).getResults().get(0).getStatus());
        // Zero unused coupons shows that the new user's coupon paid for the rental.
        assertEquals(0, (int) Backend.await(renterApi.getMe()).getUnusedCoupons());

        // signed in again (as the sign-in prompt opens it): no lucky dialog, no coupon to remind of
        Dialog before = ShadowDialog.getLatestDialog();
        LoginActivity again = start(LoginActivity.class, null);
        signIn(again, "13751000007", PASSWORD);
        Backend.idleUntil(again::isFinishing);
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void luckyLaterLeadsToTheCouponReminder() {
        register("13751000008");
        LoginActivity login = openSignIn();
        signIn(login, "13751000008", PASSWORD);
        press(R.string.lucky, DialogInterface.BUTTON_NEGATIVE);
        // Declining the lucky dialog makes the coupon reminder the latest dialog; it reports one
        // unused coupon.
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(login.getString(R.string.format_unused_coupons), 1),
                ((TextView) reminder.findViewById(android.R.id.message)).getText().toString());
        reminder.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the reminder closes the login screen and opens the coupon list page.
        assertTrue(login.isFinishing());
        assertTrue(shadowOf(login).getNextStartedActivity().getStringExtra("com.zenneno.gamecc.extra.url").endsWith("/coupons/list/"));
    }

    @Test
    public void formRulesAndWrongPassword() {
        register("13751000009");
        LoginActivity login = openSignIn();
        // Signing in with an empty form only shows a toast.
        click(login, R.id.bnLogin);
        assertEquals(login.getString(R.string.hint_username), ShadowToast.getTextOfLatestToast());

        signIn(login, "13751000009", "wrong-password");
        Backend.idleUntil(() -> has(LoginEvent.Failure.class));
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves the device signed out, with stored() falling back to an empty
        // Account.
        assertEquals(0L, (long) stored().getId());
        assertFalse(login.isFinishing());

        click(login, R.id.bnToRegister);
        type(login, R.id.editUsername, "12345");
        click(login, R.id.buttonCaptcha);
        // "12345" is not accepted as a phone number, so no captcha is requested and the button
        // stays enabled.
        assertEquals(login.getString(R.string.hint_username_phone), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.buttonCaptcha).isEnabled());

        type(login, R.id.editUsername, "13751000010");
        type(login, R.id.editPassword, "12345");
        click(login, R.id.buttonRegister);
        // A five-character password fails the format check before any captcha check.
        assertEquals(login.getString(R.string.hint_password_format), ShadowToast.getTextOfLatestToast());
        type(login, R.id.editPassword, "secret99");
        click(login, R.id.buttonRegister);
        // With a valid phone and password but no captcha requested, the form still refuses, and no
        // RegisterEvent of any kind is posted.
        assertEquals(login.getString(R.string.hint_capcha_not_send), ShadowToast.getTextOfLatestToast());
        assertFalse(has(RegisterEvent.class));
    }

    @Test
    public void captchaCountdownRunsAndStopsWithTheForm() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.bnToRegister);
        type(login, R.id.editUsername, "13751000011");
        click(login, R.id.buttonCaptcha);
        Button button = login.findViewById(R.id.buttonCaptcha);
        // The button is disabled as soon as the request starts.
        assertFalse(button.isEnabled());
        assertEquals(login.getString(R.string.signin_captcha_sending), button.getText().toString());
        awaitCountdown(login);
        // awaitCountdown returns at the first countdown label, which must show 60 seconds.
        assertEquals(String.format(login.getString(R.string.format_signin_captcha_retry_in), 60), button.getText().toString());
        assertFalse(button.isEnabled());
        // Sixty-one seconds covers the full countdown, after which the button is enabled again
        // with its send label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals(login.getString(R.string.signin_captcha_send), button.getText().toString());

        click(login, R.id.buttonCaptcha);
        awaitCountdown(login);
        click(login, R.id.bnClose); // back to the sign-in form: the countdown ends with the view
        // The label is captured after closing the form. Five more seconds of clock must not change
        // it, which shows the countdown stopped with the form.
        String left = button.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, button.getText().toString());
        assertNotNull(login.findViewById(R.id.bnLogin));
    }

    @Test
    public void captchaThatFailsCanBeAskedForAgain() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.bnToRegister);
        type(login, R.id.editUsername, "13751000012");
        // With the server stopped, the captcha request fails. The button must become enabled
        // again, and the fail toast and send label must show.
        Backend.server.stop(); // the request finds no server
        click(login, R.id.buttonCaptcha);
        Button button = login.findViewById(R.id.buttonCaptcha);
        Backend.idleUntil(button::isEnabled);
        assertEquals(login.getString(R.string.signin_captcha_fail), ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.signin_captcha_send), button.getText().toString());
    }

    @Test
    public void weixinSignInSaysWhenWeChatIsMissing() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no WeChat app on the device
        LoginActivity login = openSignIn();
        click(login, R.id.bnLoginSNS);
        click(login, R.id.bnLoginWeixin);
        // Without the WeChat app the button only shows a toast, and nobody is signed in.
        assertEquals(login.getString(R.string.login_weixin_unavailable), ShadowToast.getTextOfLatestToast());
        assertEquals(0L, (long) stored().getId());
        click(login, R.id.bnLoginPhone);
        assertNotNull(login.findViewById(R.id.bnLogin));
    }

    @Test
    public void weixinAnswerSignsInWithItsCodeOnce() {
        LoginActivity login = openSignIn();
        ListView drawer = drawer(main);
        click(login, R.id.bnLoginSNS);
        click(login, R.id.bnLoginWeixin);
        // A denied answer counts as a failed sign-in and leaves the login screen open.
        answerWeixin(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(LoginEvent.Failure.class));
        assertFalse(login.isFinishing());

        click(login, R.id.bnLoginWeixin);
        // Asks the backend for a fresh one-time code for this WeChat user.
        String code = backend.weixinCode("wx-user-1");
        answerWeixin(BaseResp.ErrCode.ERR_OK, code);
        press(R.string.lucky, DialogInterface.BUTTON_NEGATIVE); // the launch checks: a new user has a coupon
        Account user = stored();
        assertEquals(user.getDisplayName(), row(drawer));

        // the used code is refused; a new one signs the same user in again
        LoginActivity again = start(LoginActivity.class, null);
        click(again, R.id.bnLoginSNS);
        click(again, R.id.bnLoginWeixin);
        // Sending the used code again produces a second failure instead of a sign-in.
        answerWeixin(BaseResp.ErrCode.ERR_OK, code);
        Backend.idleUntil(() -> count(LoginEvent.Failure.class) == 2);
        click(again, R.id.bnLoginWeixin);
        answerWeixin(BaseResp.ErrCode.ERR_OK, backend.weixinCode("wx-user-1"));
        Backend.idleUntil(() -> count(LoginEvent.Success.class) == 2);
        // The new code signs in the same account as the first one, not a new user.
        assertEquals(user.getId(), stored().getId());
    }

    /** A user registered at the backend and not signed in on this device. */
    private Account register(String phone) {
        // An empty Account gives an API client with no token, as a signed-out device has.
        ServerApi api = Backend.apiFor(new Account());
        String session = Backend.await(api.requestCaptchaAsyn(phone)).getCaptcha().getSessionid();
        // The captcha session from the request is sent together with the code the backend last
        // sent to this phone.
        Backend.await(api.register(phone, PASSWORD, backend.lastCaptcha(phone), session));
        Account account = Backend.await(api.login(phone, PASSWORD));
        // Attaches the user's profile, so tests can read getDisplayName and getId from the
        // returned account.
        account.setMe(Backend.await(Backend.apiFor(account).getMe()));
        return account;
    }

    /** The app started signed out, and its drawer's sign-in entry tapped. */
    private LoginActivity openSignIn() {
        main = start(MainActivity.class, null);
        ListView drawer = drawer(main);
        // Row 0 reads as the sign-in entry only while signed out.
        assertEquals(main.getString(R.string.drawer_sign_in), row(drawer));
        drawer.performItemClick(null, 0, -1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return start(LoginActivity.class, intent);
    }

    private static ListView drawer(MainActivity main) {
        // The navigation drawer fragment's root view is the ListView itself.
        ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The adapter is set after setup, so callers wait for it before building a row.
        Backend.idleUntil(() -> drawer.getAdapter() != null);
        return drawer;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume before returning.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The account stored on the device, or a signed-out one. */
    private static Account stored() {
        AccountDataManager accounts = new AccountDataManager();
        try {
            // A failure to open the account store fails the test instead of reading as signed out.
            accounts.prepareDb(RuntimeEnvironment.getApplication());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        // The first stored user is treated as the device's account; an empty Account stands for
        // signed out.
        return accounts.getUsers().isEmpty() ? new Account() : accounts.getUsers().get(0);
    }

    private long count(Class<?> type) {
        // Matches by isInstance, so subclasses of the type are counted too.
        return events.posted.stream().filter(type::isInstance).count();
    }

    /** WeChat's answer to the sign-in request, as WeChat sends it to WXEntryActivity. */
    private void answerWeixin(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        // The response is written into a Bundle in the form WXEntryActivity receives from WeChat.
        resp.toBundle(bundle);
        // WXEntryActivity must hand the answer on and finish at once.
        assertTrue(start(WXEntryActivity.class, WeChatShareUpdateTest.fromWeChat(WXEntryActivity.class, bundle)).isFinishing());
    }

    private boolean has(Class<?> type) {
        return events.posted.stream().anyMatch(type::isInstance);
    }

    private static String row(ListView drawer) {
        // Builds row 0 fresh from the adapter, so its text reflects the adapter's current data.
        View row = drawer.getAdapter().getView(0, null, drawer);
        return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so work the click posted runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void signIn(Activity login, String user, String password) {
        type(login, R.id.editUsername, user);
        type(login, R.id.editPassword, password);
        click(login, R.id.bnLogin);
    }

    /** Fills phone and password, asks for a captcha and types the code the backend sent. */
    private void fillForm(Activity login, String phone, String password) {
        type(login, R.id.editUsername, phone);
        type(login, R.id.editPassword, password);
        // Requesting the captcha makes the backend record the code that lastCaptcha returns.
        click(login, R.id.buttonCaptcha);
        awaitCountdown(login);
        type(login, R.id.editCaptcha, backend.lastCaptcha(phone));
    }

    /** Until the captcha has arrived and the countdown shows, a second at a time. */
    private static void awaitCountdown(Activity login) {
        String retry = login.getString(R.string.format_signin_captcha_retry_in);
        TextView button = login.findViewById(R.id.buttonCaptcha);
        Backend.idleUntil(() -> {
            // Each poll moves the clock one second, so the countdown label can appear while the
            // test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Compares only the text before the first '%' in the format, so the changing number
            // does not matter.
            return button.getText().toString().startsWith(retry.substring(0, retry.indexOf('%')));
        });
    }

    /** Waits for the dialog with the message, and presses its button. */
    private static void press(int messageRes, int which) {
        Backend.idleUntil(() -> showing(messageRes) != null);
        // showing is called again for the click; the dialog it returns is the one the poll just
        // found.
        showing(messageRes).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog showing(int messageRes) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d instanceof AlertDialog && d.isShowing() ? d.findViewById(android.R.id.message) : null;
        // Returns the dialog only if it is the latest, is an AlertDialog, is showing, and its
        // message equals the resource string; otherwise null.
        return message != null && message.getText().toString().equals(d.getContext().getString(messageRes)) ? (AlertDialog) d : null;
    }
}
