/*
 * Fills grid cells with one series each for the generic grid adapter: picture, name and a play
 * overlay. The host's theme, read once from the presenter at construction, picks the label color,
 * and the presenter is asked per cell whether that series is running. The item list is replaced
 * wholesale through setSeries.
 */
package com.zenneno.gamecc.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.zenneno.gamecc.R;
import com.zenneno.gamecc.ui.apphost.ApphostContract;
import com.zenneno.gamecc.util.ImageUtils;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;

public class AppGridAdapter extends GenericGridAdapter<Series> {
    private Integer textColor;
    private ApphostContract.Presenter presenter;

    public AppGridAdapter(Fragment fragment, ApphostContract.Presenter presenter) {
        super(fragment.getContext(), R.layout.app_grid_item_small);
        this.presenter = presenter;
        this.updateTextColor();
    }

    /**
     * Themes 3 and 4 get dark text, every other theme light text. A missing host, a null theme or
     * one outside 1 to 4 falls back to theme 1; for example theme 7 becomes 1 and gives #d1d1d1.
     */
    private void updateTextColor() {
        Long themeId = 1L;
        AppHost host = presenter.getHost();
        if (host != null) {
            themeId = host.getThemeId();
        }

        if (themeId == null || themeId < 1 || themeId > 4) {
            themeId = 1L;
        }

        if (themeId == 3 || themeId == 4) {
            this.textColor = Color.parseColor("#232323");
        } else {
            this.textColor = Color.parseColor("#d1d1d1");

        }
    }

    public void setSeries(Series[] seriesList) {
        items.clear();
        for (Series series : seriesList) {
            items.add(series);
        }
    }

    @Override
    public boolean bindImage(ImageView image, ProgressBar spinner, Series series) {
        Resource resource = series.getPictureUrl();

        if (resource != null) {
            String url = ImageUtils.getOriginal(resource);
            String urlTag = ImageLoader.getInstance().getLoadingUriForView(image);

            // Starts a load only when the view has no pending URI or its pending URI doesn't
            // contain this URL, so rebinding the same cell doesn't restart its load.
            if (urlTag == null || (url != null && !urlTag.contains(url))) {
                ImageLoader.getInstance().displayImage(url, image);
            }

            spinner.setVisibility(View.INVISIBLE);
        } else {
            spinner.setVisibility(View.VISIBLE);
            spinner.setIndeterminate(true);
        }
        return true;
    }

    @Override
    public boolean bindText(TextView text, Series series) {
        text.setSelected(true); //enable marquee feature in TextView
        text.setText(series.getName());
        text.setTextColor(this.textColor);
        return true;
    }

    @Override
    public boolean bindOverlay(ImageView overlay, Series series) {
        // Returning false makes the base adapter hide the overlay.
        if (presenter.isRunning(series)) {
            overlay.setImageResource(R.drawable.ic_play);
            return true;
        } else {
            return false;
        }
    }
}
