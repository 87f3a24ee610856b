// Stand-in for the broadcast SDK's MixedAudioDeviceSourceConfiguration: a slot's layout, which the stand-in's mixer records as given.
package com.amazonaws.ivs.broadcast;

public class MixedAudioDeviceSourceConfiguration {
}
