package com.zenneno.gamecc;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.multidex.MultiDexApplication;

import c.e.a.a_2;
import c.g.a.b.c_2;
import c.g.a.b.e_2;
import c.g.a.b.j.g_2;
import c.g.a.b.l.b_2;

import com.zenneno.gamecc.inject.DaggerAppComponent;
import com.zenneno.gamecc.model.UmengApi;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

/**
 * Injection and image-loader setup run once per process, in onCreate.
 */
public class App extends MultiDexApplication implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> injector;

    @Override
    public void onCreate() {
        super.onCreate();
        a_2.a(this);

        // configure image loading
        c_2.b_2 builder2 = new c_2.b_2();
        builder2.c(R.drawable.image_loading_icon);
        builder2.a(R.drawable.image_loading_icon);
        builder2.b(R.drawable.image_loading_icon);
        builder2.a(new b_2(200));
        builder2.a(true);
        builder2.b(true);
        builder2.c(true);
        builder2.a(Bitmap.Config.RGB_565);
        c_2 defaultOptions2 = builder2.a();

        e_2.b_2 config = new e_2.b_2(this);
        // 2097152 = 2 × 1024 × 1024; both calls below get this same value.
        final int MAX_MEMORY_CACHE_SIZE = 2097152;
        config.c(3);
        config.d(3);
        config.a(g_2.FIFO);
        config.b();
        config.a(new c.g.a.a.b.b.b_2(MAX_MEMORY_CACHE_SIZE));
        config.a(MAX_MEMORY_CACHE_SIZE);
        config.b(13);
        config.a(new CustomFileNameGenerator());
        config.a(defaultOptions2);
        config.c();
        e_2 configuration = config.a();
        c.g.a.b.d_2.c().a(configuration);

        // Sets injector; androidInjector returns null if called before this runs.
        DaggerAppComponent.create().inject(this);

        UmengApi.setup(this);
    }

    @Override
    public DispatchingAndroidInjector<Object> androidInjector() {
        return injector;
    }

    public class CustomFileNameGenerator implements c.g.a.a.a.c.a_2 {

        @Override
        public String a(String s) {
            // Only host and path are hashed, so URLs that differ just in scheme or query get the
            // same name. A URI with no host adds the text "null", and the result may start with
            // "-".
            Uri uri = Uri.parse(s);
            return String.valueOf((uri.getHost() + uri.getPath()).hashCode());
        }
    }
}
