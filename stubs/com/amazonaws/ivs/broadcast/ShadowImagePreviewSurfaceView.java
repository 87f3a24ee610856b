// Stand-in for the native renderer behind ImagePreviewSurfaceView: a Robolectric shadow; the stand-in draws no frames.
package com.amazonaws.ivs.broadcast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(value = ImagePreviewSurfaceView.class, isInAndroidSdk = false)
public class ShadowImagePreviewSurfaceView extends ShadowSurfaceView {
    @RealObject
    ImagePreviewSurfaceView view;

    /** Mirroring flips the view horizontally. */
    @Implementation
    protected void setMirroredImpl(long handle, boolean isMirrored) {
        view.setScaleX(isMirrored ? -1f : 1f);
    }
}
