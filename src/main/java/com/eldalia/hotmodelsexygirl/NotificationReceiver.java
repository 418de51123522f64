/*
 * Receiver that keeps a daily reminder notification going while Utils.getNotificationRun is true.
 * On boot it only re-arms the alarm. On any other broadcast, normally its own alarm, it posts the
 * notification and arms the next alarm a day later. Each alarm fires once, so every delivery
 * schedules the next one, forming a chain. SettingsActivity builds the same PendingIntent, which
 * lets it start or cancel that chain.
 */
package com.eldalia.hotmodelsexygirl;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.eldalia.util.Utils;

import java.util.Calendar;

public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Shared with SettingsActivity: a PendingIntent with this code and target class matches the
	 * one here, so it can be replaced or cancelled.
	 */
	public static final int REQUEST_CODE = 3001;
	/**
	 * Delay added to the current time for each alarm: one day in milliseconds.
	 */
	private long timer = AlarmManager.INTERVAL_DAY;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Alarms are cleared when the device reboots, so boot completion re-arms the alarm without
		// posting a notification.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) && Utils.getNotificationRun(context)) {
			Intent alarmIntent = new Intent(context, NotificationReceiver.class);
			PendingIntent pintent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// Pins the seconds to 10, so the alarm lands in the current minute one day later; at
			// 09:15:42 now, it fires at 09:15:10 tomorrow.
			calendar.set(Calendar.SECOND, 10);
			// Uses the most exact call the API level allows: an exact alarm that may fire while
			// idle from API 23, an exact alarm from API 19, otherwise set.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			} else {
				manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			}
		} else if (Utils.getNotificationRun(context)) {
			createNotification(context);
			Intent alarmIntent = new Intent(context, NotificationReceiver.class);
			PendingIntent pintent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.SECOND, 10);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			}else {
				manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + timer, pintent);
			}
		}
	}

	public void createNotification(Context context) {
		// for API 26
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			CharSequence name = "channel_nameOfrandom";
			String description = "channel_descriptionOfrandom";
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			// Channel id "1" must equal the id given to the builder below; creating a channel
			// whose id already exists does not add a second one.
			NotificationChannel channel = new NotificationChannel("1", name, importance);
			channel.setDescription(description);
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(channel);
			}
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "1")
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setContentText("Don't miss the beautiful wallpapers")
				.setAutoCancel(true);
		// Tapping opens SplashScreenActivity, with the parents added by addParentStack placed
		// behind it in the back stack.
		Intent resultIntent = new Intent(context, SplashScreenActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(SplashScreenActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		builder.setContentIntent(resultPendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1 makes each reminder replace the previous one, and
		// SettingsActivity.cancelAlarm removes it by the same id.
		mNotificationManager.notify(1, builder.build());
	}
}
