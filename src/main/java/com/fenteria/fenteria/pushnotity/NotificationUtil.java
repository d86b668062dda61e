/*
 * Schedules local notifications as wake-up alarms and shows each one when its alarm fires.
 * notifyByAlarm puts every bean's fields into a broadcast Intent aimed at AlarmReceiver, uses the
 * bean id as the PendingIntent request code, and adds the id to a comma-separated list kept in
 * SPUtils. When the alarm fires, AlarmReceiver reads the extras back, builds the notification on
 * one channel, optionally makes a tap open the named activity, and posts it under the same id.
 * clearAllNotifyMsg rebuilds the PendingIntents from that saved list to cancel them.
 */
package com.fenteria.fenteria.pushnotity;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.fenteria.fenteria.MyApp;
import com.fenteria.fenteria.utils.MLog;
import com.fenteria.fenteria.utils.MStringUtils;
import com.fenteria.fenteria.utils.SPUtils;

import java.util.Map;

/**
 * Local notifications: each one is an alarm that, at its time, has AlarmReceiver show it. The ids
 * of the alarms set are kept in "rich_notify_ids" so clearAllNotifyMsg can cancel them later.
 */
public class NotificationUtil {
    /**
     * Comma-separated ids, e.g. "3,12".
     */
    private static final String KEY_IDS = "rich_notify_ids";
    private static final String CHANNEL_ID = "rich_notify";
    /**
     * FLAG_UPDATE_CURRENT lets an id that is set again carry the new extras; apps targeting
     * Android 12 and later must give a mutability flag such as FLAG_IMMUTABLE.
     */
    private static final int FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /**
     * An id already set is replaced by the new bean.
     */
    public static void notifyByAlarm(Map<Integer, RichAlarmNotifyBean> notifyMap) {
        Context context = MyApp.getMyAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The list is read once, grown in memory through the loop, and written back once after it.
        String ids = SPUtils.getString(KEY_IDS);
        // The map keys are not used; bean.id alone names the alarm, so two entries with the same
        // bean.id end as one alarm, the later one.
        for (RichAlarmNotifyBean bean : notifyMap.values()) {
            Intent intent = getAlarmIntent(context);
            intent.putExtra("id", bean.id);
            intent.putExtra("title", bean.title);
            intent.putExtra("content", bean.content);
            intent.putExtra("icon", bean.icon);
            if (bean.activityClass != null) {
                // An extra cannot hold a Class, so the name goes as text and the receiver rebuilds
                // the Intent with setClassName.
                intent.putExtra("activityClass", bean.activityClass.getName());
            }
            // Request code plus the same receiver Intent identify the PendingIntent, so setting an
            // id again gets the same one and set replaces the earlier alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bean.id, intent, FLAGS);
            // RTC_WAKEUP reads sendTime as wall-clock milliseconds and wakes the device; a time
            // already past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, bean.sendTime, pendingIntent);
            // Wrapping both sides in commas matches whole ids only: with ids "3,12", id 2 is not
            // found in ",3,12," and the list becomes "3,12,2", while id 12 is found and nothing
            // changes.
            if (!("," + ids + ",").contains("," + bean.id + ",")) {
                ids = MStringUtils.isNullOrEmpty(ids) ? String.valueOf(bean.id) : ids + "," + bean.id;
            }
            MLog.e("notifyByAlarm:" + bean.id + " at " + bean.sendTime);
        }
        SPUtils.putString(KEY_IDS, ids);
    }

    /**
     * Cancels every alarm set here and removes the notifications already shown.
     */
    public static void clearAllNotifyMsg() {
        Context context = MyApp.getMyAppContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        String ids = SPUtils.getString(KEY_IDS);
        if (!MStringUtils.isNullOrEmpty(ids)) {
            // Only notifyByAlarm writes this list, so every part is an integer for parseInt.
            for (String id : ids.split(",")) {
                // Same request code and Intent as when set, so this is the alarm's PendingIntent.
                alarmManager.cancel(PendingIntent.getBroadcast(context, Integer.parseInt(id), getAlarmIntent(context), FLAGS));
            }
        }
        // The list is dropped even for ids whose alarm has already fired.
        SPUtils.remove(KEY_IDS);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app is showing, not only the ones posted here.
        notificationManager.cancelAll();
    }

    private static Intent getAlarmIntent(Context context) {
        return new Intent(context, AlarmReceiver.class);
    }

    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as 0.
            int id = intent.getIntExtra("id", 0);
            int icon = intent.getIntExtra("icon", 0);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // From Android 8 a notification needs a channel; creating the same channel id again
            // does not add a second one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
            // A small icon is required, so icon 0 falls back to the app's own icon.
            builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
                    .setContentTitle(intent.getStringExtra("title"))
                    .setContentText(intent.getStringExtra("content"))
                    .setAutoCancel(true);
            String activityClass = intent.getStringExtra("activityClass");
            if (!MStringUtils.isNullOrEmpty(activityClass)) {
                Intent open = new Intent().setClassName(context, activityClass);
                // A receiver is not an activity, so starting one from it needs a new task.
                open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Using id as request code keeps each notification's open intent apart instead of
                // one overwriting another.
                builder.setContentIntent(PendingIntent.getActivity(context, id, open, FLAGS));
            }
            // Posting under the alarm id replaces a notification with that id that is still shown.
            notificationManager.notify(id, builder.build());
            MLog.e("AlarmReceiver notify:" + id);
        }
    }
}
