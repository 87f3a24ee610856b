/*
 * Image source whose output is a native mix of slots. Each added source registers its
 * configuration under its slot name, plus its device if it has one, and the Android context is
 * passed along with each device. Adding registers the configuration before the device, and
 * removing drops the device before the configuration. transition sends a new slot configuration
 * with a fresh id and, when given a callback, stores it under that id. onComplete looks up the
 * callback by that id, runs it once and removes it.
 */
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Image source that mixes the images of its sources into a single output.
 */
public class MixedImageDevice extends CustomImageSource implements MixedDevice<MixedImageDeviceSource> {

    @Override
    public List<MixedImageDeviceSource> getSources() {
        return ReadOnlyLists.of(sources);
    }

    private final ArrayList<MixedImageDeviceSource> sources = new ArrayList<>();
    private final AtomicLong transactionId = new AtomicLong(0);
    /**
     * Maps transaction ids to callbacks, and only for transitions that were given one; each entry
     * is removed once it has run.
     */
    private final HashMap<Long, TypedLambda<Boolean>> completion = new HashMap<>();

    MixedImageDevice(Context context, Surface surface, SurfaceTexture surfaceTexture, Handler handler, String name, long handle) {
        super(context, surface, surfaceTexture, handler, name, handle, false);
    }

    @SuppressWarnings("unused")
    private void onComplete(long id, boolean success) {
        TypedLambda<Boolean> callback = completion.get(id);
        // An id with no stored callback is ignored, which includes one that has already fired.
        if (callback != null) {
            callback.op(success);
            completion.remove(id);
        }
    }

    @Override
    public void addSource(MixedImageDeviceSource source) {
        // A source that is already present is not added again, which keeps its configuration and
        // device from being registered twice.
        if (sources.contains(source))
            return;
        sources.add(source);
        nativeAddConfig(getHandle(), source.configuration, source.slotName);
        if (source.device != null) {
            // Image devices are registered with the context inherited from the parent class as
            // well as the descriptor and slot.
            nativeAddDevice(getHandle(), context, source.device.getDescriptor(), source.slotName);
        }
        // Notifies the source only after its native configuration and device are registered.
        source.mixerBound(this);
    }

    @Override
    public void removeSource(MixedImageDeviceSource source) {
        // Removing a source that is not in the list makes no native calls.
        if (!sources.remove(source))
            return;
        if (source.device != null) {
            nativeRemoveDevice(getHandle(), source.device.getDescriptor());
        }
        nativeRemoveConfig(getHandle(), source.slotName);
        source.mixerUnbound(this);
    }

    /**
     * Registers a device under the source's slot directly with native code; the sources list is
     * not consulted.
     */
    void deviceBound(MixedImageDeviceSource source, Device.Descriptor descriptor) {
        nativeAddDevice(getHandle(), context, descriptor, source.slotName);
    }

    void deviceUnbound(Device.Descriptor descriptor) {
        nativeRemoveDevice(getHandle(), descriptor);
    }

    void transition(MixedImageDeviceSource source, long duration, TypedLambda<Boolean> completion) {
        // getAndIncrement hands out 0, 1, 2 and so on, using up an id even when no callback is
        // stored.
        final long currentId = transactionId.getAndIncrement();
        if (completion != null) {
            this.completion.put(currentId, completion);
        }
        nativeTransition(getHandle(), source.configuration, source.slotName, duration, currentId);
    }

    private native void nativeAddDevice(long handle, Context context, Device.Descriptor descriptor, String slot);
    private native void nativeRemoveDevice(long handle, Device.Descriptor descriptor);
    private native void nativeAddConfig(long handle, MixedImageDeviceSourceConfiguration configuration, String slot);
    private native void nativeRemoveConfig(long handle, String slot);
    private native void nativeTransition(long handle, MixedImageDeviceSourceConfiguration configuration, String slot, long duration, long id);

}
