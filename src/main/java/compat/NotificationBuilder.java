/*
 * Collects a notification's small icon, title, text, tap intent, priority, channel and ongoing
 * flag in public fields and fluent setters, and build() copies them all into a new
 * NotificationCompat.Builder. Set everything before calling build(), since it reads the fields at
 * call time. Each call makes a new Notification, and only the icon of the public notification
 * object is used.
 */
package compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Holds the foreground notification's settings; build() hands them on to NotificationCompat.
 */
public class NotificationBuilder {
    private final Context context;
    /** Callers set notification.icon, the small icon. */
    public Notification notification = new Notification();
    public PendingIntent contentIntent;
    /**
     * Left at 0 unless set, which NotificationCompat treats as PRIORITY_DEFAULT.
     */
    public int priority;
    public String channelId;
    private CharSequence title;
    private CharSequence text;
    private boolean ongoing;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.text = text;
        return this;
    }

    public NotificationBuilder setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public Notification build() {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setOngoing(ongoing)
                .build();
    }
}
