/*
 * Shows a caller-supplied SurfaceTexture in a TextureView and forwards its size changes and its
 * destruction to native code, identified by a long handle. The texture is detached from its
 * current GL context before being handed to the view. The listener reads the handle through
 * getHandle on every event, so after release() zeroes the handle, callbacks pass 0.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * A TextureView that displays preview images rendered by the native SDK.
 */
@SuppressWarnings("JniMissingFunction")
public class ImagePreviewView extends TextureView {
    private long handle;
    final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            ImagePreviewView.dispatchSurfaceTextureSizeChanged(ImagePreviewView.this, getHandle(ImagePreviewView.this), width, height);
        }
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            ImagePreviewView.dispatchSurfaceTextureDestroyed(ImagePreviewView.this, getHandle(ImagePreviewView.this));
            // Returning false tells TextureView not to release the SurfaceTexture itself, which
            // leaves its release to the texture's owner.
            return false;
        }
        // The texture comes from the constructor rather than being created by the view, so no
        // setup is needed here; per-frame updates are ignored.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) { }
        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) { }
    };
    ImagePreviewView(Context context, SurfaceTexture surfaceTexture, long handle) {
        super(context);
        this.handle = handle;
        // The texture must be detached from its current GL context so TextureView can attach it to
        // its own rendering context.
        surfaceTexture.detachFromGLContext();
        setSurfaceTexture(surfaceTexture);
        setSurfaceTextureListener(surfaceTextureListener);
    }

    public void setMirrored(boolean isMirrored) {
        setMirroredImpl(handle, isMirrored);
    }

    @SuppressWarnings("unused")
    static long getHandle(ImagePreviewView previewTextureView) {
        return previewTextureView.handle;
    }

    @SuppressWarnings("unused")
    static void dispatchSurfaceTextureDestroyed(ImagePreviewView view, long handle) {
        view.surfaceTextureDestroyedImpl(handle);
    }

    @SuppressWarnings("unused")
    static void dispatchSurfaceTextureSizeChanged(ImagePreviewView view, long handle, int width, int height) {
        view.surfaceTextureSizeChangedImpl(handle, width, height);
    }

    synchronized void release() {
        handle = 0;
    }

    private native void surfaceTextureDestroyedImpl(long handle);
    private native void surfaceTextureSizeChangedImpl(long handle, int width, int height);
    private native void setMirroredImpl(long handle, boolean isMirrored);

}
