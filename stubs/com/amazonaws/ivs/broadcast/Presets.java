// Stand-in for the broadcast SDK's Presets: a ready portrait configuration and the devices of a front-camera broadcast.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Presets {
    private Presets() {
    }

    public static final class Configuration {
        /** 720x1280 at 30 frames per second. */
        public static final BroadcastConfiguration STANDARD_PORTRAIT = new BroadcastConfiguration();

        private Configuration() {
        }
    }

    public static final class Devices {
        private Devices() {
        }

        /** The first front camera and the first microphone found, as a broadcast needs both. */
        public static Device.Descriptor[] FRONT_CAMERA(Context context) {
            Device.Descriptor camera = null;
            Device.Descriptor microphone = null;
            for (final Device.Descriptor device : Device.listAvailableDevices(context)) {
                if (camera == null && device.type == Device.Descriptor.DeviceType.CAMERA
                        && device.position == Device.Descriptor.Position.FRONT) {
                    camera = device;
                } else if (microphone == null && device.type == Device.Descriptor.DeviceType.MICROPHONE) {
                    microphone = device;
                }
            }
            final List<Device.Descriptor> devices = new ArrayList<>(2);
            if (camera != null) devices.add(camera);
            if (microphone != null) devices.add(microphone);
            return devices.toArray(new Device.Descriptor[0]);
        }
    }
}
