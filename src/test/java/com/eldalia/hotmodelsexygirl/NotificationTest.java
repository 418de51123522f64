/*
 * Robolectric tests of the daily reminder. The settings switch stores the on/off flag and either
 * schedules an alarm one day ahead or cancels it. The receiver posts notification 1 and schedules
 * the next alarm only while the flag is on. A boot broadcast, delivered through the manifest,
 * schedules the alarm but posts nothing.
 */
package com.eldalia.hotmodelsexygirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;

import com.eldalia.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Field initializers run for each test instance against that test's application, so every test
	 * sees its own alarm list.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Test
	public void theSettingsSwitchArmsAndCancelsTheDailyAlarm() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SwitchCompat notification = (SwitchCompat) settings.findViewById(R.id.layout_settings_notificationswitch);
		// The switch starts off because the flag is false by default.
		assertFalse(notification.isChecked());
		notification.setChecked(true);
		assertTrue(Utils.getNotificationRun(app));
		long inADay = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;
		// 61000 ms allows for the time between scheduling and reading the clock here.
		assertTrue(Math.abs(alarms.peekNextScheduledAlarm().getTriggerAtMs() - inADay) < 61000);
		notification.setChecked(false);
		assertFalse(Utils.getNotificationRun(app));
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void theAlarmPostsTheNotificationAndArmsTheNextOne() {
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the flag still off, the receiver neither notifies nor schedules anything.
		new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class));
		assertEquals(0, shadowOf(notifications).size());
		assertNull(alarms.peekNextScheduledAlarm());

		Utils.setNotificationRun(app, true);
		new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class));
		Notification posted = shadowOf(notifications).getNotification(1);
		assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
		assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - 61000);
	}

	@Test
	public void afterABootTheManifestsReceiverArmsTheAlarmWithoutANotification() {
		Utils.setNotificationRun(app, true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast reaches the manifest receiver only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}
}
