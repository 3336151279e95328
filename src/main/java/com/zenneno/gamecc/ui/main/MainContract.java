/*
 * Groups the main screen's interfaces: MainActivity implements View, and Presenter exposes the
 * server API, login state and navigation actions. The discover and guide fragments implement
 * FragmentView to receive that presenter.
 */
package com.zenneno.gamecc.ui.main;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.Post;

public interface MainContract {
    interface View {
        void setProgressVisible(Boolean visible);
        BaseActivity getActivity();
        void updateDrawer();
    }

    interface Presenter extends BasePresenter {

        ServerApi getServerApi();

        Boolean isLoggedIn();

        Boolean blessPost(Post post);

        void openBalance();

        long getUserId();
    }

    interface FragmentView extends BaseView<Presenter> {
    }
}
