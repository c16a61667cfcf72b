/*
 * Tests the daily-notification feature through Robolectric shadows. The helpers read the alarms
 * scheduled with AlarmManager and the notifications posted to NotificationManager, and they
 * deliver broadcasts straight to the app. Saving the settings screen stores the "tongzhi" value
 * and schedules a repeating alarm whose action is "repeat". Firing "repeat" posts today's
 * notification only while "tongzhi" is "1", and at most once a day. Opening the app from that
 * notification clears it, and a boot broadcast schedules two alarms.
 */
package com.branolia.historyToday;

import static com.branolia.historyToday.DaysTest.fromMenu;
import static com.branolia.historyToday.DaysTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Robolectric resets the application between tests, so each test starts with no alarms,
	 * notifications or saved values.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private List<ScheduledAlarm> alarms() {
		// Only lists the alarms that are set; Robolectric never fires them, so tests send the
		// matching intent themselves.
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private List<Notification> posted() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// The broadcast is delivered on the main looper, so idling it runs the receiver before the
		// test checks alarms or notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent repeat() {
		// Explicit intent carrying the same action as the daily alarm checked below, so sending it
		// acts like that alarm going off.
		return new Intent(app, alarmreceiver.class).setAction("repeat");
	}

	@Test
	public void savedSettingsAreStoredScheduledAndShownAgain() {
		historyToday a = open();
		Setting s = fromMenu(a, 4, Setting.class);
		// The checkbox starts checked, so this click turns notifications off and the save stores
		// "0".
		s.findViewById(R.id.tongzhi).performClick();
		TimePicker tp = (TimePicker) s.findViewById(R.id.shijian);
		tp.setCurrentHour(8);
		tp.setCurrentMinute(30);
		s.findViewById(R.id.save).performClick();
		assertTrue(s.isFinishing());
		// The default "1" makes the assertion fail if nothing was saved.
		assertEquals("0", Data.get(app, "tongzhi", "1"));

		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, 8);
		next.set(Calendar.MINUTE, 30);
		// For example, a run at 9:00 expects tomorrow at 8:30, and a run at 7:00 expects today at
		// 8:30.
		if (next.before(Calendar.getInstance())) next.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals(1, alarms().size());
		ScheduledAlarm daily = alarms().get(0);
		assertEquals("repeat", shadowOf(daily.operation).getSavedIntent().getAction());
		assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
		// Dividing by 60000 compares whole minutes only, so the seconds and milliseconds that next
		// keeps from now do not matter.
		assertEquals(next.getTimeInMillis() / 60000, daily.getTriggerAtMs() / 60000);

		Setting again = fromMenu(a, 4, Setting.class);
		assertFalse(((CheckBox) again.findViewById(R.id.tongzhi)).isChecked());
		tp = (TimePicker) again.findViewById(R.id.shijian);
		assertEquals(8, (int) tp.getCurrentHour());
		assertEquals(30, (int) tp.getCurrentMinute());
	}

	@Test
	public void dailyBroadcastPostsTodaysNotification() {
		// Nothing sets "tongzhi" first, so the default state must allow posting.
		broadcast(repeat());
		assertEquals(1, posted().size());
		Notification n = posted().get(0);
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1, day = c.get(Calendar.DAY_OF_MONTH);
		assertEquals("查看 " + month + "月" + day + "日 历史上的今天",
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// counts is the comma string from the day index; "0,0,0" is what a day missing from that
		// index gives, as DaysTest checks.
		String counts = Data.getDateCounter(app, month, day);
		assertEquals(counts.equals("0,0,0") ? "0条历史" : "4条历史，1位名人诞生，1位名人逝世",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(historyToday.class.getName(), opens.getComponent().getClassName());
		assertEquals(Data.ACTION, opens.getAction());
	}

	@Test
	public void bootSetsDailyAndStartAlarmsAndPostsNothing() {
		// An implicit intent, so it reaches the receiver that the manifest registers for boot.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(posted().isEmpty());
		assertEquals(2, alarms().size());
		long inTenMinutes = System.currentTimeMillis() + 10 * 60 * 1000;
		boolean start = false;
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getAction().equals("start")) {
				// Allows one minute of slack around now plus ten minutes; start stays false if no
				// alarm has the "start" action.
				start = Math.abs(alarm.getTriggerAtMs() - inTenMinutes) < 60000;
			}
		}
		assertTrue(start);
	}

	@Test
	public void postsOncePerDayOnlyWhenOnAndOpeningClears() {
		Data.set(app, "tongzhi", "0");
		broadcast(repeat());
		assertTrue(posted().isEmpty());

		Data.set(app, "tongzhi", "1");
		broadcast(repeat());
		assertEquals(1, posted().size());

		Intent opens = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		// Launches the screen with the exact intent the notification holds, as tapping it would.
		Robolectric.buildActivity(historyToday.class, opens).setup();
		assertTrue(posted().isEmpty());

		// Even with notifications on, a second "repeat" on the same day posts nothing.
		broadcast(repeat());
		assertTrue(posted().isEmpty());
	}
}
