/*
 * AsyncTaskLoader base that caches the last delivered list in data. onStartLoading redelivers that
 * cache at once and reloads only if there is none or the content changed. onStopLoading cancels
 * any running load, and onReset stops loading and drops the cache.
 */
package app.lottie.wallpaper;

import android.content.AsyncTaskLoader;
import android.content.Context;

import java.util.List;

public abstract class AsyncListLoader extends AsyncTaskLoader {

    public List data;

    public AsyncListLoader(Context context) {
        super(context);
    }

    public final void releaseResult(List data) {
    }

    @Override
    public void deliverResult(Object data) {
        deliverListResult((List) data);
    }

    @Override
    public void onCanceled(Object data) {
        handleCancelled((List) data);
    }

    @Override
    public void onReset() {
        onStopLoading();
        if (data != null) {
            releaseResult(data);
            data = null;
        }
    }

    @Override
    public void onStartLoading() {
        if (this.data != null) {
            deliverListResult(this.data);
        }
        // With a cached list, a reload runs only after takeContentChanged reports a change.
        if (takeContentChanged() || this.data == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        this.cancelLoad();
    }

    public void deliverListResult(List data) {
        if (isReset() && data != null) {
            releaseResult(data);
        }
        List oldData = data;
        this.data = data;
        // The list is always cached, but it is handed to the framework only while the loader is
        // started.
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (oldData != null) {
            releaseResult(oldData);
        }
    }


    public void handleCancelled(List data) {
        super.onCanceled(data);

        releaseResult(data);
    }
}
