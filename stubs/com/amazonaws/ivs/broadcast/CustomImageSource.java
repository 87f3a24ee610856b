// Stand-in for the broadcast SDK's CustomImageSource: a surface source backed by a Surface and its SurfaceTexture.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

public class CustomImageSource extends SurfaceSource {
    final Context context;
    private final Surface surface;
    private final SurfaceTexture surfaceTexture;

    CustomImageSource(Context context, Surface surface, SurfaceTexture surfaceTexture, Handler handler, String name, long handle,
                      boolean rotatesOnConfigurationChanges) {
        super(new Descriptor(name, "image:" + name, Descriptor.DeviceType.USER_IMAGE, Descriptor.Position.UNKNOWN), handle,
                rotatesOnConfigurationChanges);
        this.context = context;
        this.surface = surface;
        this.surfaceTexture = surfaceTexture;
    }

    @Override
    public void release() {
        invalidate();
        surface.release();
        surfaceTexture.release();
    }
}
