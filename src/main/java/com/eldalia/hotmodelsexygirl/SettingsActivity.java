/*
 * Settings screen with one switch that turns the daily reminder on or off. The switch starts from
 * Utils.getNotificationRun. Turning it on saves the flag, clears any old alarm and posted
 * reminder, and arms a one-shot alarm a day ahead aimed at NotificationReceiver. The receiver then
 * reschedules itself. Turning it off saves the flag and cancels both; the receiver also checks the
 * flag, so an alarm that still fires posts nothing.
 */
package com.eldalia.hotmodelsexygirl;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.eldalia.util.Utils;

import java.util.Calendar;

public class SettingsActivity extends AppCompatActivity {
	private SwitchCompat mSwitchNotification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate: extra-large screens are locked to
		// landscape and all others to portrait.
		if (Utils.isXLargeScreen(this))
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.layout_setting);
		setTitle("Settings");
		mSwitchNotification = (SwitchCompat) findViewById(R.id.layout_settings_notificationswitch);
		// The checked state is set before the listener is attached, so restoring it does not fire
		// the listener and reschedule the alarm.
		if(Utils.getNotificationRun(this)){
			mSwitchNotification.setChecked(true);
		} else {
			mSwitchNotification.setChecked(false);
		}
		mSwitchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					Utils.setNotificationRun(SettingsActivity.this, true);
					// Cancels first, so an old alarm or a posted reminder does not linger; the new
					// PendingIntent uses the same request code as the receiver's.
					cancelAlarm();
					Intent intentPending = new Intent(SettingsActivity.this, NotificationReceiver.class);
					PendingIntent pintent = PendingIntent.getBroadcast(SettingsActivity.this,
							NotificationReceiver.REQUEST_CODE, intentPending, PendingIntent.FLAG_UPDATE_CURRENT);
					AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					// Seconds are pinned to 1 here, while the receiver uses 10. The first reminder
					// comes one day from now, at second 1 of the current minute.
					calendar.set(Calendar.SECOND, 1);
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pintent);
					} else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						manager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pintent);
					} else {
						manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY, pintent);
					}
				} else {
					Utils.setNotificationRun(SettingsActivity.this, false);
					cancelAlarm();
				}

			}
		});
	}


	/**
	 * Rebuilds a PendingIntent equal to the scheduling one (same target class and request code),
	 * so AlarmManager.cancel matches it. It then removes notification id 1, which the receiver
	 * posts.
	 */
	public void cancelAlarm() {
		Intent alarmIntent = new Intent(getApplicationContext(), NotificationReceiver.class);
		PendingIntent pintent = PendingIntent.getBroadcast(this, NotificationReceiver.REQUEST_CODE,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pintent);
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (nMgr != null)
			nMgr.cancel(1);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
			// The action bar's up arrow behaves like Back.
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return (super.onOptionsItemSelected(menuItem));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Nothing is inflated, so the menu stays empty.
		return true;
	}
}
