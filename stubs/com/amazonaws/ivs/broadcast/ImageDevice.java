// Stand-in for the broadcast SDK's ImageDevice: a device that supplies images, such as a camera.
package com.amazonaws.ivs.broadcast;

public class ImageDevice extends Device {
    private final boolean rotatesOnConfigurationChanges;
    private volatile float rotation;

    ImageDevice(Descriptor descriptor, long handle, boolean rotatesOnConfigurationChanges) {
        super(descriptor, handle);
        this.rotatesOnConfigurationChanges = rotatesOnConfigurationChanges;
    }

    boolean willRotateOnConfigurationChanges() {
        return rotatesOnConfigurationChanges;
    }

    /** The handset rotation in degrees that the device's images are turned by. */
    void setRotation(float degrees) {
        rotation = degrees;
    }
}
