// Stand-in for the native renderer behind ImagePreviewView: a Robolectric shadow; the stand-in draws no frames.
package com.amazonaws.ivs.broadcast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;

@Implements(value = ImagePreviewView.class, isInAndroidSdk = false)
public class ShadowImagePreviewView extends ShadowTextureView {
    @RealObject
    ImagePreviewView view;

    /** Mirroring flips the view horizontally. */
    @Implementation
    protected void setMirroredImpl(long handle, boolean isMirrored) {
        view.setScaleX(isMirrored ? -1f : 1f);
    }
}
