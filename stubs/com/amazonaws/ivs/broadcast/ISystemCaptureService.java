// Stand-in for the broadcast SDK's capture-service binder interface, as SessionServiceConnection uses it.
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.content.Context;

interface ISystemCaptureService {
    void prepare(Session session, Notification notification);

    Context getContext();
}
