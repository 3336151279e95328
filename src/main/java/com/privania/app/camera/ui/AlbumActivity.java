/*
 * Shows the device's albums as swipeable tabs with one page per album, and sends a successful crop
 * result on to the photo processing screen. onCreate passes the titles list to
 * MediaUtil.loadAlbums and keeps the returned map. The pager adapter then reads titles by position
 * and looks up each one in that map to build the page and its tab label.
 */
package com.privania.app.camera.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.MediaUtil;

import com.customview.PagerSlidingTabStrip;
import com.github.skykai.privania.R;
import com.privania.app.camera.CameraBaseActivity;
import com.privania.app.camera.fragment.AlbumFragment;
import com.privania.app.model.AlbumInfo;
import com.soundcloud.android.crop.Crop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumActivity extends CameraBaseActivity {

    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;

    private List<String> titles = new ArrayList<String>();
    private Map<String, AlbumInfo> albums;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop request is handled here; other results, including a cancelled
        // crop, leave this screen open.
        if (requestCode == Crop.REQUEST_CROP && resultCode == RESULT_OK) {
            // 进入图片裁剪后处理
            Intent intent = new Intent(this, PhotoProcessActivity.class);
            intent.setData(Crop.getOutput(data));
            startActivity(intent);
            // Finishing takes the album screen off the back stack, so leaving the processing
            // screen does not return here.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);

        // If loading or adapter setup throws, the exception is only printed and the pager gets no
        // adapter, so no pages show.
        try {
            // 更新相册
            albums = MediaUtil.loadAlbums(this, titles);
            viewPager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager()));
            // The tab strip is bound only after the adapter is set, because it builds its tabs
            // from the pager's adapter.
            tabStrip.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem runs
     * only for a page whose fragment does not exist yet.
     */
    class AlbumPagerAdapter extends FragmentPagerAdapter {
        public AlbumPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // 按位置创建对应相册的页面
        @Override
        public Fragment getItem(int position) {
            return AlbumFragment.newInstance(albums.get(titles.get(position)).getPath());
        }

        @Override
        public int getCount() {
            // The page count follows titles. Every title must also be a key in albums, or the
            // lookups in getItem() and getPageTitle() get null.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside titles; for example, position 5 with 4 titles
            // reads titles[1].
            AlbumInfo item = albums.get(titles.get(position % titles.size()));
            // Names longer than 13 characters are cut to their first 11 plus "...", so a
            // 20-character name shows as 14 characters, while a 13-character name stays whole.
            if (item.getName().length() > 13) {
                return item.getName().substring(0, 11) + "...";
            } else {
                return item.getName();
            }
        }
    }

}
