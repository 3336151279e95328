/*
 * Static setters that write injected values straight into UserActivity's fields, one field each
 * and nothing more, so they must run before the activity reads those fields. The fragments arrive
 * as dagger Lazy handles, so no fragment is built until the activity calls get() on one.
 */
package com.zenneno.gamecc.ui.user;

import dagger.Lazy;

public final class UserActivity_MembersInjector {
  public static void injectPostListFragment(
      UserActivity instance, Lazy<UserPostListFragment> postListFragment) {
    instance.postListFragment = postListFragment;
  }

  public static void injectFragment(UserActivity instance, Lazy<UserFragment> fragment) {
    instance.fragment = fragment;
  }

  public static void injectMeFragment(UserActivity instance, Lazy<UserMeFragment> meFragment) {
    instance.meFragment = meFragment;
  }

  public static void injectMeMessageFragment(
      UserActivity instance, Lazy<UserMeMessageFragment> meMessageFragment) {
    instance.meMessageFragment = meMessageFragment;
  }

  public static void injectMessageFragment(
      UserActivity instance, Lazy<UserMessageFragment> messageFragment) {
    instance.messageFragment = messageFragment;
  }

  public static void injectPresenter(UserActivity instance, UserPresenter presenter) {
    instance.presenter = presenter;
  }
}
