/*
 * Holds PostCommentActivity's scoped subcomponent and its Factory interface. The abstract method
 * exposes that Factory as a wildcard AndroidInjector.Factory; the private constructor prevents
 * instances.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.post.PostCommentActivity;

import dagger.android.AndroidInjector;

public abstract class AppModule_PostCommentActivityInjector {
  private AppModule_PostCommentActivityInjector() {}

  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(PostCommentActivitySubcomponent.Factory builder);

  @PerActivity
  public interface PostCommentActivitySubcomponent extends AndroidInjector<PostCommentActivity> {
    interface Factory extends AndroidInjector.Factory<PostCommentActivity> {}
  }
}
