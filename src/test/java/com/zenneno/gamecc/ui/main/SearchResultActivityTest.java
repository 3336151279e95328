/*
 * Tests SearchResultActivity by starting it as the system search does, with an ACTION_SEARCH
 * intent carrying a query, then reading the hosts its SearchResultListFragment lists. One test
 * creates three hosts on the backend and checks that the query matches two of them regardless of
 * letter case, that tapping one opens its ApphostActivity and that up closes the screen. The other
 * checks that an empty query shows the empty page and no error. search stores the started activity
 * in the field that fragment and the assertions read.
 */
package com.zenneno.gamecc.ui.main;

import static com.zenneno.gamecc.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.Backend;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.model.Account;
import com.zenneno.gamecc.ui.apphost.ApphostActivity;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.NewAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The system search hands a query to SearchResultActivity, which lists the matching hosts. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * Set by each call to search and read by fragment and the assertions.
     */
    private SearchResultActivity activity;

    @Test
    public void searchListsMatchingHostsAndOpensOne() throws Exception {
        Account owner = Backend.signUp("13721000001");
        // The first host is kept so the id the tap passes can be checked.
        AppHost first = host(owner, "Kestrel arcade");
        host(owner, "kestrel lounge");
        host(owner, "Falcon den");

        ListView list = search("kestrel");
        // Results arrive asynchronously, so the checks wait until the list holds two titles.
        Backend.idleUntil(() -> titles(list).size() == 2);
        // The screen's title is built from the query.
        assertEquals("Search: kestrel", activity.getTitle().toString());
        assertEquals(2, titles(list).size());
        assertTrue(titles(list).contains("Kestrel arcade"));
        assertTrue(titles(list).contains("kestrel lounge"));

        // The row is found by its title, because the test does not rely on the order of results.
        int position = titles(list).indexOf("Kestrel arcade");
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApphostActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(first.getId().longValue(), started.getLongExtra("com.zenneno.gamecc.extra.apphost.id", 0));

        // up closes the results
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyQueryGivesAnEmptyPage() {
        Backend.start();
        ListView list = search("");
        // The empty-state view is the second child of the list's parent.
        TextView empty = (TextView) ((ViewGroup) list.getParent()).getChildAt(1);
        Backend.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.search_no_result), empty.getText().toString());
        assertEquals(0, titles(list).size());
        // An empty query is not treated as a failure: no toast is shown.
        assertNull("no error shown", ShadowToast.getLatestToast());
    }

    private static AppHost host(Account owner, String title) {
        NewAppHost host = new NewAppHost();
        host.setName(title);
        host.setTitle(title);
        // The host is created as the owner through the backend and the created host, with its id,
        // is returned.
        return await(Backend.apiFor(owner).createApphost(host)).getApphost();
    }

    /** Starts the screen as the system search dispatch does and returns its result list. */
    private ListView search(String query) {
        Intent intent = new Intent(Intent.ACTION_SEARCH).setClass(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
                .putExtra(SearchManager.QUERY, query);
        activity = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        // The wait lasts until the result fragment is attached and has a view; the list is that
        // view's first child.
        Backend.idleUntil(() -> fragment() != null && fragment().getView() != null);
        return (ListView) ((ViewGroup) fragment().getView()).getChildAt(0);
    }

    private Fragment fragment() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SearchResultListFragment) return f;
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Footer rows count in the adapter but hold no host, so they are left out; a list with no
        // adapter yields no titles.
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++)
            titles.add(((AppHost) adapter.getItem(i)).getTitle());
        return titles;
    }
}
