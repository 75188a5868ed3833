/*
 * Schedules two notifications through the extension functions and fires the earlier alarm with
 * Robolectric's shadow. It checks the posted notification and its tap intent, then cancels
 * everything and checks that alarms, shown notifications and the stored list are all empty.
 */
package com.seltevel.ane.AirSelteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final AneHost host;

	public NotificationTest() throws Exception {
		host = new AneHost();
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void scheduledNotificationsPostListAndCancel() throws Exception {
		int first = host.call("GetNotificationID").getAsInt();
		int second = host.call("GetNotificationID").getAsInt();
		assertNotEquals(first, second);
		// The icon name missing names no drawable, so the app icon is used; the 5 s delay makes
		// this alarm fire first.
		assertTrue(host.bool("ScheduleNotification", "Come back", "Your reward waits", 5, first, "ticker", "missing", "", "gift"));
		assertTrue(host.bool("ScheduleNotification", "Later", "Much later", 60, second, "ticker", "btn_close", "", ""));
		// Ids come back ascending and comma-joined.
		assertEquals(first + "," + second, host.call("GetActiveNotificationList").getAsString());
		assertEquals(2, host.call("GetNotificationCount").getAsInt());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) host.activity.getSystemService(Context.ALARM_SERVICE));
		// The earliest alarm is the first one, and idling the main looper delivers its broadcast
		// to onReceive.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(first);
		assertEquals("Come back", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your reward waits", shown.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(host.activity.getApplicationInfo().icon, shown.getSmallIcon().getResId());
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		// Tapping opens the scheduling activity and passes the data extra.
		assertEquals(host.activity.getClass().getName(), tap.getComponent().getClassName());
		assertEquals("gift", tap.getStringExtra("data"));
		// Both ids are still listed: first is shown and second is still pending.
		assertEquals(first + "," + second, host.call("GetActiveNotificationList").getAsString());

		assertTrue(host.bool("CancelAllNotifications"));
		assertEquals("", host.call("GetActiveNotificationList").getAsString());
		assertEquals(0, host.call("GetNotificationCount").getAsInt());
		assertEquals(0, manager.getActiveNotifications().length);
		// Cancelling removed every pending alarm.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
