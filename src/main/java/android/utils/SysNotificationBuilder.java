/*
 * Posts system notifications: build fills in a title from the app's resource string when the given
 * one is empty and the current time when the timestamp is not positive, picks a launch or
 * custom-action pending intent, and exec builds the Notification and shows it under the caller's
 * id. The notification always carries the app's raw sound resource, auto-cancels on tap and shows
 * the body as ticker text.
 */
package android.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.UUID;

import vulture.resource3.AppResources;

/**
 * Builds and shows system notifications.
 */
public class SysNotificationBuilder
{
  /**
   * Builds and shows a system notification.
   */
  public static void build(Context context, String title, String content, long timestamp, boolean isSound, int id, String action)
  {
    String s = null;
    if ((title == null) || (title.length() <= 0))
    {
      s = context.getResources().getString(AppResources.StringResources.notification_title);
    }
    else
    {
      s = title;
    }
    // A timestamp of zero or less uses the current time.
    long time = timestamp <= 0L ? System.currentTimeMillis() : timestamp;
    int defaults = 0;
    if (!isSound)
    {
      defaults = 4;
    }

    PendingIntent intent = null;
    if (action == null)
      intent = getIntent(context);
    else {
      intent = getIntent(context, action);
    }
    exec(context, s, content, time, defaults, id, intent);
  }

  /**
   * The body text is also used as ticker.
   */
  private static void exec(Context context, String title, String content, long timestamp, int defaults, int id, PendingIntent intent)
  {
    NotificationManager nm = (NotificationManager)context.getSystemService("notification");

    Notification.Builder builder = getBuilder(context, title, content, timestamp, defaults, intent);
    Notification n = builder.getNotification();
    // Notifying again with the same id replaces the earlier notification.
    nm.notify(id, n);
  }

  private static Notification.Builder getBuilder(Context context, String title, String content, long timestamp, int defaults, PendingIntent intent)
  {
    Notification.Builder builder = new Notification.Builder(context);
    builder.setTicker(content);
    builder.setDefaults(defaults);
    // Sound URI for the app's raw notification resource, set whether or not isSound is true.
    builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + AppResources.RawResources.notification));
    builder.setAutoCancel(true);
    builder.setContentTitle(title);
    builder.setContentText(content);
    builder.setContentIntent(intent);
    builder.setSmallIcon(AppResources.DrawableResources.ic_launcher);
    builder.setWhen(timestamp);
    return builder;
  }

  private static PendingIntent getIntent(Context context)
  {
    // The component is the runtime class of the context passed in, launched as the main launcher
    // entry.
    Intent intent = new Intent(context, context.getClass());
    intent.setAction("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.LAUNCHER");
    // SINGLE_TOP reuses the activity when it is already on top instead of starting another
    // instance.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
    // overwrite the intents of earlier notifications.
    PendingIntent pintent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return pintent;
  }

  private static PendingIntent getIntent(Context context, String action)
  {
    Intent intent = new Intent(action);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    PendingIntent pintent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    return pintent;
  }
}
