// Stand-in for the native mixer behind MixedImageDevice: a Robolectric shadow that keeps each slot's configuration and device.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Implements(value = MixedImageDevice.class, isInAndroidSdk = false)
public class ShadowMixedImageDevice {
    @RealObject
    MixedImageDevice device;
    private final Map<String, MixedImageDeviceSourceConfiguration> slots = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();

    @Implementation
    protected synchronized void nativeAddConfig(long handle, MixedImageDeviceSourceConfiguration configuration, String slot) {
        slots.put(slot, configuration);
    }

    @Implementation
    protected synchronized void nativeRemoveConfig(long handle, String slot) {
        slots.remove(slot);
        devices.values().remove(slot);
    }

    @Implementation
    protected synchronized void nativeAddDevice(long handle, Context context, Device.Descriptor descriptor, String slot) {
        devices.put(descriptor.urn, slot);
    }

    @Implementation
    protected synchronized void nativeRemoveDevice(long handle, Device.Descriptor descriptor) {
        devices.remove(descriptor.urn);
    }

    /** The slot takes the new configuration at once; the transition succeeds when the slot exists. */
    @Implementation
    protected void nativeTransition(long handle, MixedImageDeviceSourceConfiguration configuration, String slot, long duration, long id)
            throws ReflectiveOperationException {
        final boolean success;
        synchronized (this) {
            success = slots.containsKey(slot);
            if (success) {
                slots.put(slot, configuration);
            }
        }
        final Method onComplete = MixedImageDevice.class.getDeclaredMethod("onComplete", long.class, boolean.class);
        onComplete.setAccessible(true);
        onComplete.invoke(device, id, success);
    }
}
