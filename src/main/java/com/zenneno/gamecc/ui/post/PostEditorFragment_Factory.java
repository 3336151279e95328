/*
 * Supplies PostEditorFragment instances for injection: create returns one shared factory, built
 * lazily by the holder class, and each get builds a new editor fragment.
 */
package com.zenneno.gamecc.ui.post;

import dagger.internal.Factory;

public final class PostEditorFragment_Factory implements Factory<PostEditorFragment> {
  public static PostEditorFragment_Factory create() {
    return Holder.INSTANCE;
  }

  @Override
  public PostEditorFragment get() {
    return newPostEditorFragment();
  }

  public static PostEditorFragment newPostEditorFragment() {
    return new PostEditorFragment();
  }

  private static final class Holder {
    private static final PostEditorFragment_Factory INSTANCE = new PostEditorFragment_Factory();
  }
}
