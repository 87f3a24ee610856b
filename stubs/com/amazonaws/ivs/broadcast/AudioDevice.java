// Stand-in for the broadcast SDK's AudioDevice: a device that supplies audio, such as a microphone.
package com.amazonaws.ivs.broadcast;

public class AudioDevice extends Device {
    /** The sample format of audio handed to a custom source. */
    public enum Format {
        INT16
    }

    private volatile float gain = 1.0f;

    AudioDevice(Descriptor descriptor, long handle) {
        super(descriptor, handle);
    }

    /** The factor the device's samples are multiplied by: 0 mutes it, 1 leaves it as captured. */
    public void setGain(float gain) {
        // The gain is only stored here, while the SDK applies it to the audio.
        this.gain = gain;
    }
}
