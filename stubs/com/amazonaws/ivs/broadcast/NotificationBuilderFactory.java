// Stand-in for the broadcast SDK's notification builder factory: a builder on the capture channel.
package com.amazonaws.ivs.broadcast;

import android.app.Notification;
import android.content.Context;

final class NotificationBuilderFactory {
    private NotificationBuilderFactory() {
    }

    static Notification.Builder create(Context context, String title) {
        return new Notification.Builder(context, NotificationChannelFactory.CHANNEL_ID).setContentTitle(title);
    }
}
