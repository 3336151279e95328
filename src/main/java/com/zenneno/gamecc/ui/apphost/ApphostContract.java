/*
 * Defines the interfaces that tie the apphost screen together. View is the screen-level interface
 * for closing, loading, order-page and error display. FragmentView marks the fragments that take a
 * Presenter. Presenter exposes host, sharing and series state and the actions those fragments
 * call. The fragments here read state through the Boolean queries, such as isAdmin, isServing,
 * isJoining and isRunning, and start work through calls such as startSeries, quitSeries, rentHost
 * and deleteHost.
 */
package com.zenneno.gamecc.ui.apphost;

import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.ui.BasePresenter;
import com.zenneno.gamecc.ui.BaseView;
import com.zenneno.gamecc.ui.component.BaseActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;
import io.swagger.client.model.NewOffer;
import io.swagger.client.model.NewSeries;
import io.swagger.client.model.NewSharing;
import io.swagger.client.model.Offer;
import io.swagger.client.model.OfferingItem;
import io.swagger.client.model.Series;
import io.swagger.client.model.Sharing;

import java.util.List;

public interface ApphostContract {
    interface View {
        void closeScreen();
        void closeOrderPage();
        void setLoading(Boolean visible);
        BaseActivity getActivityView();
        void showOrderPage();
        void onHostLoaded(Boolean created);
        void showError(int messageId, String addInfo);
        void showSharingSettings();
    }

    interface FragmentView extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        ServerApi getServerApi();

        AppHost getHost();

        Sharing getSharing();

        Boolean isAdmin();

        Boolean isRenting();

        Boolean isServing();

        Boolean isJoining();

        Boolean isRunning(Series series);

        Boolean isSeriesMode();

        /**
         * ApphostAppFragment uses this both to block non-admins and to choose between resume and
         * quit-and-start when another series is running.
         */
        Boolean needsAdmin(Series series);

        /**
         * ApphostEditFragment always passes false here and writes each form change onto the object
         * this returns.
         */
        NewAppHost getNewAppHost(Boolean reset);

        NewSharing getNewSharing(Boolean reset);

        /**
         * ApphostAppListFragment's pager reads this whole list on each fetch, whatever page is
         * asked for.
         */
        List<NewSeries> getNewSeriesList();

        List<OfferingItem> getOfferingItems();

        void openPaymentPage();

        void createHost();

        void refreshBalance();

        void rentHost();

        Boolean startSeries(Series series);

        void resetHost();

        void quitSeries();

        Boolean resumeSeries(Series series);

        List<Series> getSeriesList();

        void pingHost();

        void openBalancePage();

        void toggleFollow();

        void connectNow();

        void submitAppHost(String sipId, String name, String customName);

        void editOffer(Offer offer, Boolean accept);

        void addOffer(NewOffer newOffer);

        void updatePrice(NewOffer offer);

        void loadSeries();

        Long getHostId();

        Boolean isLoggedIn();

        Boolean isSharingEnabled();

        void deleteHost();
    }
}
