package com.rentario.bitern.adapter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.Context;

import com.rentario.bitern.Service.SocksVpnService;

/**
 * Static wrappers around notification and foreground-service calls, keeping these platform calls
 * in one place.
 */
public final class NotificationApiHelper {

    /**
     * Creates a Notification.Builder for the given channel.
     */
    public static Notification.Builder newBuilder(Context context, String channelId) {
        // This constructor and NotificationChannel require API 26 or higher; callers must check
        // the version first.
        return new Notification.Builder(context, channelId);
    }

    /**
     * Creates a NotificationChannel.
     */
    public static NotificationChannel newChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    /**
     * Returns the system service of the given class from the service.
     */
    public static Object getSystemService(SocksVpnService service, Class serviceClazz) {
        return service.getSystemService(serviceClazz);
    }

    public static void nothing() {
    }

    public static void startForeground(SocksVpnService service, int id, Notification notification, int type) {
        // The three-argument startForeground taking a service type needs API 29 or higher.
        service.startForeground(id, notification, type);
    }
}
