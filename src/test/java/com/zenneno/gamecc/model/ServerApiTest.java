/*
 * Runs `ServerApi` against the test backend through the main user flows. These are sign-up and
 * token refresh, host create, patch, list and delete, priced and coupon offers up to confirmation
 * and expiry, posts with comments and blessings, and photo upload through `BatchFileUploader`.
 * Every test starts the backend with a one-hour token lifetime and an empty `AccountDataManager`.
 * Its active account decides whose tokens a request carries, so switching users means switching
 * that account.
 */
package com.zenneno.gamecc.model;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.google.gson.Gson;
import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.backend.BackendServer;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Captcha;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.HttpException;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
    /**
     * Static, so phone numbers stay unique across all tests in the JVM, even though each test gets
     * a new backend.
     */
    private static final AtomicInteger phones = new AtomicInteger();
    private BackendServer backend;
    private AccountDataManager accounts;
    private ServerApi api;

    @Before
    public void setUp() {
        backend = Backend.start();
        // An hour-long lifetime keeps tokens valid for the whole test unless a test lowers it.
        backend.setTokenLifetime(3600);
        accounts = new AccountDataManager();
        api = new ServerApi(accounts);
    }

    /** Registers a new user with a captcha, signs in and makes the account active. */
    private Account signUp() {
        // The seventh call gives "13800000007"; `%04d` pads to four digits, and from call 10000 on
        // the number has one digit more.
        String phone = "1380000" + String.format("%04d", phones.incrementAndGet());
        Captcha captcha = await(api.requestCaptchaAsyn(phone)).getCaptcha();
        // The captcha code comes from the backend, paired with the session id from the request.
        await(api.register(phone, "secret123", backend.lastCaptcha(phone), captcha.getSessionid()));
        Account account = await(api.login(phone, "secret123"));
        // Made active before `getMe`, so that call is made as this user.
        accounts.setActiveAccount(account);
        account.setMe(await(api.getMe()));
        return account;
    }

    @Test
    public void registerLoginRefreshAndFetchMe() {
        Account account = signUp();
        String oldToken = account.getAccessToken();
        final boolean[] done = {false};
        // The refresh reports through a callback, not an observable, so the test polls a flag.
        api.refreshAccessToken(account, () -> done[0] = true);
        Backend.idleUntil(() -> done[0]);
        assertNotEquals(oldToken, account.getAccessToken());
        // A newly issued token with a one-hour lifetime does not need a refresh.
        assertFalse(api.needRefresh(account));
        User me = await(api.getMe());
        assertEquals(account.getId(), me.getId());
        assertTrue(me.getUsername().startsWith("1380000"));
    }

    @Test
    public void wrongPasswordAndRefusedOrExpiredTokens() {
        Account account = signUp();
        try {
            await(api.login(account.getUsername(), "wrong-password"));
            fail();
        } catch (RuntimeException e) {
            // A wrong password surfaces as an HTTP 401 inside the `RuntimeException` that `await`
            // throws.
            assertEquals(401, ((HttpException) e.getCause()).code());
        }

        // With a lifetime of 0, a login returns a token that already needs a refresh; a null
        // account also counts as needing one.
        backend.setTokenLifetime(0);
        Account expired = await(api.login(account.getUsername(), "secret123"));
        assertTrue(api.needRefresh(expired));
        assertTrue(api.needRefresh(null));

        // When the backend refuses a refresh token, the refresh clears both tokens, leaving the
        // account signed out.
        account.setRefreshToken("refused");
        final boolean[] done = {false};
        api.refreshAccessToken(account, () -> done[0] = true);
        Backend.idleUntil(() -> done[0]);
        assertNull(account.getRefreshToken());
        assertNull(account.getAccessToken());
    }

    private AppHost createHost(String title) {
        NewAppHost host = new NewAppHost();
        host.setName("PC-" + title);
        host.setTitle(title);
        host.setSharingEnabled(true);
        // Sharing is enabled, so the created host has a sharing that the offer tests use.
        PostAppHostApiResp created = await(api.createApphost(host));
        assertEquals("success", created.getResult());
        return created.getApphost();
    }

    @Test
    public void hostCreatePatchListDelete() {
        Account owner = signUp();
        AppHost host = createHost("Living room");
        NewAppHost patch = new NewAppHost();
        patch.setTitle("Study");
        assertEquals("Study", await(api.patchApphost(host.getId(), patch)).getTitle());

        // Lists the owner's hosts, page 0; the count reflects the patched title.
        ListAppHostApiResp mine = await(api.listApphosts(owner.getId(), 0));
        assertEquals(1, (int) mine.getCount());
        assertEquals("Study", mine.getResults().get(0).getTitle());
        assertEquals(owner.getId(), mine.getResults().get(0).getOwnerId());
        // The search term "stud" finds the host titled "Study", and an empty term returns no hosts
        // at all.
        assertTrue(await(api.searchApphosts("stud", 0)).getResults().contains(mine.getResults().get(0)));
        assertEquals(0, (int) await(api.searchApphosts("", 0)).getCount());

        await(api.deleteApphost(host.getId()));
        assertEquals(0, (int) await(api.listApphosts(owner.getId(), 0)).getCount());
    }

    @Test
    public void offerQuoteAddAndConfirm() {
        Account owner = signUp();
        AppHost host = createHost("Arcade");
        Sharing sharing = await(api.getSharing(host.getSharingId()));

        // Setting an empty account first clears the owner from the manager, so the next `signUp`
        // acts as a second user, the renter.
        accounts.setActiveAccount(new Account());
        signUp();
        NewOffer offer = new NewOffer();
        offer.setCount(2);
        offer.setPaymentVersion(1);
        offer.setItemId(sharing.getOfferingItems().get(0).getId());
        // -1 means no coupon, so the offer is priced at the item's price.
        offer.setUsingCouponId(-1L);
        PostPriceApiResp quote = await(api.calcPrice(sharing.getId(), offer));
        assertEquals("success", quote.getResult());
        // The total is count times item price: with a price of 3.0 and a count of 2 the quote is
        // 6.0, compared within 0.001.
        assertEquals(2 * sharing.getOfferingItems().get(0).getPrice(), quote.getPrice().getTotalPrice(), 0.001);

        Offer added = await(api.addOffer(sharing.getId(), offer)).getOffer();
        // A new offer starts as `PENDING`; once the owner confirms it, an offer without a coupon
        // waits for payment.
        assertEquals("PENDING", added.getStatus());

        // Only the owner sees the sharing's orders and may confirm them, so the owner is made
        // active again.
        accounts.setActiveAccount(owner);
        assertEquals(1, (int) await(api.listOrders(sharing.getId(), 0)).getCount());
        assertEquals("WAITPAY", await(api.confirmOffer(added.getId(), true)).getStatus());
    }

    @Test
    public void rentedHostServesUntilItsRentalExpires() {
        Account owner = signUp();
        AppHost host = createHost("Lounge");
        accounts.setActiveAccount(new Account());
        signUp();
        // Only the count and the coupon are set here; the coupon is the first one listed for the
        // host's sharing.
        NewOffer offer = new NewOffer(); // one hour, paid by the welcome coupon
        offer.setCount(1);
        offer.setUsingCouponId(await(api.listSharingCoupons(host.getSharingId(), 0)).getResults().get(0).getId());
        Offer added = await(api.addOffer(host.getSharingId(), offer)).getOffer();
        // Read as the renter: the first host on page 0 stays idle while the offer is unconfirmed.
        assertEquals("idle", await(api.getApphosts(0)).getResults().get(0).getStatus());

        accounts.setActiveAccount(owner);
        // A coupon-paid offer goes straight to `CONFIRMED`, not `WAITPAY`, and the host starts
        // serving.
        assertEquals("CONFIRMED", await(api.confirmOffer(added.getId(), true)).getStatus());
        assertEquals("serving", await(api.getApphosts(0)).getResults().get(0).getStatus());
        // Ends the rental on the backend at once; the host then reports idle again.
        backend.expire(added.getId());
        assertEquals("idle", await(api.getApphosts(0)).getResults().get(0).getStatus());
    }

    @Test
    public void postCommentAndBless() {
        signUp();
        NewPost newPost = ServerApi.newPost();
        newPost.setContent("A first post on the square");
        newPost.setPublishToSquare(true);
        Post post = await(api.addSquarePost(newPost)).getCommentOrPost();
        // `contains` relies on `Post` equality between the created post and the listed one.
        assertTrue(await(api.listSquarePosts(0, "", "")).getResults().contains(post));

        NewComment comment = new NewComment();
        comment.setContent("Nice one");
        assertEquals("Nice one", await(api.commentPostAsyn(post.getId(), comment)).getCommentOrPost().getContent());
        assertEquals(1, (int) await(api.listPostComments(post.getId(), 0)).getCount());

        // Blessing returns nothing to wait on, so the test polls the square listing; each poll is
        // itself an `await` that idles the looper.
        api.blessPostAsyn(post);
        Backend.idleUntil(() -> {
            // Assumes the new post is the first in the listing.
            Integer blesses = await(api.listSquarePosts(0, "", "")).getResults().get(0).getBlessCount();
            return blesses != null && blesses == 1;
        });
    }

    @Test
    public void uploadUrlThenPutThenFinish() throws Exception {
        signUp();
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        BatchFileUploader uploader = new BatchFileUploader(api, accounts);
        // Slot 0 marks that `uploadFinish` was called, slot 1 holds its success flag.
        final boolean[] finished = {false, false};
        final BatchFileUploader.FileUploadInfo[] uploaded = new BatchFileUploader.FileUploadInfo[1];
        uploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
            @Override
            public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double progress) {
            }

            @Override
            public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
                finished[0] = true;
                finished[1] = success;
                uploaded[0] = info;
            }

            @Override
            public android.content.Context getContext() {
                return org.robolectric.RuntimeEnvironment.getApplication();
            }
        });
        uploader.batchUpload(new Uri[]{Uri.fromFile(photo)});
        Backend.idleUntil(() -> finished[0]);
        assertTrue(finished[1]);
        assertTrue(uploader.allFinish());
        // Downloads from the URL the uploader was given, using a plain client without app tokens,
        // to confirm the stored bytes.
        okhttp3.Response stored = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(uploaded[0].remoteInfo.getImageUploadUrl()).build()).execute();
        assertArrayEquals(new byte[]{1, 2, 3, 4}, stored.body().bytes());
    }

    /** The storage refuses the PUT of an object it never issued; an account whose user is not fetched yet has no album. */
    @Test
    public void refusedUploadAndAccountWithoutUserFail() throws Exception {
        signUp();
        File photo = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "refused.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        // An upload address the backend never issued, so the storage refuses the PUT.
        final ImageUploadAddr unknown = new Gson().fromJson("{\"image_upload_url\":\"" + backend.url() + "upload/unknown.png\"}", ImageUploadAddr.class);
        // Overrides only the upload-URL request, so every upload goes to that unknown address.
        BatchFileUploader uploader = new BatchFileUploader(new ServerApi(accounts) {
            @Override
            public Observable<ImageUploadAddr> getPhotoUploadUrl(Long albumId, long size, String md5, String extension) {
                return Observable.just(unknown);
            }
        }, accounts);
        final List<Boolean> results = new ArrayList<>();
        uploader.setDelegate(new BatchFileUploader.BatchFileUploaderDelegate() {
            @Override
            public void uploadProgress(BatchFileUploader.FileUploadInfo info, Double progress) {
            }

            @Override
            public void uploadFinish(BatchFileUploader.FileUploadInfo info, boolean success) {
                results.add(success);
            }

            @Override
            public android.content.Context getContext() {
                return org.robolectric.RuntimeEnvironment.getApplication();
            }
        });
        uploader.batchUpload(new Uri[]{Uri.fromFile(photo)});
        Backend.idleUntil(() -> !results.isEmpty());
        assertFalse(results.get(0));
        // A failed upload still counts as finished.
        assertTrue(uploader.allFinish());

        // With an account that has no fetched user, the second upload fails during `batchUpload`
        // itself: the assertion follows without any idling.
        accounts.setActiveAccount(new Account());
        uploader.batchUpload(new Uri[]{Uri.fromFile(photo)});
        assertEquals(Arrays.asList(false, false), results);
    }
}
