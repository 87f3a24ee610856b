// Stand-in for the broadcast SDK's notification channel factory: the channel of the capture service's notification.
package com.amazonaws.ivs.broadcast;

import android.app.NotificationChannel;

final class NotificationChannelFactory {
    static final String CHANNEL_ID = "broadcast_capture";

    private NotificationChannelFactory() {
    }

    static NotificationChannel create(String name, String description, int importance) {
        final NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
        channel.setDescription(description);
        return channel;
    }
}
