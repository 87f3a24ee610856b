// Stand-in for the broadcast SDK's MixedAudioDeviceSource: a device placed in a named slot of a mixed audio device.
package com.amazonaws.ivs.broadcast;

public class MixedAudioDeviceSource {
    final MixedAudioDeviceSourceConfiguration configuration;
    final String slotName;
    final Device device;
    private MixedAudioDevice mixer;

    public MixedAudioDeviceSource(MixedAudioDeviceSourceConfiguration configuration, String slotName, Device device) {
        this.configuration = configuration;
        this.slotName = slotName;
        this.device = device;
    }

    void mixerBound(MixedAudioDevice mixer) {
        this.mixer = mixer;
    }

    void mixerUnbound(MixedAudioDevice mixer) {
        if (this.mixer == mixer) {
            this.mixer = null;
        }
    }
}
