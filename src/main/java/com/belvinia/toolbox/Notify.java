/*
 * Posts a high-priority notification for one message, and tapping it opens MainActivity. On
 * Android O and later it first creates the "sim_sms" channel; creating an existing channel again
 * does not duplicate it. On P and later the message uses MessagingStyle with the sender as the
 * other person, while earlier versions use BigTextStyle. Every failure is swallowed.
 */
package com.belvinia.toolbox;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Person;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/** 发出短信通知 */
public class Notify {
  public static void sms(Context c, String sender, String body) {
    try {
      NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel ch = new NotificationChannel("sim_sms", "短信模拟", NotificationManager.IMPORTANCE_HIGH);
        ch.setShowBadge(true);
        ch.enableVibration(true);
        nm.createNotificationChannel(ch);
      }
      Intent it = new Intent(c, MainActivity.class);
      // SINGLE_TOP hands the tap to a MainActivity already on top through onNewIntent instead of
      // stacking a new one.
      it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
      // Request code 0 with UPDATE_CURRENT makes all these notifications share one PendingIntent.
      // IMMUTABLE is required from Android 12.
      PendingIntent pi = PendingIntent.getActivity(c, 0, it,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
      Notification.Builder b = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
        ? new Notification.Builder(c, "sim_sms") : new Notification.Builder(c);
      b.setSmallIcon(android.R.drawable.sym_action_chat)
       .setContentTitle(sender)
       .setContentText(body)
       .setAutoCancel(true)
       .setContentIntent(pi)
       .setWhen(System.currentTimeMillis())
       .setShowWhen(true);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        Person me = new Person.Builder().setName("我").build();
        Notification.MessagingStyle ms = new Notification.MessagingStyle(me);
        ms.addMessage(body, System.currentTimeMillis(),
          new Person.Builder().setName(sender).build());
        b.setStyle(ms);
      } else {
        b.setStyle(new Notification.BigTextStyle().bigText(body));
        // Before O, importance comes from priority rather than from a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) b.setPriority(Notification.PRIORITY_HIGH);
      }
      // The id is the current time modulo 100000, so ids repeat every 100 seconds, and a
      // notification with an id already in use replaces the earlier one.
      nm.notify((int)(System.currentTimeMillis() % 100000), b.build());
    } catch (Exception ignored) {}
  }
}
