/*
 * Fills the activity's injected fields. Each fragment provider is wrapped in DoubleCheck.lazy, so
 * the fragment is created on the first get() and the same instance is returned afterwards, while
 * the presenter is fetched from its provider once, at injection time. The static inject methods
 * write the package-visible fields directly and can be called one at a time.
 */
package com.zenneno.gamecc.ui.post;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

public final class PostCommentActivity_MembersInjector implements MembersInjector<PostCommentActivity> {
  private final Provider<PostCommentFragment> commentFragmentProvider;

  private final Provider<PostEditorFragment> editorFragmentProvider;

  private final Provider<PostPresenter> presenterProvider;

  public PostCommentActivity_MembersInjector(
      Provider<PostCommentFragment> commentFragmentProvider, 
      Provider<PostEditorFragment> editorFragmentProvider, 
      Provider<PostPresenter> presenterProvider) {
    this.commentFragmentProvider = commentFragmentProvider;
    this.editorFragmentProvider = editorFragmentProvider;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(PostCommentActivity instance) {
    // A new Lazy is made on each injection, so the memoized fragment belongs to one activity
    // instance.
    injectCommentFragmentProvider(instance, DoubleCheck.lazy(commentFragmentProvider));
    injectEditorFragmentProvider(instance, DoubleCheck.lazy(editorFragmentProvider));
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectCommentFragmentProvider(
      PostCommentActivity instance, Lazy<PostCommentFragment> commentFragmentProvider) {
    instance.commentFragmentProvider = commentFragmentProvider;
  }

  public static void injectEditorFragmentProvider(
      PostCommentActivity instance, Lazy<PostEditorFragment> editorFragmentProvider) {
    instance.editorFragmentProvider = editorFragmentProvider;
  }

  public static void injectPresenter(
      PostCommentActivity instance, PostPresenter presenter) {
    instance.presenter = presenter;
  }
}
