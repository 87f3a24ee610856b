// Stand-in for the native mixer behind MixedAudioDevice: a Robolectric shadow that keeps each slot's configuration and device.
package com.amazonaws.ivs.broadcast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@Implements(value = MixedAudioDevice.class, isInAndroidSdk = false)
public class ShadowMixedAudioDevice {
    @RealObject
    MixedAudioDevice device;
    private final Map<String, MixedAudioDeviceSourceConfiguration> slots = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();

    @Implementation
    protected synchronized void nativeAddConfig(long handle, MixedAudioDeviceSourceConfiguration configuration, String slot) {
        slots.put(slot, configuration);
    }

    @Implementation
    protected synchronized void nativeRemoveConfig(long handle, String slot) {
        slots.remove(slot);
        devices.values().remove(slot);
    }

    @Implementation
    protected synchronized void nativeAddDevice(long handle, Device.Descriptor descriptor, String slot) {
        devices.put(descriptor.urn, slot);
    }

    @Implementation
    protected synchronized void nativeRemoveDevice(long handle, Device.Descriptor descriptor) {
        devices.remove(descriptor.urn);
    }

    /** The slot takes the new configuration at once; the transition succeeds when the slot exists. */
    @Implementation
    protected void nativeTransition(long handle, MixedAudioDeviceSourceConfiguration configuration, String slot, long duration, long id)
            throws ReflectiveOperationException {
        final boolean success;
        synchronized (this) {
            success = slots.containsKey(slot);
            if (success) {
                slots.put(slot, configuration);
            }
        }
        final Method onComplete = MixedAudioDevice.class.getDeclaredMethod("onComplete", long.class, boolean.class);
        onComplete.setAccessible(true);
        onComplete.invoke(device, id, success);
    }
}
