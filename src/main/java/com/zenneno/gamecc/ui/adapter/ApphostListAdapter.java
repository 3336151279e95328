/*
 * Builds the host list from three row types: 0 is a pinned section title, 1 is a host row with
 * rotating series pictures, status and details, and 2 is a single banner carousel row holding a
 * whole list of banners. Callers append rows through setHeader, setHost, setHosts and setBanners,
 * and update binds each row by type using child indices that follow the order of getChildViewIds.
 * Banner clicks leave the adapter as BannerEvents on the default EventBus.
 */
package com.zenneno.gamecc.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.github.kevinsawicki.wishlist.MultiTypeAdapter;
import com.zenneno.gamecc.R;
import com.zenneno.gamecc.event.BannerEvent;
import com.zenneno.gamecc.ui.component.list.PinnedSectionListView;
import com.zenneno.gamecc.util.ImageUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import de.greenrobot.event.EventBus;

import io.swagger.client.model.AppHost;
import io.swagger.client.model.BannerInfo;
import io.swagger.client.model.Resource;
import io.swagger.client.model.Series;

import java.util.ArrayList;
import java.util.List;

public class ApphostListAdapter extends MultiTypeAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    public ApphostListAdapter(LayoutInflater inflater){
        super(inflater);
    }

    /**
     * Only colors the view when one is found at that child index.
     */
    private void setTextColor(int childViewIndex, int color) {
        TextView view = textView(childViewIndex);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    /**
     * Indices used in update refer to these arrays: for a host row 0 is the switcher, 1 title, 2
     * ID, 3 name, 4 family index, 6 status icon and 7 status text. Any type outside 0 to 2 gets no
     * child views and layout 0.
     */
    @Override
    protected int[] getChildViewIds(int i) {
        if (i == 1) {
            int[] ids = {
                    R.id.switcher,
                    R.id.tv_title,
                    R.id.tv_mid,
                    R.id.tv_name,
                    R.id.tv_family_index,
                    R.id.iv_status,
                    R.id.iv_host_status,
                    R.id.tv_host_status
            };
            return ids;
        } else if (i == 0) {
            int[] ids = {
                    R.id.tv_title
            };
            return ids;
        } else if (i == 2) {
            int[] ids = {
                    R.id.banner
            };
            return ids;
        } else {
            int[] ids = {
            };
            return ids;
        }
    }

    @Override
    public boolean isPinnedViewType(int i) {
        return i == 0;
    }

    @Override
    protected int getChildLayout(int i) {
        if(i == 1){
            return R.layout.list_item_apphost;
        } else if (i == 0) {
            return R.layout.list_item_section;
        } else if (i == 2) {
            return R.layout.list_item_banner;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Positions at or past the end answer false instead of asking for a type that doesn't exist.
     */
    public boolean isApphostItem(int position) {
        if (position < getCount()) {
            return getItemViewType(position) == 1;
        } else {
            return false;
        }
    }

    private void loadSeriesImage(Series series, ImageView iv) {
        Resource resource = series.getPictureUrl();

        if (resource != null) {
            // Host rows use the small rendition; a series without a picture gets the default host
            // picture.
            String url = ImageUtils.getSmall(resource);
            ImageLoader.getInstance().displayImage(url, iv);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_host_picture, iv);
        }
    }

    /**
     * The whole list becomes one type 2 row, so one carousel shows every banner.
     */
    public void setBanners(List<BannerInfo> list) {
        addItem(2, list);
    }

    /**
     * One Handler is kept in the switcher's tag so update() can cancel pending flips. Each run
     * shows the next image and posts itself again 6000 ms later, repeating until removed or until
     * the row has left the window (list closed or cleared); binding the row again restarts it.
     */
    private void scheduleNextImage(ViewSwitcher switcher) {
        Handler handler = (Handler) switcher.getTag();
        if (handler == null) {
            handler = new Handler();
            switcher.setTag(handler);
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!switcher.isAttachedToWindow())
                    return;
                switcher.showNext();
                ApphostListAdapter.this.scheduleNextImage(switcher);
            }
        }, 6000);
    }

    @Override
    protected void update(int position, Object value, int sectionType) {
        // A null value binds nothing, leaving the row's views as they last were.
        if (value == null) return;

        if (sectionType == 0) {
            setText(0, (String)value);
        } else if (sectionType == 1) {
            ViewSwitcher switcher = view(0);
            // Cancels the flip chain left by this switcher's previous binding; without it each
            // rebinding would add another chain and the row would flip more often.
            Handler handler = (Handler)switcher.getTag();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }

            AppHost host = (AppHost) value;
            List<Series> series = host.getTopSeries();
            if (series != null && series.size() > 0) {
                // A ViewSwitcher has two children: the first series loads into the current one and
                // each later series into the other, so with three or more the last series is the
                // one shown there.
                ImageView iv = (ImageView) switcher.getCurrentView();
                for (Series s : series) {
                    loadSeriesImage(s, iv);
                    iv = (ImageView) switcher.getNextView();
                }

                // Rotation starts only when there are at least two pictures to alternate between.
                if (series.size() > 1) {
                    scheduleNextImage(switcher);
                }
            } else {
                // A recycled row drops the earlier host's pictures.
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_host_picture, (ImageView) switcher.getCurrentView());
            }

            setText(1, host.getTitle());
            // The ID label is a prefix with a full-width colon followed by the host ID.
            setText(2, "ID：" + host.getId());
            setText(3, host.getName());
            if (host.getFamilyIndex() != null) {
                setText(4, host.getFamilyIndex().toString());
            } else {
                setText(4, "");
            }

            String status = host.getStatus();
            // A recycled row drops the earlier host's status; a null status shows none.
            imageView(6).setImageDrawable(null);
            setText(7, "");
            if (status != null) {
                int resId = -1;
                ImageView iv = view(6);

                // Status is matched ignoring case. serving and offline set their own label and
                // icon; idle shows the online icon and says rentable only when sharing is
                // explicitly true, otherwise online. Any other status keeps the cleared icon and
                // empty label.
                if (status.equalsIgnoreCase("serving")) {
                    resId = R.string.host_status_renting;
                    iv.setImageResource(R.drawable.busy_icon);
                } else if (status.equalsIgnoreCase("offline")) {
                    resId = R.string.host_status_offline;
                    iv.setImageResource(R.drawable.offline_icon);
                } else if (status.equalsIgnoreCase("idle")) {
                    iv.setImageResource(R.drawable.online_icon);
                    if (host.isSharingEnabled() != null && host.isSharingEnabled().booleanValue()) {
                        resId = R.string.host_status_rentable;
                    } else {
                        resId = R.string.host_status_online;
                    }
                }

                if (resId != -1) {
                    setText(7, resId);
                }

                // Offline hosts get light gray ID and name text, every other status darker gray,
                // while the status label of an idle host is blue.
                int textColor = Color.parseColor("#666666");
                if (status.equalsIgnoreCase("offline")) {
                    textColor = Color.parseColor("#D1D1D1");
                }

                if (status.equalsIgnoreCase("idle")) {
                    setTextColor(7, Color.parseColor("#68b1ff"));
                } else {
                    setTextColor(7, textColor);
                }

                setTextColor(2, textColor);
                setTextColor(3, textColor);
            }
        } else if (sectionType == 2) {
            final List<BannerInfo> images = (List<BannerInfo>)value;

            Banner banner = view(0);

            // The loader is set on every bind; for each banner it shows the original-size picture
            // and leaves the image view untouched for banners lacking one.
            banner.setImageLoader(new ImageLoaderInterface<ImageView>() {
                @Override
                public void displayImage(Context context, Object o, ImageView imageView) {
                    BannerInfo info = (BannerInfo)o;
                    if (info.getBanner() != null && info.getBanner().getOriginalUrl() != null) {
                        ImageLoader.getInstance().displayImage(info.getBanner().getOriginalUrl(), imageView);
                    }
                }

                @Override
                public ImageView createImageView(Context context) {
                    return new ImageView(context);
                }
            });

            banner.setDelayTime(5000);

            banner.setImages(images);
            // One title per banner, with an empty string for a missing description, so title and
            // image indices stay aligned.
            List<String> bannerTitles = new ArrayList<>();
            for (BannerInfo info : images) {
                if (info.getDesc() != null) {
                    bannerTitles.add(info.getDesc());
                } else {
                    bannerTitles.add("");
                }
            }
            banner.setBannerTitles(bannerTitles);
            banner.setIndicatorGravity(BannerConfig.RIGHT);
            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR_TITLE);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Guards the position against the list size before posting the clicked banner
                    // as an event.
                    if (position < images.size()) {
                        EventBus.getDefault().post(new BannerEvent(images.get(position)));
                    }
                }
            });

            // Starts the carousel only after the loader, images, titles, style and listener are
            // set, advancing every 5000 ms.
            banner.start();
        }
    }

    public void setHeader(String header) {
        addItem(0, header);
    }

    public void setHost(AppHost host) {
        addItem(1, host);
    }

    public void setHosts(List<AppHost> hosts) {
        addItems(1, hosts);
    }
}
