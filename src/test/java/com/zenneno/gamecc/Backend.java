/*
 * Supplies the shared test backend and the helpers that drive the app against it. `start` keeps
 * one `BackendServer` per Robolectric application on the port of the app's server URL. `signUp`,
 * `startMain` and `apiFor` build on it to give a stored, signed-in account and an app already
 * running for it. `await` and `idleUntil` turn the app's asynchronous calls into blocking ones:
 * they pump the main looper until a reply arrives or 20 seconds pass.
 */
package com.zenneno.gamecc;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.zenneno.gamecc.backend.BackendServer;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.ui.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import rx.Observable;
import rx.Observer;

/** Runs the backend replacement on the port of the app's server URL, and waits for replies. */
public final class Backend {
    /**
     * Public and replaced by `start`, so callers should read it after `start` rather than keep an
     * old reference.
     */
    public static BackendServer server = new BackendServer();
    /**
     * The application instance the current server was started for, compared by identity;
     * Robolectric gives each test a new one, which triggers a fresh server.
     */
    private static Object startedFor;

    public static BackendServer start() {
        // Runs on every call, even when the existing server is reused.
        ServerApi.setup(RuntimeEnvironment.getApplication());
        // Each test gets a backend of its own, so no test sees what an earlier one stored.
        if (startedFor != RuntimeEnvironment.getApplication()) {
            // The old server is stopped first because the new one starts on the same port.
            server.stop();
            server = new BackendServer();
            server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.get_gamecc_server_url)).getPort());
            startedFor = RuntimeEnvironment.getApplication();
        }
        return server;
    }

    /**
     * A user who signed up earlier (captcha, register, sign-in) and whose account the device has
     * stored, as the app's sign-in leaves it.
     */
    public static Account signUp(String phone) throws IOException {
        // Ensures this test's backend is running before any request is made.
        start();
        AccountDataManager accounts = new AccountDataManager();
        accounts.prepareDb(RuntimeEnvironment.getApplication());
        ServerApi api = new ServerApi(accounts);
        // The captcha request only yields a session id; the code itself is read back from the
        // backend below, as if received by SMS.
        String session = await(api.requestCaptchaAsyn(phone)).getCaptcha().getSessionid();
        await(api.register(phone, "secret123", server.lastCaptcha(phone), session));
        Account account = await(api.login(phone, "secret123"));
        // The account must be active before `getMe`, so the request carries its fresh tokens.
        accounts.setActiveAccount(account);
        account.setMe(await(api.getMe()));
        // Set again after `setMe`, so the stored copy also carries the fetched user.
        accounts.setActiveAccount(account);
        return account;
    }

    /**
     * Starts the main screen and, with a stored account, waits until it has restored the session:
     * its token refresh voids the old tokens, so a request sent before the reply would fail.
     */
    public static MainActivity startMain(Account account) throws IOException {
        AccountDataManager stored = new AccountDataManager();
        stored.prepareDb(RuntimeEnvironment.getApplication());
        // Read before the activity starts, because start-up replaces the stored token; this
        // assumes the account is the first stored user.
        String token = account == null ? null : stored.getUsers().get(0).getAccessToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Done only when the presenter acts for this user and the stored access token differs from
        // the one read above, meaning the refresh reply has arrived.
        if (account != null)
            idleUntil(() -> main.getPresenter().getUserId() == account.getId()
                    && !token.equals(stored.getUsers().get(0).getAccessToken()));
        return main;
    }

    /** A ServerApi acting for the given account. */
    public static ServerApi apiFor(Account account) {
        AccountDataManager accounts = new AccountDataManager();
        accounts.setActiveAccount(account);
        return new ServerApi(accounts);
    }

    /** Idles the main looper until the observable has delivered, then returns its item or throws its error. */
    public static <T> T await(Observable<T> observable) {
        // Slot 0 holds the last item, slot 1 the error and slot 2 the terminal flag; a later
        // `onNext` overwrites an earlier item.
        final Object[] result = new Object[3];
        observable.subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {
                result[2] = true;
            }

            @Override
            public void onError(Throwable e) {
                result[1] = e;
                result[2] = true;
            }

            @Override
            public void onNext(T t) {
                result[0] = t;
            }
        });
        // Waits for completion or error, not for the first item.
        idleUntil(() -> result[2] != null);
        if (result[1] != null) {
            // The error is wrapped, so callers reach an `HttpException` through `getCause`.
            throw new RuntimeException((Throwable) result[1]);
        }
        @SuppressWarnings("unchecked") T item = (T) result[0];
        return item;
    }

    public static void idleUntil(java.util.function.BooleanSupplier done) {
        // A 20-second deadline against wall-clock time; the check comes before idling, so a
        // condition that is already true returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            // Runs the callbacks posted to the main looper, then sleeps 5 ms so that network
            // threads can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
