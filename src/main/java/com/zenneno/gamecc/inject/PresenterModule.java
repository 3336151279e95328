/*
 * Holds one contract view, either main or apphost, depending on which constructor ran; the other
 * stays null. Asking for the missing one makes the generated factory throw.
 */
package com.zenneno.gamecc.inject;

import com.zenneno.gamecc.ui.apphost.ApphostContract;
import com.zenneno.gamecc.ui.main.MainContract;

abstract class PresenterModule {

    private MainContract.View mMainView;
    private ApphostContract.View mApphostView;

    PresenterModule(ApphostContract.View view) {
        mApphostView = view;
    }

    PresenterModule(MainContract.View view) {
        mMainView = view;
    }

    ApphostContract.View provideApphostContractView() {
        return mApphostView;
    }

    MainContract.View provideMainContractView() {
        return mMainView;
    }

}
