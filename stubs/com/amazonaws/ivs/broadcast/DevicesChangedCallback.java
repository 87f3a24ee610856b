// Stand-in for the broadcast SDK's device-change callback: devices that appear on or leave the system.
package com.amazonaws.ivs.broadcast;

interface DevicesChangedCallback {
    void devicesAdded(Device.Descriptor[] devices);

    void devicesRemoved(Device.Descriptor[] devices);
}
