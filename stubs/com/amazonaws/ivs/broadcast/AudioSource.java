// Stand-in for the broadcast SDK's audio source: the system's audio inputs, from AudioManager, as microphone descriptors.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

final class AudioSource {
    private AudioSource() {
    }

    static List<Device.Descriptor> listMicrophones(Context context) {
        final AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        final List<Device.Descriptor> microphones = new ArrayList<>();
        for (final AudioDeviceInfo input : manager.getDevices(AudioManager.GET_DEVICES_INPUTS)) {
            microphones.add(describe(input));
        }
        return microphones;
    }

    private static Device.Descriptor describe(AudioDeviceInfo input) {
        final int type = input.getType();
        final boolean bluetooth = type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || type == AudioDeviceInfo.TYPE_BLE_HEADSET;
        final String id = String.valueOf(input.getId());
        return new Device.Descriptor(id, "microphone:" + id, Device.Descriptor.DeviceType.MICROPHONE,
                bluetooth ? Device.Descriptor.Position.BLUETOOTH : Device.Descriptor.Position.UNKNOWN);
    }

    private static Device.Descriptor[] describeInputs(AudioDeviceInfo[] devices) {
        final List<Device.Descriptor> inputs = new ArrayList<>();
        for (final AudioDeviceInfo device : devices) {
            if (device.isSource()) {
                inputs.add(describe(device));
            }
        }
        return inputs.toArray(new Device.Descriptor[0]);
    }

    static AudioDeviceCallback registerDeviceListener(Context context, Handler handler, DevicesChangedCallback callback) {
        final AudioDeviceCallback devices = new AudioDeviceCallback() {
            @Override
            public void onAudioDevicesAdded(AudioDeviceInfo[] added) {
                callback.devicesAdded(describeInputs(added));
            }

            @Override
            public void onAudioDevicesRemoved(AudioDeviceInfo[] removed) {
                callback.devicesRemoved(describeInputs(removed));
            }
        };
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).registerAudioDeviceCallback(devices, handler);
        return devices;
    }

    static void unregisterDeviceListener(Context context, AudioDeviceCallback devices) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).unregisterAudioDeviceCallback(devices);
    }
}
