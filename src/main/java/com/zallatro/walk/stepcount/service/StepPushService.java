/*
 * Posts or replaces a single ongoing notification that shows today's step count in the title and
 * the given distance text in the body.
 */
package com.zallatro.walk.stepcount.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.yingyb.lljs.R;

/**
 * 常驻通知栏显示今日步数
 */
public class StepPushService {

    public static final int NOTIFICATION_ID = 1;

    public static void updateNotification(Context context, String steps, String km) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; the channel is created on each call
        // before the notification is posted to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("step", "计步", NotificationManager.IMPORTANCE_LOW));
        }
        // Reusing NOTIFICATION_ID replaces the previous notification instead of adding another,
        // and setOngoing keeps it from being swiped away.
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, "step")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("今日步数 " + steps)
                .setContentText(km)
                .setOngoing(true)
                .build());
    }
}
