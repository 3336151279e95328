/*
 * Adapts AsyncTaskLoader so that subclasses implement only load(), which runs on the loader's
 * background thread.
 */
package com.zenneno.gamecc.model.helper;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loads its data with load() off the main thread as soon as it is started.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // forceLoad() runs on every start, so no earlier result is reused and each restart loads
        // again.
        forceLoad();
    }

    @Override
    public D loadInBackground() {
        return load();
    }

    public abstract D load();
}
