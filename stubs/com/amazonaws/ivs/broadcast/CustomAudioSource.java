// Stand-in for the broadcast SDK's CustomAudioSource: an audio device the app feeds with samples.
package com.amazonaws.ivs.broadcast;

import java.nio.ByteBuffer;

public class CustomAudioSource extends AudioDevice implements Releasable {
    private volatile int channels = 1;

    CustomAudioSource(String name, long handle) {
        super(new Descriptor(name, "audio:" + name, Descriptor.DeviceType.USER_AUDIO, Descriptor.Position.UNKNOWN), handle);
    }

    /** Mono (1) or stereo (2); any other channel count is refused. */
    void configure(int channels, BroadcastConfiguration.AudioSampleRate sampleRate, AudioDevice.Format format) {
        if (channels != 1 && channels != 2) {
            throw BroadcastErrors.invalidAudioDeviceConfiguration(channels);
        }
        this.channels = channels;
    }

    /**
     * Takes the buffer's remaining 16-bit samples and returns the number of sample frames taken. The
     * stand-in encodes no audio, so the samples are consumed and dropped.
     */
    public int appendBuffer(ByteBuffer buffer, long sourceTime, long timeInUs) {
        // Counts 16-bit frames whatever format was configured, unlike the SDK, which reads samples
        // in that format; 4096 stereo bytes give 1024.
        final int frames = buffer.remaining() / (2 * channels);
        buffer.position(buffer.limit());
        return frames;
    }

    @Override
    public void release() {
        invalidate();
    }
}
