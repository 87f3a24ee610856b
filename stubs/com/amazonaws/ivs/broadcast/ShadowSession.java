// Stand-in for the native core of Session: a Robolectric shadow that keeps each session's handle, readiness and devices.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A session is ready from instantiation until release. Cameras and microphones that the system
 * lists (see {@link Device#listAvailableDevices}) can be attached. The native methods not written
 * in these shadows (custom, screen and system audio sources, log level, timed metadata, speed test,
 * version, the previews' surface events) keep Robolectric's default for an instrumented native
 * method: they do nothing and return null, false or 0, so the session reports its own errors.
 */
@Implements(className = "com.amazonaws.ivs.broadcast.Session", isInAndroidSdk = false)
public class ShadowSession {
    static final AtomicLong handles = new AtomicLong();

    @RealObject
    Session session;
    volatile long handle;
    String sessionId;
    private final List<Device> attached = new ArrayList<>();

    @Implementation
    protected boolean isReady(long handle) {
        return handle != 0 && handle == this.handle;
    }

    @Implementation
    protected Device attachDeviceDescriptorImpl(long handle, Device.Descriptor descriptor, Context context, boolean useDefaultCamera) {
        if (!isReady(handle)) {
            return null;
        }
        for (final Device.Descriptor available : Device.listAvailableDevices(context)) {
            if (!available.urn.equals(descriptor.urn)) {
                continue;
            }
            final Device device;
            if (available.type == Device.Descriptor.DeviceType.CAMERA) {
                device = new ImageDevice(available, handles.incrementAndGet(), true);
            } else if (available.type == Device.Descriptor.DeviceType.MICROPHONE) {
                device = new AudioDevice(available, handles.incrementAndGet());
            } else {
                return null;
            }
            synchronized (attached) {
                attached.add(device);
            }
            return device;
        }
        return null;
    }

    @Implementation
    protected void attachDeviceImpl(long handle, Device device, Context context, boolean useDefaultCamera) {
        if (isReady(handle)) {
            synchronized (attached) {
                attached.add(device);
            }
        }
    }

    @Implementation
    protected void detachDeviceImpl(long handle, Device device) {
        synchronized (attached) {
            attached.remove(device);
        }
    }

    /** Frees the core's state: its devices are no longer valid. */
    void releaseCore() {
        handle = 0;
        synchronized (attached) {
            for (final Device device : attached) {
                device.invalidate();
            }
            attached.clear();
        }
    }

    @Implementation
    protected ImagePreviewSurfaceView getPreviewSurfaceView(long handle, Context context, int aspectMode) {
        return isReady(handle) ? new ImagePreviewSurfaceView(context, handles.incrementAndGet()) : null;
    }

    /** The preview is a TextureView over a SurfaceTexture of its own. */
    @Implementation
    protected ImagePreviewView getPreviewTextureView(long handle, Context context, int maxWidth, int maxHeight, int aspectMode) {
        if (!isReady(handle)) {
            return null;
        }
        final SurfaceTexture texture = new SurfaceTexture(false);
        texture.setDefaultBufferSize(maxWidth, maxHeight);
        return new ImagePreviewView(context, texture, handles.incrementAndGet());
    }

    @Implementation
    protected String getSessionId(long handle) {
        return isReady(handle) ? sessionId : null;
    }
}
