package com.zenneno.gamecc.ui;

/**
 * A view that takes its presenter of type T.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}
