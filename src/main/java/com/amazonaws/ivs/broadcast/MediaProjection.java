/*
 * Reference-counted holder of an Android MediaProjection. One constructor wraps an existing
 * projection without owning it. The other obtains a projection from a screen-capture result
 * Intent, owns it, and watches for the system stopping it. retain() and release() move a count
 * that starts at 1, and when the count reaches 0 an owned projection is stopped and dropped.
 * handledStop lets stopListener fire at most once, and never for a stop that this class itself
 * triggers.
 */
package com.amazonaws.ivs.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

class MediaProjection {

    interface StopListener {
        void onStop();
    }

    private final boolean owned;
    private final StopListener stopListener;
    /**
     * Bound to the main looper, so the system's onStop callback runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private android.media.projection.MediaProjection projection;
    private int instanceCount = 0;
    private boolean handledStop = false;

    MediaProjection(android.media.projection.MediaProjection projection) {
        synchronized (this) {
            this.projection = projection;
            owned = false;
            instanceCount = 1;
            stopListener = null;
        }
    }

    MediaProjection(Intent resultData, Context context, StopListener stopListener) {
        synchronized (this) {
            this.stopListener = stopListener;
            projection = ((MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).getMediaProjection(Activity.RESULT_OK, resultData);
            owned = true;
            instanceCount = 1;
            if (projection != null) {
                projection.registerCallback(new android.media.projection.MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        super.onStop();
                        // The check-and-set is done under the lock so the listener runs at most
                        // once and is skipped after decrement or cleanup has already stopped the
                        // projection. The listener itself is called outside the lock.
                        synchronized (MediaProjection.this) {
                            if (handledStop) {
                                return;
                            }
                            handledStop = true;
                        }
                        Logging.i("MediaProjection onStop (OS-initiated)");
                        stopListener.onStop();
                    }
                }, handler);
            } else {
                Logging.e("Unable to create MediaProjection");
            }
        }
    }

    private synchronized void decrement() {
        // For example, a count of 2 drops to 1 on release and the projection is kept; the next
        // release reaches 0 and stops it. Once the projection is null, further releases change
        // nothing.
        if (instanceCount > 0 && projection != null && --instanceCount == 0) {
            if (owned) {
                handledStop = true;
                projection.stop();
            }
            projection = null;
        }
    }

    private synchronized void increment() {
        // Retaining after the projection has been dropped leaves the count unchanged, although
        // retain() still returns this.
        if (projection != null) {
            instanceCount++;
        }
    }

    synchronized void cleanup() {
        if (projection != null) {
            if (owned) {
                handledStop = true;
                projection.stop();
            }
            projection = null;
        }
        // The count is checked after the projection is dropped; an imbalance is only logged and
        // the count is not reset.
        if (instanceCount != 0)
            Logging.e(String.format(Locale.US, "Unbalanced retain/release discovered in MediaProjection: %d", instanceCount));
    }

    synchronized android.media.projection.MediaProjection getProjection() {
        return projection;
    }

    void release() {
        decrement();
    }

    MediaProjection retain() {
        increment();
        return this;
    }
}
