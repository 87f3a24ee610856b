// Stand-in for the broadcast SDK's Device: a camera, microphone or custom source that a session can attach.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class Device {
    /** Describes a device before it is attached: what it is and where it sits. */
    public static class Descriptor {
        public enum DeviceType {
            CAMERA,
            MICROPHONE,
            USER_IMAGE,
            USER_AUDIO
        }

        public enum Position {
            FRONT,
            BACK,
            BLUETOOTH,
            UNKNOWN
        }

        public final String deviceId;
        public final String urn;
        public final DeviceType type;
        public final Position position;

        Descriptor(String deviceId, String urn, DeviceType type, Position position) {
            this.deviceId = deviceId;
            this.urn = urn;
            this.type = type;
            this.position = position;
        }

        public boolean isValid() {
            return deviceId != null && urn != null && type != null && position != null;
        }
    }

    private final Descriptor descriptor;
    private final long handle;
    private volatile boolean valid = true;

    Device(Descriptor descriptor, long handle) {
        this.descriptor = descriptor;
        this.handle = handle;
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    long getHandle() {
        return handle;
    }

    public boolean isValid() {
        return valid;
    }

    void invalidate() {
        valid = false;
    }

    /** The system's cameras, then its microphones. */
    static Descriptor[] listAvailableDevices(Context context) {
        final List<Descriptor> devices = new ArrayList<>(CameraSource.listCameras(context));
        devices.addAll(AudioSource.listMicrophones(context));
        return devices.toArray(new Descriptor[0]);
    }
}
