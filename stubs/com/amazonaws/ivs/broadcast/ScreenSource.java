// Stand-in for the broadcast SDK's ScreenSource: the image device of a screen capture.
package com.amazonaws.ivs.broadcast;

public abstract class ScreenSource extends ImageDevice {
    ScreenSource(Descriptor descriptor, long handle) {
        super(descriptor, handle, false);
    }
}
