// Stand-in for the native mixer behind MixedImageDevice: a Robolectric shadow that keeps each slot's configuration and device.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = MixedImageDevice.class, isInAndroidSdk = false)
public class ShadowMixedImageDevice extends ShadowMixedDevice<MixedImageDeviceSourceConfiguration> {
    @RealObject
    MixedImageDevice device;

    @Implementation
    protected void nativeAddConfig(long handle, MixedImageDeviceSourceConfiguration configuration, String slot) {
        addConfig(configuration, slot);
    }

    @Implementation
    protected void nativeRemoveConfig(long handle, String slot) {
        removeConfig(slot);
    }

    @Implementation
    protected void nativeAddDevice(long handle, Context context, Device.Descriptor descriptor, String slot) {
        addDevice(descriptor, slot);
    }

    @Implementation
    protected void nativeRemoveDevice(long handle, Device.Descriptor descriptor) {
        removeDevice(descriptor);
    }

    @Implementation
    protected void nativeTransition(long handle, MixedImageDeviceSourceConfiguration configuration, String slot, long duration, long id)
            throws ReflectiveOperationException {
        // Duration is ignored: the slot changes and onComplete runs at once, whereas the SDK
        // animates the change over that duration.
        transition(device, configuration, slot, id);
    }
}
