// Stand-in for the broadcast SDK's SystemCaptureService: the service an app extends for screen and system audio capture.
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public abstract class SystemCaptureService extends Service {
    private final IBinder binder = new CaptureBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private final class CaptureBinder extends Binder implements ISystemCaptureService {
        /** Capture runs while the service is in the foreground with the session's notification. */
        @Override
        public void prepare(Session session, Notification notification) {
            if (notification != null) {
                startForeground(1, notification);
            }
        }

        @Override
        public Context getContext() {
            return SystemCaptureService.this;
        }
    }
}
