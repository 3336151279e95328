package com.zenneno.gamecc.ui.apphost;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.databinding.ActivityDiagnosticBinding;
import com.zenneno.gamecc.ui.component.BaseActivity;
import com.zenneno.gamecc.util.ToastUtils;
import com.netease.LDNetDiagnoService.LDNetPing;

import javax.inject.Inject;

/**
 * Network diagnosis of a host: loads it, then pings its public address and that network's .1
 * gateway, printing the log as it comes.
 */
public class DiagnosticActivity extends BaseActivity implements ApphostContract.View {
    private static final String EXTRA_ID = "com.zenneno.gamecc.extra.apphost.id";

    @Inject ApphostPresenter presenter;

    private ActivityDiagnosticBinding binding;

    public static Intent createIntent(Long apphostId) {
        Intent intent = new Intent().setClassName("com.zenneno.gamecc", DiagnosticActivity.class.getName());
        intent.putExtra(EXTRA_ID, apphostId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_diagnostic);
        setSupportActionBar(binding.toolbar);
        setTitle(R.string.diag_title);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        presenter.setView(this);
        presenter.setApphostId(getIntent().getLongExtra(EXTRA_ID, 0L));
        presenter.loadApphost();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A host without a public address is not pinged.
     */
    private void diagnose() {
        String address = presenter.getHost().getPublicIp();
        if (address == null) {
            return;
        }

        binding.pbLoading.setVisibility(View.VISIBLE);
        if (address.contains(".")) {
            new PingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address,
                    address.substring(0, address.lastIndexOf(".")) + ".1");
        } else {
            new PingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, address);
        }
    }

    private class PingTask extends AsyncTask<String, String, Void> {
        @Override
        protected Void doInBackground(String... addresses) {
            for (String address : addresses) {
                new LDNetPing(new LDNetPing.LDNetPingListener() {
                    @Override
                    public void OnNetPingFinished(String log, Long timeMs) {
                        publishProgress(log);
                    }
                }, 3).exec(address, false);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... logs) {
            binding.message.append(logs[0] + "\n");
            binding.scroll.post(new Runnable() {
                @Override
                public void run() {
                    binding.scroll.fullScroll(View.FOCUS_DOWN);
                }
            });
        }

        @Override
        protected void onPostExecute(Void result) {
            binding.pbLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the screen.
     */
    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void closeOrderPage() {
    }

    @Override
    public void setLoading(Boolean visible) {
        binding.pbLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public BaseActivity getActivityView() {
        return this;
    }

    @Override
    public void showOrderPage() {
    }

    /**
     * The host is loaded: start the diagnosis.
     */
    @Override
    public void onHostLoaded(Boolean created) {
        diagnose();
    }

    @Override
    public void showError(int messageId, String addInfo) {
        String message = getString(messageId);
        if (addInfo != null && !addInfo.isEmpty())
            message += " " + addInfo;
        ToastUtils.show(this, message);
    }

    @Override
    public void showSharingSettings() {
    }
}
