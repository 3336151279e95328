/*
 * Starts process-wide services when the application is created. It loads time-zone data, then
 * configures the shared image loader with its default display options and its memory and disk
 * caches. It then fills the dispatching injector through the generated component and runs two
 * further setup calls. androidInjector hands back whatever injection stored, so it returns null if
 * it is asked before onCreate has reached the injection step.
 */
package com.zenneno.gamecc;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.multidex.MultiDexApplication;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import com.zenneno.gamecc.inject.DaggerAppComponent;
import com.zenneno.gamecc.model.ServerApi;
import com.zenneno.gamecc.model.UmengApi;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class App extends MultiDexApplication implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> injector;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before everything else here, so any zone lookup made during the later setup calls
        // already finds the backport's time-zone data.
        AndroidThreeTen.init(this);

        // configure image loading
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // One placeholder drawable covers loading, an empty URI and failure alike, so the image
        // alone does not show which of these states applies.
        optionsBuilder.showImageOnLoading(R.drawable.image_loading_icon);
        optionsBuilder.showImageForEmptyUri(R.drawable.image_loading_icon);
        optionsBuilder.showImageOnFail(R.drawable.image_loading_icon);
        // Fades each loaded bitmap in over 200 milliseconds.
        optionsBuilder.displayer(new FadeInBitmapDisplayer(200));
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
        // memory but drops transparency.
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions defaultOptions = optionsBuilder.build();

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // 2097152 bytes is 2 × 1024 × 1024, a 2 MiB cap that is handed to the LRU memory cache
        // below.
        final int MAX_MEMORY_CACHE_SIZE = 2097152;
        config.threadPoolSize(3);
        config.threadPriority(3);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);
        // Keeps only one decoded size of each image URI in memory, so showing the same image at a
        // second size replaces the earlier bitmap.
        config.denyCacheImageMultipleSizesInMemory();
        config.memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache(MAX_MEMORY_CACHE_SIZE));
        config.memoryCacheSize(MAX_MEMORY_CACHE_SIZE);
        config.memoryCacheSizePercentage(13);
        config.diskCacheFileNameGenerator(new CustomFileNameGenerator());
        config.defaultDisplayImageOptions(defaultOptions);
        config.writeDebugLogs();
        ImageLoaderConfiguration configuration = config.build();
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configuration);

        // Fills the injector field; androidInjector returns null until this line has run.
        DaggerAppComponent.create().inject(this);

        UmengApi.setup(this);
        ServerApi.setup(this);
    }

    @Override
    public DispatchingAndroidInjector<Object> androidInjector() {
        return injector;
    }

    public class CustomFileNameGenerator implements com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator {

        @Override
        public String generate(String s) {
            Uri uri = Uri.parse(s);
            // String.hashCode can be negative, so a name may begin with a minus sign. A URI
            // without a host makes Java concatenate the text "null" in front of the path.
            return String.valueOf((uri.getHost() + uri.getPath()).hashCode());
        }
    }
}
