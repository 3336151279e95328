/*
 * Builds the app's object graph for dependency injection. A single component holds one shared
 * AccountDataManager and, for each of ten Android screen classes, a provider of a factory that
 * makes a per-screen subcomponent. inject(App) gives the App a DispatchingAndroidInjector whose
 * map links each screen class to its factory provider. When a screen is injected, its factory's
 * create builds a subcomponent, and that subcomponent's inject builds the screen's presenter,
 * ServerApi and BatchFileUploader. It then sets them, along with lazy fragment holders, into the
 * instance through that screen's members injector. The private constructor runs initialize, so
 * every provider field is set before any injector can be requested.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.App;
import com.zenneno.gamecc.App_MembersInjector;
import com.zenneno.gamecc.model.BatchFileUploader;
import com.zenneno.gamecc.model.BatchFileUploader_Factory;
import com.zenneno.gamecc.model.MoonlightLib_Factory;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.ServerApi_Factory;
import com.zenneno.gamecc.model.resource.AccountDataManager;
import com.zenneno.gamecc.model.resource.AccountDataManager_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;
import com.zenneno.gamecc.ui.apphost.ApphostActivity_MembersInjector;
import com.zenneno.gamecc.ui.apphost.ApphostAppListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostEditFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostEditSharingFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostFollowerListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostOrderFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostOrderListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostPresenter;
import com.zenneno.gamecc.ui.apphost.ApphostPresenter_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostQuickCreateFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostTabFragment_Factory;
import com.zenneno.gamecc.ui.apphost.ApphostVisitorListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.CouponListFragment_Factory;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity;
import com.zenneno.gamecc.ui.apphost.DiagnosticActivity_MembersInjector;
import com.zenneno.gamecc.ui.component.WebViewActivity;
import com.zenneno.gamecc.ui.component.WebViewActivity_MembersInjector;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment;
import com.zenneno.gamecc.ui.component.nav.NavigationDrawerFragment_MembersInjector;
import com.zenneno.gamecc.ui.login.LoginActivity;
import com.zenneno.gamecc.ui.login.LoginActivity_MembersInjector;
import com.zenneno.gamecc.ui.login.LoginGlobalMainFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginMainFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginPhoneFragment_Factory;
import com.zenneno.gamecc.ui.login.LoginPresenter;
import com.zenneno.gamecc.ui.main.MainActivity;
import com.zenneno.gamecc.ui.main.MainActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.MainPresenter;
import com.zenneno.gamecc.ui.main.MainTabFragment_Factory;
import com.zenneno.gamecc.ui.main.SearchResultActivity;
import com.zenneno.gamecc.ui.main.SearchResultActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.SearchResultListFragment_Factory;
import com.zenneno.gamecc.ui.main.SettingActivity;
import com.zenneno.gamecc.ui.main.SettingActivity_MembersInjector;
import com.zenneno.gamecc.ui.main.SettingFragment_Factory;
import com.zenneno.gamecc.ui.post.PostCommentActivity;
import com.zenneno.gamecc.ui.post.PostCommentActivity_MembersInjector;
import com.zenneno.gamecc.ui.post.PostCommentFragment_Factory;
import com.zenneno.gamecc.ui.post.PostEditorFragment_Factory;
import com.zenneno.gamecc.ui.post.PostPresenter;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.ui.user.UserActivity_MembersInjector;
import com.zenneno.gamecc.ui.user.UserFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMeFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMeMessageFragment_Factory;
import com.zenneno.gamecc.ui.user.UserMessageFragment_Factory;
import com.zenneno.gamecc.ui.user.UserPostListFragment_Factory;
import com.zenneno.gamecc.ui.user.UserPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerAppCompatActivity_MembersInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

/**
 * Root component. Its only state is the ten factory providers and the memoized AccountDataManager
 * provider. All are assigned once in initialize and read by the inner subcomponent classes through
 * their implicit reference to this outer instance.
 */
public final class DaggerAppComponent implements AppComponent {
  /**
   * Each factory-provider field is set in initialize to an anonymous Provider whose get returns a
   * new factory object. These fields stay non-null for the component's life and fill the injector
   * map.
   */
  private Provider<AppModule_MainActivityInjector.MainActivitySubcomponent.Factory>
      mainActivitySubcomponentFactoryProvider;

  private Provider<AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory>
      settingActivitySubcomponentFactoryProvider;

  private Provider<AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory>
      loginActivitySubcomponentFactoryProvider;

  private Provider<AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory>
      postCommentActivitySubcomponentFactoryProvider;

  private Provider<AppModule_UserActivityInjector.UserActivitySubcomponent.Factory>
      userActivitySubcomponentFactoryProvider;

  private
      Provider<AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent
              .Factory>
          searchResultActivitySubcomponentFactoryProvider;

  private Provider<AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory>
      apphostActivitySubcomponentFactoryProvider;

  private Provider<AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory>
      diagnosticActivitySubcomponentFactoryProvider;

  private Provider<AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory>
      webViewActivitySubcomponentFactoryProvider;

  /**
   * The only map entry for a fragment rather than an activity; its subcomponent sets the
   * dispatching injector through DaggerFragment_MembersInjector instead of the activity members
   * injector.
   */
  private
      Provider<AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent
              .Factory>
          navigationDrawerFragmentSubcomponentFactoryProvider;

  /**
   * Wrapped in DoubleCheck, so the first get creates the AccountDataManager and every later get,
   * from any subcomponent, returns that same instance. This is why account state is shared across
   * all screens, while ServerApi and BatchFileUploader objects are not.
   */
  private Provider<AccountDataManager> accountDataManagerProvider;

  /**
   * Private, so instances come only from Builder.build or create. initialize must run here because
   * every other method dereferences the provider fields it assigns.
   */
  private DaggerAppComponent() {

    initialize();
  }

  /**
   * The builder takes no modules or arguments, so builder().build() and create() yield equivalent
   * components.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call makes an independent component with its own AccountDataManager cache. Calling it
   * twice therefore gives two separate account managers that share nothing.
   */
  public static AppComponent create() {
    return new Builder().build();
  }

  /**
   * Built anew on each call, so every App, activity and fragment injection gets its own
   * DispatchingAndroidInjector object. All of them still share the same ten factory providers, so
   * lookup behaves the same. The second map, keyed by class-name strings, is empty, so lookup
   * relies only on the Class keys of the first map.
   */
  private DispatchingAndroidInjector<Object> getDispatchingAndroidInjectorOfObject() {
    return DispatchingAndroidInjector_Factory.newInstance(
        getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  /**
   * The size hint of 10 matches the ten put calls. The raw Provider casts let each provider of a
   * specific subcomponent Factory be stored under the wildcard value type
   * Provider<AndroidInjector.Factory<?>>, which the generic types would otherwise reject. The
   * conversion is unchecked, so the compiler does not verify that each class key is paired with
   * the matching factory.
   */
  private Map<Class<?>, Provider<AndroidInjector.Factory<?>>>
      getMapOfClassOfAndProviderOfAndroidInjectorFactoryOf() {
    return MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(10)
        .put(MainActivity.class, ((Provider) mainActivitySubcomponentFactoryProvider))
        .put(SettingActivity.class, ((Provider) settingActivitySubcomponentFactoryProvider))
        .put(LoginActivity.class, ((Provider) loginActivitySubcomponentFactoryProvider))
        .put(PostCommentActivity.class, ((Provider) postCommentActivitySubcomponentFactoryProvider))
        .put(UserActivity.class, ((Provider) userActivitySubcomponentFactoryProvider))
        .put(SearchResultActivity.class, ((Provider) searchResultActivitySubcomponentFactoryProvider))
        .put(ApphostActivity.class, ((Provider) apphostActivitySubcomponentFactoryProvider))
        .put(DiagnosticActivity.class, ((Provider) diagnosticActivitySubcomponentFactoryProvider))
        .put(WebViewActivity.class, ((Provider) webViewActivitySubcomponentFactoryProvider))
        .put(NavigationDrawerFragment.class,
            ((Provider) navigationDrawerFragmentSubcomponentFactoryProvider))
        .build();
  }

  /**
   * The anonymous providers capture this component, not field values, and nothing here calls get,
   * so the order of the assignments below does not matter. Setting accountDataManagerProvider last
   * is fine because subcomponents read it only while injecting, after the constructor has
   * returned.
   */
  @SuppressWarnings("unchecked")
  private void initialize() {
    // Each get returns a new factory object. The factories have no fields of their own, so a
    // lookup costs only an allocation and two lookups behave identically.
    this.mainActivitySubcomponentFactoryProvider =
        new Provider<AppModule_MainActivityInjector.MainActivitySubcomponent.Factory>() {
          @Override
          public AppModule_MainActivityInjector.MainActivitySubcomponent.Factory get() {
            return new MainActivitySubcomponentFactory();
          }
        };
    this.settingActivitySubcomponentFactoryProvider =
        new Provider<AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory>() {
          @Override
          public AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory get() {
            return new SettingActivitySubcomponentFactory();
          }
        };
    this.loginActivitySubcomponentFactoryProvider =
        new Provider<AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory>() {
          @Override
          public AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory get() {
            return new LoginActivitySubcomponentFactory();
          }
        };
    this.postCommentActivitySubcomponentFactoryProvider =
        new Provider<AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent
            .Factory>() {
          @Override
          public AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory get() {
            return new PostCommentActivitySubcomponentFactory();
          }
        };
    this.userActivitySubcomponentFactoryProvider =
        new Provider<AppModule_UserActivityInjector.UserActivitySubcomponent.Factory>() {
          @Override
          public AppModule_UserActivityInjector.UserActivitySubcomponent.Factory get() {
            return new UserActivitySubcomponentFactory();
          }
        };
    this.searchResultActivitySubcomponentFactoryProvider =
        new Provider<AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent
            .Factory>() {
          @Override
          public AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory get() {
            return new SearchResultActivitySubcomponentFactory();
          }
        };
    this.apphostActivitySubcomponentFactoryProvider =
        new Provider<AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory>() {
          @Override
          public AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory get() {
            return new ApphostActivitySubcomponentFactory();
          }
        };
    this.diagnosticActivitySubcomponentFactoryProvider =
        new Provider<AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory>() {
          @Override
          public AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory get() {
            return new DiagnosticActivitySubcomponentFactory();
          }
        };
    this.webViewActivitySubcomponentFactoryProvider =
        new Provider<AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory>() {
          @Override
          public AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory get() {
            return new WebViewActivitySubcomponentFactory();
          }
        };
    this.navigationDrawerFragmentSubcomponentFactoryProvider =
        new Provider<AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent
            .Factory>() {
          @Override
          public AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory
              get() {
            return new NavigationDrawerFragmentSubcomponentFactory();
          }
        };
    // AccountDataManager_Factory.create supplies the unscoped recipe. DoubleCheck.provider caches
    // its first result with thread-safe lazy initialization, so the manager is built at most once
    // per component.
    this.accountDataManagerProvider =
        DoubleCheck.provider(AccountDataManager_Factory.create());
  }

  /**
   * Delegates to injectApp and drops its return value. The App's only member set here is the
   * dispatching injector, which later injections of screens depend on.
   */
  @Override
  public void inject(App app) {
    injectApp(app);
  }

  /**
   * Returns the same instance it was given, a pattern every inject helper in this class follows.
   */
  private App injectApp(App instance) {
    App_MembersInjector.injectDispatchingAndroidInjector(instance,
        getDispatchingAndroidInjectorOfObject());
    return instance;
  }

  /**
   * The builder holds no fields and accepts no modules, so build has nothing to check and always
   * returns a new component.
   */
  public static final class Builder {
    private Builder() {}

    public AppComponent build() {
      return new DaggerAppComponent();
    }
  }

  private final class MainActivitySubcomponentFactory
      implements AppModule_MainActivityInjector.MainActivitySubcomponent.Factory {
    @Override
    public AppModule_MainActivityInjector.MainActivitySubcomponent create(
        MainActivity activity) {
      // Preconditions.checkNotNull throws NullPointerException on a null activity, so a null
      // screen fails here rather than later during member injection.
      Preconditions.checkNotNull(activity);
      return new MainActivitySubcomponentImpl(activity);
    }
  }

  private final class MainActivitySubcomponentImpl
      implements AppModule_MainActivityInjector.MainActivitySubcomponent {
    /**
     * The activity argument is dropped. This subcomponent keeps no per-activity state, and each
     * getter below builds new objects on every call.
     */
    private MainActivitySubcomponentImpl(MainActivity activity) {}

    /**
     * Every accountDataManagerProvider.get call returns the same manager. getServerApi, however,
     * runs twice in total: once here and once inside getBatchFileUploader. The presenter and its
     * uploader therefore hold two distinct ServerApi objects over the same account manager.
     */
    private MainPresenter getMainPresenter() {
      return new MainPresenter(accountDataManagerProvider.get(), getServerApi(),
        getBatchFileUploader());
    }

    /**
     * Argument order is ServerApi, then AccountDataManager, the reverse of the presenter
     * constructors, which take the manager first.
     */
    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    /**
     * Members are set in a fixed order: the dispatching injector, then a Lazy tab-fragment holder,
     * then the presenter. DoubleCheck.lazy defers MainTabFragment creation until the activity
     * first calls get, and returns that same fragment on later calls.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      MainActivity_MembersInjector.injectTabFragmentProvider(
          instance, DoubleCheck.lazy(MainTabFragment_Factory.create()));
      MainActivity_MembersInjector.injectPresenter(
          instance, getMainPresenter());
      return instance;
    }

    /**
     * Injecting the same activity twice sets its members again, with a new presenter and new Lazy
     * holders.
     */
    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }
  }

  private final class SettingActivitySubcomponentFactory
      implements AppModule_SettingActivityInjector.SettingActivitySubcomponent.Factory {
    @Override
    public AppModule_SettingActivityInjector.SettingActivitySubcomponent create(
        SettingActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SettingActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Wired like the main-screen subcomponent. SettingActivity receives a MainPresenter, not a
   * presenter type of its own, built from a new ServerApi and BatchFileUploader on each injection.
   */
  private final class SettingActivitySubcomponentImpl
      implements AppModule_SettingActivityInjector.SettingActivitySubcomponent {
    private SettingActivitySubcomponentImpl(SettingActivity activity) {}

    private MainPresenter getMainPresenter() {
      return new MainPresenter(accountDataManagerProvider.get(), getServerApi(),
              getBatchFileUploader());
    }

    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    /**
     * SettingFragment sits behind a Lazy holder, so it is created on the activity's first get and
     * reused after that. The presenter is set after the holder.
     */
    private SettingActivity injectSettingActivity(SettingActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      SettingActivity_MembersInjector.injectFragmentProvider(
          instance, DoubleCheck.lazy(SettingFragment_Factory.create()));
      SettingActivity_MembersInjector.injectPresenter(
          instance, getMainPresenter());
      return instance;
    }

    @Override
    public void inject(SettingActivity activity) {
      injectSettingActivity(activity);
    }
  }

  private final class LoginActivitySubcomponentFactory
      implements AppModule_LoginActivityInjector.LoginActivitySubcomponent.Factory {
    @Override
    public AppModule_LoginActivityInjector.LoginActivitySubcomponent create(
        LoginActivity activity) {
      Preconditions.checkNotNull(activity);
      return new LoginActivitySubcomponentImpl(activity);
    }
  }

  /**
   * LoginActivity gets a LoginPresenter built from the same three kinds of argument as
   * MainPresenter. Each injection produces new ServerApi objects over the shared account manager.
   */
  private final class LoginActivitySubcomponentImpl
      implements AppModule_LoginActivityInjector.LoginActivitySubcomponent {
    private LoginActivitySubcomponentImpl(LoginActivity activity) {}

    private LoginPresenter getLoginPresenter() {
      return new LoginPresenter(accountDataManagerProvider.get(), getServerApi(),
          getBatchFileUploader());
    }

    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    /**
     * Here the presenter is set before the fragments, the reverse of the main and setting screens.
     * Three separate Lazy holders mean each login fragment is built only when first requested,
     * independently of the other two.
     */
    private LoginActivity injectLoginActivity(LoginActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      LoginActivity_MembersInjector.injectPresenter(
          instance, getLoginPresenter());
      LoginActivity_MembersInjector.injectMainFragment(
          instance, DoubleCheck.lazy(LoginMainFragment_Factory.create()));
      LoginActivity_MembersInjector.injectGlobalMainFragment(
          instance, DoubleCheck.lazy(LoginGlobalMainFragment_Factory.create()));
      LoginActivity_MembersInjector.injectPhoneFragment(
          instance, DoubleCheck.lazy(LoginPhoneFragment_Factory.create()));
      return instance;
    }

    @Override
    public void inject(LoginActivity activity) {
      injectLoginActivity(activity);
    }
  }

  private final class PostCommentActivitySubcomponentFactory
      implements
          AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent.Factory {
    @Override
    public AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent create(
        PostCommentActivity activity) {
      Preconditions.checkNotNull(activity);
      return new PostCommentActivitySubcomponentImpl(activity);
    }
  }

  private final class PostCommentActivitySubcomponentImpl
      implements AppModule_PostCommentActivityInjector.PostCommentActivitySubcomponent {
    private PostCommentActivitySubcomponentImpl(PostCommentActivity activity) {}

    /**
     * getServerApi is declared before getBatchFileUploader here. As in the other screens, each of
     * them constructs a new ServerApi, so the order of declaration has no effect on the result.
     */
    private PostPresenter getPostPresenter() {
      return new PostPresenter(accountDataManagerProvider.get(), getServerApi(), getBatchFileUploader());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    /**
     * Two Lazy holders, one for the comment fragment and one for the editor fragment, are injected
     * before the presenter; neither fragment exists until its holder's first get.
     */
    private PostCommentActivity injectPostCommentActivity(PostCommentActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      PostCommentActivity_MembersInjector.injectCommentFragmentProvider(
          instance, DoubleCheck.lazy(PostCommentFragment_Factory.create()));
      PostCommentActivity_MembersInjector.injectEditorFragmentProvider(
          instance, DoubleCheck.lazy(PostEditorFragment_Factory.create()));
      PostCommentActivity_MembersInjector.injectPresenter(
          instance, getPostPresenter());
      return instance;
    }

    @Override
    public void inject(PostCommentActivity activity) {
      injectPostCommentActivity(activity);
    }
  }

  private final class UserActivitySubcomponentFactory
      implements AppModule_UserActivityInjector.UserActivitySubcomponent.Factory {
    @Override
    public AppModule_UserActivityInjector.UserActivitySubcomponent create(
        UserActivity activity) {
      Preconditions.checkNotNull(activity);
      return new UserActivitySubcomponentImpl(activity);
    }
  }

  /**
   * UserActivity gets a UserPresenter built in the same pattern, with new ServerApi and
   * BatchFileUploader objects over the shared account manager.
   */
  private final class UserActivitySubcomponentImpl
      implements AppModule_UserActivityInjector.UserActivitySubcomponent {
    private UserActivitySubcomponentImpl(UserActivity activity) {}

    private UserPresenter getUserPresenter() {
      return new UserPresenter(accountDataManagerProvider.get(), getServerApi(), getBatchFileUploader());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    /**
     * The five Lazy holders are independent, so asking for one user fragment does not build the
     * other four. A fragment, once built, is returned again by later get calls to its holder. The
     * presenter is set last.
     */
    private UserActivity injectUserActivity(UserActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      UserActivity_MembersInjector.injectPostListFragment(
          instance, DoubleCheck.lazy(UserPostListFragment_Factory.create()));
      UserActivity_MembersInjector.injectFragment(
          instance, DoubleCheck.lazy(UserFragment_Factory.create()));
      UserActivity_MembersInjector.injectMeFragment(
          instance, DoubleCheck.lazy(UserMeFragment_Factory.create()));
      UserActivity_MembersInjector.injectMeMessageFragment(
          instance, DoubleCheck.lazy(UserMeMessageFragment_Factory.create()));
      UserActivity_MembersInjector.injectMessageFragment(
          instance, DoubleCheck.lazy(UserMessageFragment_Factory.create()));
      UserActivity_MembersInjector.injectPresenter(
          instance, getUserPresenter());
      return instance;
    }

    @Override
    public void inject(UserActivity activity) {
      injectUserActivity(activity);
    }
  }

  private final class SearchResultActivitySubcomponentFactory
      implements
          AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent.Factory {
    @Override
    public AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent create(
        SearchResultActivity activity) {
      Preconditions.checkNotNull(activity);
      return new SearchResultActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Search results reuse MainPresenter, built exactly as in the main-screen subcomponent, with its
   * own new ServerApi and uploader.
   */
  private final class SearchResultActivitySubcomponentImpl
      implements
          AppModule_SearchResultActivityActivityInjector.SearchResultActivitySubcomponent {
    private SearchResultActivitySubcomponentImpl(SearchResultActivity activity) {}

    private MainPresenter getMainPresenter() {
      return new MainPresenter(accountDataManagerProvider.get(), getServerApi(),
          getBatchFileUploader());
    }

    private BatchFileUploader getBatchFileUploader() {
      return new BatchFileUploader(this.getServerApi(), accountDataManagerProvider.get());
    }

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    /**
     * The result-list fragment is the only lazily created member; the presenter follows it.
     */
    private SearchResultActivity injectSearchResultActivity(
        SearchResultActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      SearchResultActivity_MembersInjector.injectResultListProvider(
          instance, DoubleCheck.lazy(SearchResultListFragment_Factory.create()));
      SearchResultActivity_MembersInjector.injectPresenter(
          instance, getMainPresenter());
      return instance;
    }

    @Override
    public void inject(SearchResultActivity activity) {
      injectSearchResultActivity(activity);
    }
  }

  private final class ApphostActivitySubcomponentFactory
      implements AppModule_ApphostActivityInjector.ApphostActivitySubcomponent.Factory {
    @Override
    public AppModule_ApphostActivityInjector.ApphostActivitySubcomponent create(
        ApphostActivity activity) {
      Preconditions.checkNotNull(activity);
      return new ApphostActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Unlike the subcomponents above, this one keeps provider fields, built once per subcomponent
   * instance in initialize. The presenter is cached inside the instance instead of being
   * constructed inline on each injection.
   */
  private final class ApphostActivitySubcomponentImpl
      implements AppModule_ApphostActivityInjector.ApphostActivitySubcomponent {
    /**
     * Unscoped: each get builds a new ServerApi from the shared account manager.
     */
    private Provider<ServerApi> serverApiProvider;
    /**
     * Unscoped: each get builds a new uploader, drawing a ServerApi from serverApiProvider, which
     * is itself a new one.
     */
    private Provider<BatchFileUploader> batchFileUploaderProvider;
    /**
     * Scoped by DoubleCheck to this subcomponent, so the first get builds the ApphostPresenter and
     * later gets return it. Each factory create makes a new subcomponent, so a second
     * ApphostActivity injection gets a different presenter.
     */
    private Provider<ApphostPresenter> apphostPresenterProvider;

    /**
     * The provider graph is assembled in the constructor, so its setup runs when create is called,
     * before inject sets any member.
     */
    private ApphostActivitySubcomponentImpl(ApphostActivity activity) {
      initialize(activity);

    }

    /**
     * Order matters: serverApiProvider and batchFileUploaderProvider must be assigned before being
     * passed to the next factory's create. create receives the field's value at that moment, so
     * swapping the assignments would pass null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(ApphostActivity activity) {
      this.serverApiProvider =
          ServerApi_Factory.create(accountDataManagerProvider);
      this.batchFileUploaderProvider = BatchFileUploader_Factory
              .create(serverApiProvider, accountDataManagerProvider);
      // Passes providers, not built objects, so what the presenter receives and when is decided
      // inside ApphostPresenter_Factory. The provider from MoonlightLib_Factory.create() goes
      // straight in and is not kept in a field.
      this.apphostPresenterProvider = DoubleCheck.provider(
              ApphostPresenter_Factory
                  .create(accountDataManagerProvider, serverApiProvider,
                          MoonlightLib_Factory.create(),
                          batchFileUploaderProvider));
    }

    /**
     * The presenter, taken from the cached provider, is set first among the screen's own members.
     * It is followed by ten Lazy fragment holders, each of which builds its fragment only on its
     * first get.
     */
    private ApphostActivity injectApphostActivity(ApphostActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      ApphostActivity_MembersInjector.injectPresenter(
          instance, apphostPresenterProvider.get());
      ApphostActivity_MembersInjector.injectTabFragment(
          instance, DoubleCheck.lazy(ApphostTabFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectQuickCreateFragment(
          instance, DoubleCheck.lazy(ApphostQuickCreateFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectEditFragment(
          instance, DoubleCheck.lazy(ApphostEditFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectEditSharingFragment(
          instance, DoubleCheck.lazy(ApphostEditSharingFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectAppListFragment(
          instance, DoubleCheck.lazy(ApphostAppListFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectFollowerListFragment(
          instance, DoubleCheck.lazy(ApphostFollowerListFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectVisitorListFragment(
          instance, DoubleCheck.lazy(ApphostVisitorListFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectOrderListFragment(
          instance, DoubleCheck.lazy(ApphostOrderListFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectOrderFragment(
          instance, DoubleCheck.lazy(ApphostOrderFragment_Factory.create()));
      ApphostActivity_MembersInjector.injectCouponListFragment(
          instance, DoubleCheck.lazy(CouponListFragment_Factory.create()));
      return instance;
    }

    @Override
    public void inject(ApphostActivity activity) {
      injectApphostActivity(activity);
    }
  }

  private final class DiagnosticActivitySubcomponentFactory
      implements AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent.Factory {
    @Override
    public AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent create(
        DiagnosticActivity activity) {
      Preconditions.checkNotNull(activity);
      return new DiagnosticActivitySubcomponentImpl(activity);
    }
  }

  /**
   * Duplicates the Apphost wiring in its own fields. A DiagnosticActivity therefore receives its
   * own ApphostPresenter, never the one held by an ApphostActivity.
   */
  private final class DiagnosticActivitySubcomponentImpl
      implements AppModule_DiagnosticActivityInjector.DiagnosticActivitySubcomponent {
    private Provider<ServerApi> serverApiProvider;
    private Provider<BatchFileUploader> batchFileUploaderProvider;
    private Provider<ApphostPresenter> apphostPresenterProvider;

    private DiagnosticActivitySubcomponentImpl(DiagnosticActivity activity) {
      initialize(activity);

    }

    /**
     * Same ordering rule as the Apphost initialize: each provider must be assigned before the next
     * create call takes it.
     */
    @SuppressWarnings("unchecked")
    private void initialize(DiagnosticActivity activity) {
      this.serverApiProvider = ServerApi_Factory.create(accountDataManagerProvider);
      this.batchFileUploaderProvider = BatchFileUploader_Factory
              .create(serverApiProvider, accountDataManagerProvider);
      this.apphostPresenterProvider = DoubleCheck.provider(
              ApphostPresenter_Factory
                  .create(accountDataManagerProvider, serverApiProvider,
                          MoonlightLib_Factory.create(),
                          batchFileUploaderProvider));
    }

    /**
     * Only the presenter is injected, with no fragment holders. apphostPresenterProvider.get()
     * runs once here, filling the DoubleCheck cache for this subcomponent.
     */
    private DiagnosticActivity injectDiagnosticActivity(DiagnosticActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      DiagnosticActivity_MembersInjector.injectPresenter(
          instance, apphostPresenterProvider.get());
      return instance;
    }

    @Override
    public void inject(DiagnosticActivity activity) {
      injectDiagnosticActivity(activity);
    }
  }

  private final class WebViewActivitySubcomponentFactory
      implements AppModule_WebViewActivityInjector.WebViewActivitySubcomponent.Factory {
    @Override
    public AppModule_WebViewActivityInjector.WebViewActivitySubcomponent create(
        WebViewActivity activity) {
      Preconditions.checkNotNull(activity);
      return new WebViewActivitySubcomponentImpl(activity);
    }
  }

  /**
   * WebViewActivity takes the account manager and a ServerApi directly instead of a presenter.
   */
  private final class WebViewActivitySubcomponentImpl
      implements AppModule_WebViewActivityInjector.WebViewActivitySubcomponent {
    private WebViewActivitySubcomponentImpl(WebViewActivity activity) {}

    private ServerApi getServerApi() {
      return new ServerApi(accountDataManagerProvider.get());
    }

    /**
     * The account manager set here is the component-wide instance, the same object the ServerApi
     * built in the next step also receives.
     */
    private WebViewActivity injectWebViewActivity(WebViewActivity instance) {
      DaggerAppCompatActivity_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      WebViewActivity_MembersInjector.injectAccountDataManager(
          instance, accountDataManagerProvider.get());
      WebViewActivity_MembersInjector.injectServerApi(
          instance, this.getServerApi());
      return instance;
    }

    @Override
    public void inject(WebViewActivity activity) {
      injectWebViewActivity(activity);
    }
  }

  /**
   * Applies the same null check as the activity factories, to a fragment.
   */
  private final class NavigationDrawerFragmentSubcomponentFactory
      implements
          AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent.Factory {
    @Override
    public AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent create(
        NavigationDrawerFragment fragment) {
      Preconditions.checkNotNull(fragment);
      return new NavigationDrawerFragmentSubcomponentImpl(fragment);
    }
  }

  /**
   * The only fragment subcomponent. It sets the dispatching injector through
   * DaggerFragment_MembersInjector and then injects just the shared AccountDataManager, with no
   * ServerApi or presenter.
   */
  private final class NavigationDrawerFragmentSubcomponentImpl
      implements
          AppModule_NavigationDrawerFragmentInjector.NavigationDrawerFragmentSubcomponent {
    private NavigationDrawerFragmentSubcomponentImpl(NavigationDrawerFragment fragment) {}

    private NavigationDrawerFragment injectNavigationDrawerFragment(
        NavigationDrawerFragment instance) {
      DaggerFragment_MembersInjector.injectAndroidInjector(instance,
          getDispatchingAndroidInjectorOfObject());
      NavigationDrawerFragment_MembersInjector.injectAccountDataManager(
          instance, accountDataManagerProvider.get());
      return instance;
    }

    @Override
    public void inject(NavigationDrawerFragment fragment) {
      injectNavigationDrawerFragment(fragment);
    }
  }
}
