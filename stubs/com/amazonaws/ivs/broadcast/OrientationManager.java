// Stand-in for the broadcast SDK's OrientationManager: follows the default display's rotation in degrees.
package com.amazonaws.ivs.broadcast;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.view.Display;

final class OrientationManager implements ComponentCallbacks {
    private final Context context;
    private final TypedLambda<Integer> onChange;
    private volatile int current;

    OrientationManager(Context context, TypedLambda<Integer> onChange) {
        this.context = context;
        this.onChange = onChange;
        current = readRotation();
        context.registerComponentCallbacks(this);
    }

    int getCurrentOrientation() {
        return current;
    }

    void release() {
        context.unregisterComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        final int rotation = readRotation();
        if (rotation != current) {
            current = rotation;
            onChange.op(rotation);
        }
    }

    @Override
    public void onLowMemory() {
    }

    private int readRotation() {
        final DisplayManager displays = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        final Display display = displays.getDisplay(Display.DEFAULT_DISPLAY);
        return display == null ? 0 : display.getRotation() * 90;
    }
}
