package com.zenneno.gamecc.ui.apphost;

import dagger.Lazy;

/**
 * The injected fields are package-private so these static setters in the same package can assign
 * them directly.
 */
public final class ApphostActivity_MembersInjector {
  public static void injectPresenter(ApphostActivity instance, ApphostPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectTabFragment(
      ApphostActivity instance, Lazy<ApphostTabFragment> tabFragment) {
    instance.tabFragment = tabFragment;
  }

  public static void injectQuickCreateFragment(
      ApphostActivity instance, Lazy<ApphostQuickCreateFragment> quickCreateFragment) {
    instance.quickCreateFragment = quickCreateFragment;
  }

  public static void injectEditFragment(
      ApphostActivity instance, Lazy<ApphostEditFragment> editFragment) {
    instance.editFragment = editFragment;
  }

  public static void injectEditSharingFragment(
      ApphostActivity instance, Lazy<ApphostEditSharingFragment> editSharingFragment) {
    instance.editSharingFragment = editSharingFragment;
  }

  public static void injectAppListFragment(
      ApphostActivity instance, Lazy<ApphostAppListFragment> appListFragment) {
    instance.appListFragment = appListFragment;
  }

  public static void injectFollowerListFragment(
      ApphostActivity instance, Lazy<ApphostFollowerListFragment> followerListFragment) {
    instance.followerListFragment = followerListFragment;
  }

  public static void injectVisitorListFragment(
      ApphostActivity instance, Lazy<ApphostVisitorListFragment> visitorListFragment) {
    instance.visitorListFragment = visitorListFragment;
  }

  public static void injectOrderListFragment(
      ApphostActivity instance, Lazy<ApphostOrderListFragment> orderListFragment) {
    instance.orderListFragment = orderListFragment;
  }

  public static void injectOrderFragment(
      ApphostActivity instance, Lazy<ApphostOrderFragment> orderFragment) {
    instance.orderFragment = orderFragment;
  }

  public static void injectCouponListFragment(
      ApphostActivity instance, Lazy<CouponListFragment> couponListFragment) {
    instance.couponListFragment = couponListFragment;
  }
}
