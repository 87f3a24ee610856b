// Stand-in for the broadcast SDK's MixedImageDeviceSource: a device placed in a named slot of a mixed image device.
package com.amazonaws.ivs.broadcast;

public class MixedImageDeviceSource {
    final MixedImageDeviceSourceConfiguration configuration;
    final String slotName;
    final Device device;
    private MixedImageDevice mixer;

    public MixedImageDeviceSource(MixedImageDeviceSourceConfiguration configuration, String slotName, Device device) {
        this.configuration = configuration;
        this.slotName = slotName;
        this.device = device;
    }

    void mixerBound(MixedImageDevice mixer) {
        this.mixer = mixer;
    }

    void mixerUnbound(MixedImageDevice mixer) {
        if (this.mixer == mixer) {
            this.mixer = null;
        }
    }
}
