/*
 * Empty marker interface giving presenters a common type.
 */
package com.zenneno.gamecc.ui;

public interface BasePresenter {
}
