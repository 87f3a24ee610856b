// Stand-in for the broadcast SDK's Mixer: keeps the slot each attached device is bound to.
package com.amazonaws.ivs.broadcast;

import java.util.HashMap;
import java.util.Map;

public class Mixer {
    private final Runnable threadCheck;
    private final Map<String, String> bindings = new HashMap<>();

    Mixer(long handle, Runnable threadCheck) {
        this.threadCheck = threadCheck;
    }

    /** The slot the device is bound to, or null. */
    public synchronized String getDeviceBinding(Device device) {
        threadCheck.run();
        return bindings.get(device.getDescriptor().urn);
    }

    public synchronized void bind(Device device, String slot) {
        threadCheck.run();
        bindings.put(device.getDescriptor().urn, slot);
    }

    synchronized void release() {
        bindings.clear();
    }
}
