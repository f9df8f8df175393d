package com.dorrimex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.Context;

import com.dorrimex.matchfind3d.mi.AppApplication;

public final /* synthetic */ class MOMBase$$ExternalSyntheticApiModelOutline0 {
    /**
     * NotificationChannel, NotificationChannelGroup and this Notification.Builder constructor need
     * API 26, so callers must check the version first.
     */
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ NotificationChannelGroup m(String str, CharSequence charSequence) {
        return new NotificationChannelGroup(str, charSequence);
    }

    public static /* synthetic */ Notification.Builder m(Context context, String str) {
        return new Notification.Builder(context, str);
    }

    /**
     * Returns the process name as reported by AppApplication.
     */
    public static /* synthetic */ String m() {
        return AppApplication.getProcessName();
    }

    public static /* synthetic */ void m_4() {
    }
}
