/*
 * Groups the interfaces the login code is built on: the activity as View, the presenter, which
 * also supplies the ServerApi, and the fragments' view type bound to that presenter.
 */
package com.zenneno.gamecc.ui.login;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;
import com.zenneno.gamecc.ui.component.BaseActivity;

/**
 * Contracts between LoginActivity, its presenter and the sign-in fragments.
 */
public interface LoginContract {
    interface View {
        void showLoading(boolean show);
        BaseActivity getActivity();

        /**
         * Leaves the login screen.
         */
        void proceed();
    }

    interface Presenter extends BasePresenter {
        ServerApi getServerApi();
    }

    /**
     * The fragments take their presenter from LoginActivity's getPresenter.
     */
    interface FragmentView extends BaseView<Presenter> {
    }
}
