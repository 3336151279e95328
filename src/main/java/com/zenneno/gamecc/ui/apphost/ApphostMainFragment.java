/*
 * Shows the main page for one app host: a title, an ID and status line, two action buttons whose
 * labels and actions depend on the presenter's role and rental state, a themed background, and a
 * swipeable pager of the host's series split into pages of nine. The presenter comes from the
 * hosting ApphostActivity in onAttach. onActivityCreated fills the view, registers with the
 * EventBus and asks the presenter to load series. Each ApphostUpdateEvent then redraws the host
 * info and, when flagged, the pager, or triggers the primary action. Rent buttons hand off to
 * RentDialogRunnable or UnableRentDialogRunnable.
 */
package com.zenneno.gamecc.ui.apphost;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ApphostMainViewBinding;
import com.zenneno.gamecc.event.ApphostUpdateEvent;
import com.zenneno.gamecc.ui.component.DialogFragment;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Series;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ApphostMainFragment extends DialogFragment implements ApphostContract.FragmentView {
    /**
     * Package-visible so the rent dialog classes can call rentHost through it; set in onAttach and
     * read by every update method.
     */
    ApphostContract.Presenter presenter;
    private ApphostMainViewBinding binding;

    /**
     * Creates the adapter on the first call and links the page indicator to it; later calls reuse
     * it, and notifyDataSetChanged makes the pager ask getItemPosition about each live page.
     * setSeries runs after setHost, so the presenter's list replaces the host's top series.
     * Nothing happens while the presenter has no host.
     */
    private void updateSeriesPager() {
        AppHost host = presenter.getHost();
        if (host == null)
            return;
        List<Series> series = presenter.getSeriesList();

        if (binding.viewPager.getAdapter() == null) {
            SeriesPagerAdapter adapter = new SeriesPagerAdapter(getChildFragmentManager());
            adapter.setHost(host);
            adapter.setSeries(series);
            binding.viewPager.setAdapter(adapter);
            binding.pageIndicator.setViewPager(binding.viewPager);
        } else {
            SeriesPagerAdapter adapter = (SeriesPagerAdapter) binding.viewPager.getAdapter();
            adapter.setHost(host);
            adapter.setSeries(series);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the title, info text, button labels, visibility and tagged actions from the
     * presenter's current state, then applies the theme. It starts from a baseline of primary
     * enabled and secondary hidden, so each branch only turns on what it needs. The branches are
     * checked in the order series mode, joining, admin, then the renting and sharing cases.
     */
    private void updateHostInfo() {
        AppHost host = presenter.getHost();
        if (host == null)
            return;
        String status = host.getStatus();
        Activity activity = getActivity();
        activity.setTitle(host.getTitle());
        // A null family index leaves the text view showing whatever it held before.
        if (host.getFamilyIndex() != null)
            binding.familyIndexText.setText(host.getFamilyIndex() + "");
        binding.hostInfoText.setText("ID：" + host.getId() + " [" + getStatusText(status) + "]");

        // Each button runs the Runnable stored in its tag
        binding.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read at click time, so later updates can swap the action by retagging
                // without replacing this listener.
                Runnable action = (Runnable) binding.primaryButton.getTag();
                if (action != null)
                    action.run();
            }
        });
        binding.secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable action = (Runnable) binding.secondaryButton.getTag();
                if (action != null)
                    action.run();
            }
        });

        // Reset on every update because the connect, join and ping actions disable their button
        // when tapped; only a fresh update makes it usable again.
        binding.primaryButton.setEnabled(true);
        binding.secondaryButton.setVisibility(View.GONE);

        // Series mode offers only disconnect, plus order as the secondary button when renting.
        if (presenter.isSeriesMode()) {
            binding.primaryButton.setText(R.string.action_disconnect);
            binding.primaryButton.setTag(new Runnable() {
                @Override
                public void run() {
                    presenter.resetHost();
                }
            });
            if (presenter.isRenting()) {
                binding.secondaryButton.setText(R.string.action_order);
                binding.secondaryButton.setEnabled(true);
                binding.secondaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setTag(new Runnable() {
                    @Override
                    public void run() {
                        presenter.openPaymentPage();
                    }
                });
            }
        } else if (presenter.isJoining()) {
            binding.primaryButton.setText(R.string.action_join);
            binding.primaryButton.setTag(new Runnable() {
                @Override
                public void run() {
                    // Disabling before the call means further taps do nothing until the next
                    // update re-enables the button.
                    binding.primaryButton.setEnabled(false);
                    presenter.connectNow();
                }
            });
            binding.secondaryButton.setText(R.string.action_ping);
            binding.secondaryButton.setEnabled(true);
            binding.secondaryButton.setVisibility(View.VISIBLE);
            binding.secondaryButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.secondaryButton.setEnabled(false);
                    presenter.pingHost();
                }
            });
        } else if (presenter.isAdmin()) {
            binding.primaryButton.setText(R.string.action_connect);
            binding.primaryButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.primaryButton.setEnabled(false);
                    presenter.connectNow();
                }
            });
            binding.secondaryButton.setText(R.string.action_ping);
            binding.secondaryButton.setEnabled(true);
            binding.secondaryButton.setVisibility(View.VISIBLE);
            binding.secondaryButton.setTag(new Runnable() {
                @Override
                public void run() {
                    binding.secondaryButton.setEnabled(false);
                    presenter.pingHost();
                }
            });
        } else {
            // Worked cases: renting with sharing gives order as secondary and connect as primary;
            // not renting with sharing gives ping and rent; sharing disabled gives unable-rent as
            // primary, with order as secondary only when renting.
            if (presenter.isRenting()) {
                binding.secondaryButton.setText(R.string.action_order);
                binding.secondaryButton.setEnabled(true);
                binding.secondaryButton.setVisibility(View.VISIBLE);
                binding.secondaryButton.setTag(new Runnable() {
                    @Override
                    public void run() {
                        presenter.openPaymentPage();
                    }
                });
            }
            // The renting check above has already set up the order button. In the not-renting
            // case the ping button takes the secondary slot instead.
            if (presenter.isSharingEnabled()) {
                if (presenter.isRenting()) {
                    binding.primaryButton.setText(R.string.action_connect);
                    binding.primaryButton.setTag(new Runnable() {
                        @Override
                        public void run() {
                            binding.primaryButton.setEnabled(false);
                            presenter.connectNow();
                        }
                    });
                } else {
                    binding.secondaryButton.setText(R.string.action_ping);
                    binding.secondaryButton.setEnabled(true);
                    binding.secondaryButton.setVisibility(View.VISIBLE);
                    binding.secondaryButton.setTag(new Runnable() {
                        @Override
                        public void run() {
                            binding.secondaryButton.setEnabled(false);
                            presenter.pingHost();
                        }
                    });
                    binding.primaryButton.setText(R.string.action_rent);
                    // The dialog uses the status and host captured here, not values read again
                    // when the button is tapped.
                    binding.primaryButton.setTag(new RentDialogRunnable(this, status, host));
                }
            } else {
                binding.primaryButton.setText(R.string.action_unable_rent);
                binding.primaryButton.setTag(new UnableRentDialogRunnable(this, host));
            }
        }

        applyTheme(host.getThemeId());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onActivityCreated, so no event reaches this fragment
        // after its views are gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Invoked by the event bus by method name on the main thread
    public void onEventMainThread(ApphostUpdateEvent event) {
        // Host info is always redrawn; the pager only when the event says the series changed.
        updateHostInfo();
        if (event.isSeriesChanged())
            updateSeriesPager();
        // An action request behaves like tapping the primary button. Because updateHostInfo has
        // just re-enabled that button whenever a host exists, the enabled check only blocks it
        // when there is no host and the button was left disabled.
        if (event.isActionRequested() && binding.primaryButton.isEnabled()) {
            Runnable action = (Runnable) binding.primaryButton.getTag();
            if (action != null)
                action.run();
        }
    }

    /**
     * Matches case-insensitively, so "IDLE" and "idle" give the same label; any other value gives
     * an empty string, which shows as "[]" in the info line.
     */
    private String getStatusText(String status) {
        if (status.equalsIgnoreCase("offline"))
            return getResources().getString(R.string.host_status_offline);
        else if (status.equalsIgnoreCase("idle"))
            return getResources().getString(R.string.host_status_idle);
        else if (status.equalsIgnoreCase("serving"))
            return getResources().getString(R.string.host_status_serving);
        else
            return "";
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view is filled from whatever state the presenter already has before waiting for
        // events. Registration comes before loadSeries so that an update event posted as a result
        // is received.
        updateHostInfo();
        updateSeriesPager();

        EventBus.getDefault().register(this);
        presenter.loadSeries();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The result of getActivity() must be an ApphostActivity, otherwise the cast throws.
        setPresenter(((ApphostActivity)getActivity()).getPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every update method reads this binding; they are first called from onActivityCreated,
        // which runs after this.
        binding = DataBindingUtil.inflate(inflater, R.layout.apphost_main_view, container, false);
        return binding.getRoot();
    }

    /**
     * Splits the series list into pages of pageSize items, one ApphostAppFragment per page. It
     * always reports at least one page, so an empty list still shows a single empty page.
     */
    private class SeriesPagerAdapter extends FragmentPagerAdapter {
        private List<Series> series;
        private int pageSize;

        public SeriesPagerAdapter(FragmentManager fm) {
            super(fm);
            series = new ArrayList<>();
            pageSize = 9;
        }

        public void setHost(AppHost host) {
            series = host.getTopSeries();
        }

        /**
         * Example with 20 series: page 2 starts at 18 and ends at min(27, 20) = 20, giving two
         * items. Page 0 of an empty list gives an empty array. The page must stay below getCount,
         * or subList throws.
         */
        public Series[] getSeriesPage(int page) {
            int start = page * pageSize;
            int end = Math.min(start + pageSize, series.size());
            return series.subList(start, end).toArray(new Series[0]);
        }

        @Override
        public int getCount() {
            if (series.size() == 0)
                return 1;
            // Ceiling division: 20 series give (20 + 8) / 9 = 3 pages, and 18 give exactly 2.
            return (series.size() + pageSize - 1) / pageSize;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages still in range are refreshed in place with their new slice and keep the
            // default position. Pages past the new count return POSITION_NONE, so the pager drops
            // them after notifyDataSetChanged.
            int pos = super.getItemPosition(object);
            if (object instanceof ApphostAppFragment) {
                ApphostAppFragment fragment = (ApphostAppFragment) object;
                int seriesIndex = fragment.getSeriesIndex();
                if (seriesIndex < getCount()) {
                    fragment.updateSeries(getSeriesPage(seriesIndex), seriesIndex);
                    fragment.initList();
                } else {
                    // The page no longer exists
                    pos = POSITION_NONE;
                }
            }
            return pos;
        }

        public void setSeries(List<Series> series) {
            this.series = series;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets the shared presenter and its slice at creation; later
            // changes reach it through getItemPosition.
            ApphostAppFragment frag = new ApphostAppFragment();
            frag.setPresenter(presenter);
            frag.updateSeries(getSeriesPage(position), position);
            return frag;
        }
    }

    public void applyTheme(Long themeId) {
        // A null or out-of-range theme falls back to 1, so an id of 7 loads gamecc-res/1.jpg.
        if (themeId == null || themeId < 1 || themeId > 4)
            themeId = 1L;

        // The stream is closed by try-with-resources; if the asset cannot be opened or read,
        // neither the background nor the button styles change.
        try (InputStream stream = getActivity().getAssets().open("gamecc-res/" + (themeId) + ".jpg")) {
            Drawable drawable = Drawable.createFromStream(stream, null);
            binding.backgroundImage.setImageDrawable(drawable);
            ColorStateList colorStateList = getResources().getColorStateList(R.color.button_holo_text_light);
            int drawableId = R.drawable.button_holo_light;
            // Themes 3 and 4 switch both buttons to the dark text colours and background; themes 1
            // and 2 keep the light ones.
            if (themeId == 3 || themeId == 4) {
                colorStateList = getResources().getColorStateList(R.color.button_holo_text_dark);
                drawableId = R.drawable.button_holo_dark;
            }
            binding.primaryButton.setTextColor(colorStateList);
            binding.primaryButton.setBackgroundResource(drawableId);
            binding.secondaryButton.setTextColor(colorStateList);
            binding.secondaryButton.setBackgroundResource(drawableId);
        } catch (IOException e) {
        }
    }
}
