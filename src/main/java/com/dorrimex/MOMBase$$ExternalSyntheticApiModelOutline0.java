/*
 * Static helpers that build notification channels, channel groups and channel-bound builders, and
 * that return AppApplication.getProcessName(); m_4 does nothing. The NotificationChannel and
 * channel-id Notification.Builder constructors exist only from Android 8.0 (API 26), so callers
 * must check the version first.
 */
package com.dorrimex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;

import com.dorrimex.matchfind3d.mi.AppApplication;

public final class MOMBase$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static NotificationChannelGroup newNotificationChannelGroup(String id, CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static Notification.Builder newNotificationBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }

    public static String getProcessName() {
        return AppApplication.getProcessName();
    }

    public static void m_4() {
    }
}
