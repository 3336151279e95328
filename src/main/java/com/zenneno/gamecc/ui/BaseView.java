package com.zenneno.gamecc.ui;

/**
 * Marker type with no members; the type parameter T is not used here.
 */
public interface BaseView<T> {

}
