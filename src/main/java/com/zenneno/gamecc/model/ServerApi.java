/*
 * Wraps the server's generated API interfaces in one Retrofit instance per ServerApi, adding
 * paging offsets, request bodies and the thread switch. setup() must run before anything else: the
 * constructor builds its base URL from serverUrl, and reportDevice reads appContext. Each method
 * creates its service with api() and lets the call adapter start the request on the io scheduler.
 * It then passes the Observable through main(), so subscribers get results on the main looper.
 * Tokens go from login() or refreshAccessToken() into an Account, and the interceptor reads
 * AccountDataManager's active account on every request.
 */
package com.zenneno.gamecc.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.resource.AccountDataManager;

import io.swagger.client.api.AccountApi;
import io.swagger.client.api.AccountsApi;
import io.swagger.client.api.AlbumphotoApi;
import io.swagger.client.api.ApphostApi;
import io.swagger.client.api.MiscApi;
import io.swagger.client.api.OauthApi;
import io.swagger.client.api.PostApi;
import io.swagger.client.api.SharingApi;
import io.swagger.client.api.UserApi;
import io.swagger.client.model.AppHost;
import io.swagger.client.model.FollowRequest;
import io.swagger.client.model.GameDb;
import io.swagger.client.model.ImageUploadAddr;
import io.swagger.client.model.ListAppHostApiResp;
import io.swagger.client.model.ListCommentApiResp;
import io.swagger.client.model.ListCouponApiResp;
import io.swagger.client.model.ListOfferApiResp;
import io.swagger.client.model.ListOfferingItemApiResp;
import io.swagger.client.model.ListPostApiResp;
import io.swagger.client.model.ListSeriesApiResp;
import io.swagger.client.model.ListUserApiResp;
import io.swagger.client.model.ListUserWithActionApiResp;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewAttachment;
import io.swagger.client.model.NewComment;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewPost;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.Post;
import io.swagger.client.model.PostAppHostApiResp;
import io.swagger.client.model.PostCaptchaApiResp;
import io.swagger.client.model.PostCommentApiResp;
import io.swagger.client.model.PostOfferApiResp;
import io.swagger.client.model.PostPostApiResp;
import io.swagger.client.model.PostPriceApiResp;
import io.swagger.client.model.PostUserApiResp;
import io.swagger.client.model.Recommend;
import io.swagger.client.model.Registration;
import io.swagger.client.model.Sharing;
import io.swagger.client.model.SyncSeriesRequest;
import io.swagger.client.model.SyncSeriesResp;
import io.swagger.client.model.Token;
import io.swagger.client.model.User;

import org.threeten.bp.OffsetDateTime;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Observer;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * The app's REST client. Every call is delivered on the main thread, with the bearer token of the
 * active account. The server URL is the string resource get_gamecc_server_url, read by setup().
 */
public class ServerApi {
    /**
     * Items per page. offset() multiplies page numbers by it, and most paged lists also send it as
     * the limit.
     */
    public static final int PAGE_SIZE = 10;
    private static final String CLIENT_ID = "gamecc-android";
    /**
     * The executor posts each task to a Handler on the main looper, so callbacks that main()
     * routes here run on the UI thread in arrival order.
     */
    private static final Scheduler MAIN = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    /**
     * Base client shared by all instances. The constructor derives its own client from it with
     * newBuilder(), which shares the connection pool and dispatcher.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Both statics are set only by setup() and stay null until it runs.
     */
    private static Context appContext;
    private static String serverUrl;
    /**
     * Gson has no built-in handling for threetenbp OffsetDateTime, so the adapter below is
     * registered for every request and response body.
     */
    private static Gson gson = new GsonBuilder()
            .registerTypeAdapter(OffsetDateTime.class, new OffsetDateTimeAdapter()).create();

    /**
     * Fire-and-forget observer. It drops results and errors, so failures of reportDevice and
     * blessPostAsyn go unseen.
     */
    private static final Observer<Void> IGNORE = new Observer<Void>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Void v) {
        }
    };

    private final AccountDataManager accountDataManager;
    private final Retrofit retrofit;

    @Inject
    public ServerApi(AccountDataManager accountDataManager) {
        this.accountDataManager = accountDataManager;
        // Runs for every request at send time, so it uses whichever account is active then, not at
        // construction. With no account or no token the request goes out without authorization.
        OkHttpClient client = httpClient.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            Account account = accountDataManager.getActiveAccount();
            if (account != null && account.getAccessToken() != null) {
                // header() replaces any Authorization value already on the request.
                // bearerAccessToken() reads the active account again.
                request = request.newBuilder().header("Authorization", bearerAccessToken()).build();
            }
            return chain.proceed(request);
        }).build();
        // Appending "api/" gives the trailing slash Retrofit needs in a base URL, assuming the
        // resource ends in '/'. With setup() not yet run the base would start with "null", which
        // is why setup() comes first.
        retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl + "api/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build();
    }

    public static void setup(Context context) {
        // Keeping the application context means a short-lived Activity passed in is not held by
        // the static field.
        appContext = context.getApplicationContext();
        serverUrl = context.getString(R.string.get_gamecc_server_url);
    }

    public static String genGameCCUrl(String path) {
        // Trailing slashes are stripped so that a path starting with '/' joins with exactly one
        // slash. For example, a resource ending ".../" plus "/post/7" gives ".../post/7".
        return serverUrl.replaceAll("/+$", "") + path;
    }

    public static boolean isGameCCUrl(String url) {
        // Plain prefix test against the slash-stripped server URL, and null is never a match. Like
        // genGameCCUrl, it needs setup() to have set serverUrl.
        return url != null && url.startsWith(serverUrl.replaceAll("/+$", ""));
    }

    /**
     * Starts with an empty, mutable attachment list so callers can add to it directly. The post
     * stays off the square unless a caller turns that on.
     */
    public static NewPost newPost() {
        NewPost post = new NewPost();
        post.setAttachments(new ArrayList<NewAttachment>());
        post.setPublishToSquare(false);
        return post;
    }

    private static <T> Observable<T> main(Observable<T> observable) {
        // observeOn only changes where onNext, onError and onCompleted run; the network work stays
        // on io.
        return observable.observeOn(MAIN);
    }

    private <T> T api(Class<T> service) {
        // Builds a service proxy on each call. Retrofit caches the parsed method definitions, so
        // only the proxy is new.
        return retrofit.create(service);
    }

    private static Integer offset(Integer page) {
        // Null means the first page. For example, page 2 gives offset 20 with PAGE_SIZE 10.
        return page == null ? 0 : page * PAGE_SIZE;
    }

    public String bearerAccessToken() {
        // Throws NullPointerException when there is no active account. A null token would give
        // "Bearer null", which is why the interceptor checks first.
        return "Bearer " + accountDataManager.getActiveAccount().getAccessToken();
    }

    public boolean needRefresh(Account account) {
        // The expiry is compared with the current clock and no margin, so a token expiring a
        // second from now still counts as fresh.
        return account == null || account.getAccessToken() == null || account.getExpiresAt() == null
                || account.getExpiresAt().before(new Date());
    }

    private static void setToken(Account account, Token token) {
        account.setAccessToken(token.getAccessToken());
        account.setRefreshToken(token.getRefreshToken());
        // expiresIn is taken as seconds, so 3600 gives now plus 3,600,000 ms. The 1000L keeps the
        // product in long.
        account.setExpiresAt(new Date(System.currentTimeMillis() + 1000L * token.getExpiresIn()));
    }

    public Observable<Account> login(String username, String password) {
        // OAuth password grant, sent with no code.
        return login("password", username, password, null);
    }

    /**
     * Signs in with the code WeChat handed the app for the user.
     */
    public Observable<Account> loginWeixin(String code) {
        return login("authorization_code", null, null, code);
    }

    /**
     * All grants share the token endpoint and the fixed client id, and unused arguments are sent
     * as null. The emitted account has only the fields setToken() fills, and nothing here stores
     * it in AccountDataManager.
     */
    private Observable<Account> login(String grantType, String username, String password, String code) {
        return main(api(OauthApi.class)
                .oauthTokenPost(grantType, CLIENT_ID, null, username, password, code, null)
                .map(token -> {
                    Account account = new Account();
                    setToken(account, token);
                    return account;
                }));
    }

    /**
     * Refreshes the account's tokens, then runs done on the main thread. A refused refresh token
     * clears both tokens (sign in again); any other failure clears the access token (retry).
     */
    public void refreshAccessToken(final Account account, final Runnable done) {
        if (account.getRefreshToken() == null) {
            // Posted rather than run inline, so done always runs later on the main thread, just as
            // it does after a network reply.
            new Handler(Looper.getMainLooper()).post(done);
            return;
        }
        // The account passed in is updated in place and is not written to AccountDataManager's
        // store here.
        main(api(OauthApi.class).oauthTokenPost("refresh_token", CLIENT_ID, null, null, null, null,
                account.getRefreshToken())).subscribe(new Observer<Token>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Clearing the access token makes needRefresh() return true for this account.
                account.setAccessToken(null);
                // A status below 500 means the server refused the refresh token. 5xx replies and
                // network errors, which are not HttpException, keep the refresh token for another
                // try.
                if (e instanceof HttpException && ((HttpException) e).code() < 500) {
                    account.setRefreshToken(null);
                }
                // Runs only after the tokens are cleared, so done sees the account's final state.
                done.run();
            }

            @Override
            public void onNext(Token token) {
                // done runs from onNext or onError and never from onCompleted, so it runs once per
                // refresh.
                setToken(account, token);
                done.run();
            }
        });
    }

    public void reportDevice(boolean register) {
        // The device is keyed by ANDROID_ID. register chooses between the POST and DELETE
        // endpoints, and the reply is ignored.
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        MiscApi misc = api(MiscApi.class);
        main(register ? misc.deviceGcmPost(id) : misc.deviceGcmRegistrationIdDelete(id)).subscribe(IGNORE);
    }

    public Observable<PostCaptchaApiResp> requestCaptchaAsyn(String phone) {
        // Only the phone is set on this body.
        Registration registration = new Registration();
        registration.setPhone(phone);
        return main(api(AccountApi.class).accountCaptchaPost(registration));
    }

    /**
     * Shared body for register, resetPassword and bindPhone. Null arguments are passed through
     * unchanged.
     */
    private static Registration registration(String phone, String password, String captcha, String sessionid) {
        Registration registration = new Registration();
        registration.setPhone(phone);
        registration.setPassword(password);
        registration.setCaptcha(captcha);
        registration.setSessionid(sessionid);
        return registration;
    }

    public Observable<PostUserApiResp> register(String phone, String password, String captcha, String sessionid) {
        return main(api(AccountApi.class).accountRegisterPost(registration(phone, password, captcha, sessionid)));
    }

    public Observable<Void> resetPassword(String phone, String password, String captcha, String sessionid) {
        return main(api(AccountApi.class).accountResetpasswordPost(registration(phone, password, captcha, sessionid)));
    }

    public Observable<User> getMe() {
        return main(api(UserApi.class).userMeGet());
    }

    public Observable<ListAppHostApiResp> listApphosts(long userId, Integer page) {
        return main(api(UserApi.class).userUserIdApphostGet(userId, offset(page), PAGE_SIZE));
    }

    public Observable<User> bindPhone(String phone, String password, String captcha, String sessionid) {
        return main(api(UserApi.class).userMePhonePost(registration(phone, password, captcha, sessionid)));
    }

    public Observable<User> getUser(long userId) {
        return main(api(UserApi.class).userUserIdGet(userId));
    }

    public Observable<ListPostApiResp> listUserPosts(long userId, Integer page) {
        return main(api(UserApi.class).userUserIdPostsGet(userId, offset(page), PAGE_SIZE));
    }

    /**
     * The signed-in user's own id lists the messages received; another id those exchanged with
     * that user.
     */
    public Observable<ListCommentApiResp> listMessages(long userId, Integer page) {
        return main(api(UserApi.class).userUserIdMessagesGet(userId, offset(page), PAGE_SIZE));
    }

    public Observable<PostCommentApiResp> sendMessage(long userId, String content) {
        NewComment comment = new NewComment();
        comment.setContent(content);
        return main(api(UserApi.class).userUserIdMessagesPost(userId, comment));
    }

    public Observable<Recommend> recommend() {
        return main(api(MiscApi.class).recommendGet());
    }

    public Observable<ListAppHostApiResp> getApphosts(Integer page) {
        return main(api(ApphostApi.class).apphostGet(offset(page), PAGE_SIZE));
    }

    public Observable<ListAppHostApiResp> getRecommendApphosts(int page) {
        return main(api(MiscApi.class).recommendApphostGet(offset(page), PAGE_SIZE));
    }

    public Observable<ListAppHostApiResp> searchApphosts(String q, Integer page) {
        // Only the query and paging are sent; the other two filters are left null.
        return main(api(ApphostApi.class).apphostSearchGet(q, null, offset(page), PAGE_SIZE, null));
    }

    public Observable<AppHost> getApphost(long id) {
        return main(api(ApphostApi.class).apphostHostIdGet(id));
    }

    public Observable<PostAppHostApiResp> createApphost(NewAppHost host) {
        return main(api(ApphostApi.class).apphostPost(host));
    }

    public Observable<AppHost> patchApphost(long id, NewAppHost host) {
        return main(api(ApphostApi.class).apphostHostIdPatch(id, host));
    }

    public Observable<Void> deleteApphost(long id) {
        return main(api(ApphostApi.class).apphostHostIdDelete(id));
    }

    public Observable<Void> followApphost(long id, String password) {
        FollowRequest request = new FollowRequest();
        request.setPassword(password);
        return main(api(ApphostApi.class).apphostHostIdFollowPut(id, request));
    }

    public Observable<Void> unfollowApphost(long id) {
        return main(api(ApphostApi.class).apphostHostIdFollowDelete(id));
    }

    public Observable<ListPostApiResp> listApphostPosts(Long hostId, Integer page) {
        return main(api(ApphostApi.class).apphostHostIdPostsGet(hostId, offset(page), PAGE_SIZE, null));
    }

    public Observable<ListUserApiResp> listApphostUsers(Long hostId, Integer page) {
        return main(api(ApphostApi.class).apphostHostIdUsersGet(hostId, offset(page), PAGE_SIZE, null));
    }

    public Observable<ListUserWithActionApiResp> listTimelines(Long hostId, Integer page) {
        return main(api(ApphostApi.class).apphostHostIdTimelineGet(hostId, offset(page), PAGE_SIZE, null));
    }

    public Observable<ListSeriesApiResp> listApphostApps(Long hostId, int page) {
        return main(api(ApphostApi.class).apphostHostIdSeriesGet(hostId, offset(page), null, null));
    }

    public Observable<SyncSeriesResp> syncApphostApps(long hostId, List<NewSeries> series) {
        SyncSeriesRequest request = new SyncSeriesRequest();
        request.setSeries(series);
        return main(api(ApphostApi.class).apphostHostIdSeriesPost(hostId, request));
    }

    public Observable<Sharing> getSharing(Long sharingId) {
        return main(api(SharingApi.class).sharingSharingIdGet(sharingId));
    }

    public Observable<Sharing> patchSharing(Long sharingId, NewSharing sharing) {
        return main(api(SharingApi.class).sharingSharingIdPatch(sharingId, sharing));
    }

    public Observable<ListOfferingItemApiResp> listSharingItems() {
        // Retrofit leaves out null query parameters, so no paging is requested.
        return main(api(SharingApi.class).sharingItemGet(null, null));
    }

    public Observable<ListCouponApiResp> listSharingCoupons(Long sharingId, Integer page) {
        return main(api(SharingApi.class).sharingSharingIdCouponsGet(sharingId, offset(page), PAGE_SIZE));
    }

    public Observable<ListOfferApiResp> listOffer(Long sharingId) {
        // Same endpoint as listOrders, but without paging arguments.
        return main(api(SharingApi.class).sharingSharingIdOfferGet(sharingId, null, null));
    }

    public Observable<ListOfferApiResp> listOrders(Long sharingId, Integer page) {
        return main(api(SharingApi.class).sharingSharingIdOfferGet(sharingId, offset(page), PAGE_SIZE));
    }

    public Observable<PostOfferApiResp> addOffer(Long sharingId, NewOffer offer) {
        return main(api(SharingApi.class).sharingSharingIdOfferPost(sharingId, offer));
    }

    public Observable<PostPriceApiResp> calcPrice(Long sharingId, NewOffer offer) {
        return main(api(SharingApi.class).sharingSharingIdPricePost(sharingId, offer));
    }

    public Observable<Offer> confirmOffer(Long offerId, Boolean confirmed) {
        NewOffer offer = new NewOffer();
        // Only confirmed is set. This Gson omits null fields, so the patch body carries just that
        // one field.
        offer.setConfirmed(confirmed);
        return main(api(SharingApi.class).offerOfferIdPatch(offerId, offer));
    }

    public Observable<GameDb> getGameDb(Long gamedbId) {
        return main(api(MiscApi.class).gamedbGamedbIdGet(gamedbId));
    }

    public Observable<io.swagger.client.model.Account> getBlance(Long accountId) {
        return main(api(AccountsApi.class).accountsAccountIdGet(accountId));
    }

    public Observable<Void> chargeBalance(String receipt) {
        return main(api(MiscApi.class).balanceChargePost(receipt, "google"));
    }

    public Observable<ImageUploadAddr> getPhotoUploadUrl(Long albumId, long size, String md5, String extension) {
        // The size is narrowed to int to match the generated signature.
        return main(api(AlbumphotoApi.class).albumAlbumIdPhotoUploadUrlGet(albumId, (int) size, md5, extension));
    }

    public Observable<ListPostApiResp> listSquarePosts(Integer page, String location, String city) {
        return main(api(MiscApi.class).squarePostsGet(null, offset(page), PAGE_SIZE, location, city));
    }

    public Observable<PostPostApiResp> addSquarePost(NewPost post) {
        return main(api(MiscApi.class).squarePostsPost(post));
    }

    public Observable<PostPostApiResp> addApphostPost(long hostId, NewPost post) {
        return main(api(ApphostApi.class).apphostHostIdPostsPost(hostId, post));
    }

    public Observable<Post> getPost(long postId) {
        return main(api(PostApi.class).postPostIdGet(postId));
    }

    public Observable<Post> patchPost(Long postId, NewPost post) {
        return main(api(PostApi.class).postPostIdPatch(postId, post));
    }

    public Observable<Void> deletePost(Long postId) {
        return main(api(PostApi.class).postPostIdDelete(postId));
    }

    public void blessPostAsyn(Post post) {
        main(api(PostApi.class).postPostIdBlessPut(post.getId())).subscribe(IGNORE);
    }

    public Observable<ListCommentApiResp> listPostComments(long postId, Integer page) {
        return main(api(PostApi.class).postPostIdCommentsGet(postId, offset(page), PAGE_SIZE, null));
    }

    public Observable<PostCommentApiResp> commentPostAsyn(long postId, NewComment comment) {
        return main(api(PostApi.class).postPostIdCommentsPost(postId, comment));
    }

    /**
     * Writes an OffsetDateTime as its ISO-8601 string and parses it back, with JSON null and Java
     * null mapping to each other both ways.
     */
    static class OffsetDateTimeAdapter extends TypeAdapter<OffsetDateTime> {
        @Override
        public void write(JsonWriter out, OffsetDateTime value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public OffsetDateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                // The null token must be consumed, otherwise the reader stays positioned on it.
                in.nextNull();
                return null;
            }
            // A string that is not an ISO-8601 offset date-time makes parse throw
            // DateTimeParseException, which fails conversion of the whole response.
            return OffsetDateTime.parse(in.nextString());
        }
    }
}
