/*
 * Forwards the lifecycle of a SurfaceView's surface to native code, identified by a long handle.
 * The holder callback remembers the last Surface it saw, so that each change can be reported as
 * either a new surface or the same one. Every event goes through the static dispatch helpers and
 * reads the handle at call time. Detaching from the window reports a destroy if a surface is still
 * tracked, then reports a detach. release() zeroes the handle and unregisters the callback.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that displays preview images rendered by the native SDK.
 */
@SuppressWarnings("JniMissingFunction")
public class ImagePreviewSurfaceView extends SurfaceView {

    private final SurfaceHolderCallback surfaceHolderCallback = new SurfaceHolderCallback();
    private long handle;

    ImagePreviewSurfaceView(Context context, long handle) {
        super(context);
        this.handle = handle;
        this.getHolder().addCallback(surfaceHolderCallback);
    }

    public void setMirrored(boolean isMirrored) {
        setMirroredImpl(handle, isMirrored);
    }

    @SuppressWarnings("unused")
    static long getHandle(ImagePreviewSurfaceView view) {
        return view.handle;
    }

    @SuppressWarnings("unused")
    static void dispatchSurfaceCreatedOrChanged(
            ImagePreviewSurfaceView view,
            long handle, Surface surface, boolean surfaceIsNew,
            int width, int height
    ) {
        view.surfaceCreatedOrChangedImpl(handle, surface, surfaceIsNew, width, height);
    }

    @SuppressWarnings("unused")
    static void dispatchSurfaceDestroyed(ImagePreviewSurfaceView view, long handle) {
        view.surfaceDestroyedImpl(handle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A non-null mLastSurface means native code still holds a live surface, so it is told of
        // the destroy before the detach. surfaceDestroyed clears the field, which keeps the
        // destroy from being sent twice.
        if (this.surfaceHolderCallback.mLastSurface != null) {
            surfaceHolderCallback.surfaceDestroyed(getHolder());
        }
        surfaceDetachedImpl(handle);
    }

    /**
     * Events from the holder stop once the callback is removed, but setMirrored still passes the
     * now-zero handle.
     */
    synchronized void release() {
        handle = 0;
        getHolder().removeCallback(surfaceHolderCallback);
    }

    @Override
    public void setLayerPaint(Paint paint) {
        super.setLayerPaint(paint);
        // super runs first, and then any non-null paint is rejected; passing null is allowed.
        if (paint != null) {
            throw new IllegalStateException(
                    "SurfaceView does not support setLayerPaint, " +
                            "please obtain a TextureView using getPreviewTextureView");
        }
    }

    private native void surfaceCreatedOrChangedImpl(long handle, Surface surface, boolean surfaceIsNew, int width, int height);

    private native void surfaceDestroyedImpl(long handle);

    private native void surfaceDetachedImpl(long handle);

    private native void setMirroredImpl(long handle, boolean isMirrored);

    private final class SurfaceHolderCallback implements SurfaceHolder.Callback {

        Surface mLastSurface;

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Surface surface = holder.getSurface();
            // This is a reference comparison. A Surface object that differs from the last one is
            // reported as new, while repeated changes on the same object are reported with
            // surfaceIsNew false.
            final boolean surfaceIsNew = mLastSurface != surface;
            mLastSurface = surface;
            dispatchSurfaceCreatedOrChanged(ImagePreviewSurfaceView.this, getHandle(ImagePreviewSurfaceView.this), surface, surfaceIsNew, width, height);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Surface surface = holder.getSurface();
            mLastSurface = surface;
            final Rect geometry = holder.getSurfaceFrame();
            // The frame's right and bottom edges are sent as width and height, which equal the
            // size when the frame starts at the origin.
            dispatchSurfaceCreatedOrChanged(ImagePreviewSurfaceView.this, getHandle(ImagePreviewSurfaceView.this), surface, /* surfaceIsNew */ true, geometry.right, geometry.bottom);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mLastSurface = null;
            dispatchSurfaceDestroyed(ImagePreviewSurfaceView.this, getHandle(ImagePreviewSurfaceView.this));
        }
    }
}
