// Stand-in for the broadcast SDK's camera source: the system's cameras, from CameraManager, as device descriptors.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class CameraSource {
    private CameraSource() {
    }

    static List<Device.Descriptor> listCameras(Context context) {
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        final List<Device.Descriptor> cameras = new ArrayList<>();
        try {
            for (final String id : manager.getCameraIdList()) {
                cameras.add(describe(manager, id));
            }
        } catch (CameraAccessException e) {
            Logging.w("CameraSource: cameras unavailable", e);
        }
        return cameras;
    }

    private static Device.Descriptor describe(CameraManager manager, String id) throws CameraAccessException {
        final Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
        final Device.Descriptor.Position position;
        if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            position = Device.Descriptor.Position.FRONT;
        } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
            position = Device.Descriptor.Position.BACK;
        } else {
            position = Device.Descriptor.Position.UNKNOWN;
        }
        return new Device.Descriptor(id, "camera:" + id, Device.Descriptor.DeviceType.CAMERA, position);
    }

    /**
     * Reports cameras that appear after registration, and known cameras that leave the system.
     * A camera that is only busy (unavailable but still listed) is not reported.
     */
    static CameraManager.AvailabilityCallback registerDeviceListener(Context context, Handler handler, DevicesChangedCallback callback) {
        final CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        final Map<String, Device.Descriptor> known = new HashMap<>();
        for (final Device.Descriptor camera : listCameras(context)) {
            known.put(camera.deviceId, camera);
        }
        final CameraManager.AvailabilityCallback availability = new CameraManager.AvailabilityCallback() {
            @Override
            public void onCameraAvailable(String id) {
                if (known.containsKey(id)) {
                    return;
                }
                try {
                    final Device.Descriptor camera = describe(manager, id);
                    known.put(id, camera);
                    callback.devicesAdded(new Device.Descriptor[]{camera});
                } catch (CameraAccessException | IllegalArgumentException e) {
                    Logging.w("CameraSource: camera " + id + " unavailable", e);
                }
            }

            @Override
            public void onCameraUnavailable(String id) {
                for (final Device.Descriptor camera : listCameras(context)) {
                    if (camera.deviceId.equals(id)) {
                        return;
                    }
                }
                final Device.Descriptor camera = known.remove(id);
                if (camera != null) {
                    callback.devicesRemoved(new Device.Descriptor[]{camera});
                }
            }
        };
        manager.registerAvailabilityCallback(availability, handler);
        return availability;
    }

    static void unregisterDeviceListener(Context context, CameraManager.AvailabilityCallback availability) {
        ((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).unregisterAvailabilityCallback(availability);
    }
}
