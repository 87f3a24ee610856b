// Stand-in for the native mixer shared by MixedAudioDevice and MixedImageDevice: each slot's configuration and the slot each device is bound to.
package com.amazonaws.ivs.broadcast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

abstract class ShadowMixedDevice<C> {
    private final Map<String, C> slots = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();

    synchronized void addConfig(C configuration, String slot) {
        slots.put(slot, configuration);
    }

    synchronized void removeConfig(String slot) {
        slots.remove(slot);
        devices.values().remove(slot);
    }

    synchronized void addDevice(Device.Descriptor descriptor, String slot) {
        devices.put(descriptor.urn, slot);
    }

    synchronized void removeDevice(Device.Descriptor descriptor) {
        devices.remove(descriptor.urn);
    }

    /** The slot takes the new configuration at once; the transition succeeds when the slot exists. */
    void transition(Object mixedDevice, C configuration, String slot, long id) throws ReflectiveOperationException {
        final boolean success;
        synchronized (this) {
            success = slots.containsKey(slot);
            if (success) {
                slots.put(slot, configuration);
            }
        }
        final Method onComplete = mixedDevice.getClass().getDeclaredMethod("onComplete", long.class, boolean.class);
        onComplete.setAccessible(true);
        onComplete.invoke(mixedDevice, id, success);
    }
}
