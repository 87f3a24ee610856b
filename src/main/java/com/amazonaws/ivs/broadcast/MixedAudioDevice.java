/*
 * Audio source whose output is a native mix of slots. Each added source registers its
 * configuration under its slot name, plus its device if it has one. Adding registers the
 * configuration before the device, and removing drops the device before the configuration.
 * transition sends a new slot configuration with a fresh id and, when given a callback, stores it
 * under that id. onComplete looks up the callback by that id, runs it once and forgets it.
 */
package com.amazonaws.ivs.broadcast;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Audio source that mixes the audio of its sources into a single output.
 * Buffers cannot be appended to it directly.
 */
public class MixedAudioDevice extends CustomAudioSource implements MixedDevice<MixedAudioDeviceSource> {
    @Override
    public synchronized int appendBuffer(ByteBuffer buffer, long sourceTime, long timeInUs) {
        // This method always throws, so the mix can only be fed through its sources.
        throw BroadcastErrors.appendBufferNotSupported();
    }

    @Override
    public List<MixedAudioDeviceSource> getSources() {
        return ReadOnlyLists.of(sources);
    }

    private final ArrayList<MixedAudioDeviceSource> sources = new ArrayList<>();
    private final AtomicLong transactionId = new AtomicLong(0);
    /**
     * Holds only transitions that were given a non-null callback; each entry is removed after it
     * fires.
     */
    private final HashMap<Long, TypedLambda<Boolean>> completion = new HashMap<>();

    MixedAudioDevice(String name, long handle) {
        super(name, handle);
    }

    @SuppressWarnings({"unused"})
    private void onComplete(long id, boolean success) {
        TypedLambda<Boolean> callback = completion.get(id);
        // Unknown ids, or ids whose callback has already run, are ignored, so each callback runs
        // at most once.
        if (callback != null) {
            callback.op(success);
            completion.remove(id);
        }
    }

    @Override
    public void addSource(MixedAudioDeviceSource source) {
        // Adding a source that is already present is a no-op, so its slot is never registered with
        // native code twice.
        if (sources.contains(source))
            return;
        sources.add(source);
        nativeAddConfig(getHandle(), source.configuration, source.slotName);
        if (source.device != null) {
            nativeAddDevice(getHandle(), source.device.getDescriptor(), source.slotName);
        }
        // The source is notified only after its native registration is done.
        source.mixerBound(this);
    }

    @Override
    public void removeSource(MixedAudioDeviceSource source) {
        // Removing a source that is not present does nothing, and no native call is made.
        if (!sources.remove(source))
            return;
        if (source.device != null) {
            nativeRemoveDevice(getHandle(), source.device.getDescriptor());
        }
        nativeRemoveConfig(getHandle(), source.slotName);
        source.mixerUnbound(this);
    }

    /**
     * Adds a device under the source's slot without touching the sources list.
     */
    void deviceBound(MixedAudioDeviceSource source, Device.Descriptor descriptor) {
        nativeAddDevice(getHandle(), descriptor, source.slotName);
    }

    void deviceUnbound(Device.Descriptor descriptor) {
        nativeRemoveDevice(getHandle(), descriptor);
    }

    void transition(MixedAudioDeviceSource source, long duration, TypedLambda<Boolean> completion) {
        // Ids run 0, 1, 2 and so on, and one is used even when no callback is given, so ids stay
        // unique for this mixer.
        final long currentId = transactionId.getAndIncrement();
        if (completion != null) {
            this.completion.put(currentId, completion);
        }
        nativeTransition(getHandle(), source.configuration, source.slotName, duration, currentId);
    }

    private native void nativeAddDevice(long handle, Device.Descriptor descriptor, String slot);
    private native void nativeRemoveDevice(long handle, Device.Descriptor descriptor);
    private native void nativeAddConfig(long handle, MixedAudioDeviceSourceConfiguration configuration, String slot);
    private native void nativeRemoveConfig(long handle, String slot);
    private native void nativeTransition(long handle, MixedAudioDeviceSourceConfiguration configuration, String slot, long duration, long id);

}
