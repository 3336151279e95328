/*
 * Supplies PostCommentFragment instances for injection: create returns one shared factory, built
 * lazily by the holder class, and each get builds a new fragment.
 */
package com.zenneno.gamecc.ui.post;

import dagger.internal.Factory;

public final class PostCommentFragment_Factory implements Factory<PostCommentFragment> {
  public static PostCommentFragment_Factory create() {
    return Holder.INSTANCE;
  }

  @Override
  public PostCommentFragment get() {
    return newPostCommentFragment();
  }

  public static PostCommentFragment newPostCommentFragment() {
    return new PostCommentFragment();
  }

  private static final class Holder {
    private static final PostCommentFragment_Factory INSTANCE = new PostCommentFragment_Factory();
  }
}
