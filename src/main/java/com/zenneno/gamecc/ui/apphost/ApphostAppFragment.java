/*
 * Shows the host's series in a grid and turns a tap on one into a launch, resume, quit, connect or
 * rent action carried out by the activity's presenter. The presenter is taken from the hosting
 * ApphostActivity in onAttach, and the binding is inflated in onCreateView. initList, run from
 * onViewCreated, needs both to be set. It builds the adapter and the tap listener. updateSeries
 * may arrive before or after the view exists: it always stores the array and index, but
 * refreshAdapter passes them to the adapter only once the adapter exists. In series mode the tap
 * path depends on admin, joining, serving and running state; otherwise it depends on admin,
 * joining and renting state and on the host's status string.
 */
package com.zenneno.gamecc.ui.apphost;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ApphostAppViewBinding;
import com.zenneno.gamecc.ui.adapter.AppGridAdapter;
import com.zenneno.gamecc.ui.component.LightAlertDialog;
import com.zenneno.gamecc.ui.user.UserActivity;
import com.zenneno.gamecc.util.AlertUtils;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Series;

public class ApphostAppFragment extends Fragment implements ApphostContract.FragmentView {

    /**
     * Set in onCreateView and read by initList, so initList must not run before the view is
     * inflated.
     */
    private ApphostAppViewBinding binding;
    /**
     * Last array given to updateSeries; it is still null if initList runs first, and
     * refreshAdapter then skips the update.
     */
    private Series[] seriesList;
    /**
     * Index from the last updateSeries call; this class only hands it back through getSeriesIndex.
     */
    private int seriesIndex;

    /**
     * Created in initList and null until then, which makes refreshAdapter do nothing.
     */
    private AppGridAdapter adapter;
    private ApphostContract.Presenter presenter;

    public int getSeriesIndex() {
        return seriesIndex;
    }

    /**
     * If building the adapter or the first refresh throws, the exception is printed and the method
     * returns early, so the grid gets no adapter, tap listener or context menu.
     */
    public void initList() {
        try {
            adapter = new AppGridAdapter(this, presenter);
            refreshAdapter(seriesList);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        binding.gridView.setAdapter(adapter);
        binding.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                if (presenter.isSeriesMode()) {
                    // In series mode the adapter's items are the Series passed to setSeries, so
                    // this cast depends on refreshAdapter having filled it.
                    final Series series = (Series) adapter.getItem(position);

                    // A series that needs admin is refused for non-admins before any joining or
                    // serving check; the alert text is the message followed by the series name.
                    if (!presenter.isAdmin() && presenter.needsAdmin(series)) {
                        AlertUtils.showAlert(getActivity(), getResources().getString(R.string.need_admin_to_launch) + series.getName());
                        return;
                    }
                    // Checked in this order: joining resumes directly, not serving goes through
                    // startSeries, and only a serving host, when not joining, gets a dialog.
                    if (presenter.isJoining()) {
                        presenter.resumeSeries(series);
                    } else if (!presenter.isServing()) {
                        presenter.startSeries(series);
                    } else {
                        AlertDialog.Builder builder = LightAlertDialog.Builder.create(getContext());

                        builder.setTitle(R.string.applist_menu_launch);
                        // The tapped series is the running one, so the choices are resume
                        // (startSeries) or quit after a second confirmation.
                        if (presenter.isRunning(series)) {
                            builder.setMessage(series.getName() + getResources().getString(R.string.applist_app_running));
                            builder.setPositiveButton(R.string.applist_menu_resume, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    presenter.startSeries(series);
                                }
                            });
                            builder.setNegativeButton(R.string.applist_menu_quit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    confirmQuit(new Runnable() {
                                        @Override
                                        public void run() {
                                            presenter.quitSeries();
                                        }
                                    });
                                }
                            });
                        } else {
                            // Another series is running. An admin-only series offers only resume,
                            // and any other series offers quit-and-start, which first asks for
                            // confirmation through confirmQuit.
                            builder.setMessage(R.string.applist_app_other_running);
                            if (presenter.needsAdmin(series)) {
                                builder.setPositiveButton(R.string.applist_menu_resume, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        presenter.startSeries(series);
                                    }
                                });
                            } else {
                                builder.setPositiveButton(R.string.applist_menu_quit_and_start, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        confirmQuit(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Quit runs before startSeries so the old series is
                                                // stopped before the new one is started.
                                                presenter.quitSeries();
                                                presenter.startSeries(series);
                                            }
                                        });
                                    }
                                });
                            }
                            builder.setNegativeButton(R.string.applist_menu_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        builder.show();
                    }

                } else {
                    // When admin, joining or renting, the user is offered a connection and
                    // host status is never examined.
                    if (presenter.isAdmin() || presenter.isJoining() || presenter.isRenting()) {
                        AlertDialog.Builder builder = LightAlertDialog.Builder.create(getContext());
                        builder.setTitle(R.string.not_connected_try_now);
                        builder.setPositiveButton(R.string.connect_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.connectNow();
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                        return;
                    }

                    // Reached only when the user is not admin, joining or renting; with no host
                    // loaded, the tap does nothing.
                    final AppHost host = presenter.getHost();
                    if (host == null) return;

                    String hostStatus = host.getStatus();
                    AlertDialog.Builder builder = LightAlertDialog.Builder.create(getContext());
                    builder.setTitle(R.string.not_rented_try_now);

                    // Zero means the dialog gets no message. A status other than offline, serving
                    // or idle leaves it at zero, so the dialog has only the title, rent-anyway and
                    // cancel. Matching ignores case: "Idle" goes straight to rentHost with no
                    // dialog.
                    int errorPrompt = 0;
                    if (hostStatus.equalsIgnoreCase("offline")) {
                        errorPrompt = R.string.host_not_online;
                        builder.setPositiveButton(R.string.host_contact_owner, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the owner's user screen with the message-fragment extra,
                                // so the user can contact the owner of an offline host.
                                startActivity(UserActivity.createIntent(host.getOwnerId(), "com.zenneno.gamecc.extra.user.fragment.message"));
                                dialog.dismiss();
                            }
                        });
                    } else if (hostStatus.equalsIgnoreCase("serving")) {
                        errorPrompt = R.string.host_not_idle;
                        builder.setPositiveButton(R.string.host_show_visitor, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((ApphostActivity) getActivity()).showVisitors();
                                dialog.dismiss();
                            }
                        });
                    } else if (hostStatus.equalsIgnoreCase("idle")) {
                        // Host is idle, rent!
                        presenter.rentHost();
                        return;
                    }
                    if (errorPrompt != 0) builder.setMessage(errorPrompt);
                    // Added for offline, serving and unrecognised statuses alike, because the idle
                    // case has already returned.
                    builder.setNeutralButton(R.string.host_rent_anyway, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.rentHost();
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });

        // Registers the grid for a context menu and gives it focus so that key navigation starts
        // on the grid.
        registerForContextMenu(binding.gridView);
        binding.gridView.requestFocus();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setPresenter(ApphostContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is shared with the activity, so the fragment must be attached to an
        // ApphostActivity or this cast throws.
        setPresenter(((ApphostActivity) getActivity()).getPresenter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here because the fragment manager adds the returned root
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.apphost_app_view, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initList();
    }

    /**
     * Stores the data even before the view exists, so initList can show it later through
     * refreshAdapter.
     */
    public void updateSeries(Series[] series, int index) {
        this.seriesList = series;
        seriesIndex = index;
        refreshAdapter(series);
    }

    /**
     * Before setSeries, the adapter's old items are compared with the new array. Refresh starts as
     * true when the counts differ. Otherwise each new series is checked against every old item,
     * and a single differing appid sets it. It therefore stays false only when every old item
     * shares every new series's appid, for example [A] replaced by [A] or an empty list by an
     * empty one. Nothing happens while the adapter or the array is null.
     */
    private void refreshAdapter(Series[] series) {
        if (adapter != null && series != null) {
            boolean refresh = (adapter.getCount() != series.length);
            for (Series ser : series) {
                if (refresh) break;
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (!((Series) adapter.getItem(i)).getAppid().equals(ser.getAppid())) {
                        refresh = true;
                        break;
                    }
                }
            }
            // The new array is stored even when refresh is false; notifyDataSetChanged is called
            // only when the comparison found a change.
            adapter.setSeries(series);
            if (refresh) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation before a quit. Yes runs onYes and then dismisses the dialog; No only
     * dismisses it. The dialog is built on the activity, not the fragment context.
     */
    private void confirmQuit(final Runnable onYes) {
        final AlertDialog.Builder builder = LightAlertDialog.Builder.create(getActivity());

        builder.setTitle(R.string.applist_quit_confirmation);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onYes.run();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
