/*
 * Schedules local notifications as RTC wake-up alarms whose broadcast intents carry every field,
 * then builds and posts the notification in onReceive when the alarm fires. A SharedPreferences
 * file holds the last issued id and the set of ids still waiting: schedule adds to that set,
 * onReceive removes from it and cancelAll clears it. active merges the set with the notifications
 * still shown. An id serves as the notification id and as the request code of both the alarm and
 * the tap intent, so one number names all three.
 */
package com.seltevel.ane.AirSelteVel.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * Schedules the game's local notifications as alarms and posts each one when its alarm fires.
 * The ids of the alarms not yet fired are kept in SharedPreferences.
 */
public class NotificationReceiver extends BroadcastReceiver {
	private static final String PREFS = "AirSelteVel.notifications";
	private static final String SCHEDULED = "scheduled";
	private static final String CHANNEL = "AirSelteVel";

	public static int nextId(Context ctx) {
		// Ids start at 1 when nothing is stored and keep counting from last_id, so two calls never
		// return the same value while the file lasts.
		int id = prefs(ctx).getInt("last_id", 0) + 1;
		prefs(ctx).edit().putInt("last_id", id).apply();
		return id;
	}

	public static void schedule(Context ctx, Activity activity, int id, String title, String text, int delaySeconds,
			String ticker, String icon, String sound, String data) {
		// The activity is kept by class name so the receiver, running later without it, can
		// rebuild the tap intent.
		Intent intent = new Intent(ctx, NotificationReceiver.class).putExtra("id", id).putExtra("title", title)
				.putExtra("text", text).putExtra("ticker", ticker).putExtra("icon", icon).putExtra("sound", sound)
				.putExtra("data", data).putExtra("activity", activity.getClass().getName());
		// The long literal keeps the product out of int overflow; a delay of 60 gives now plus
		// 60000 ms.
		alarms(ctx).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delaySeconds * 1000L,
				alarm(ctx, id, intent));
		setScheduled(ctx, id, true);
	}

	/** Ids scheduled and not yet posted, or posted and still shown, ascending. */
	public static Set<Integer> active(Context ctx) {
		// The TreeSet sorts ascending and merges an id that is both pending and shown, so a list
		// reads 1,2 and never 1,1,2.
		Set<Integer> ids = new TreeSet<>();
		for (String id : scheduled(ctx)) {
			ids.add(Integer.valueOf(id));
		}
		for (StatusBarNotification shown : manager(ctx).getActiveNotifications()) {
			ids.add(shown.getId());
		}
		return ids;
	}

	public static void cancelAll(Context ctx) {
		for (String id : scheduled(ctx)) {
			// The bare intent matches the scheduled one because PendingIntent matching ignores
			// extras, so request code id finds the same alarm.
			alarms(ctx).cancel(alarm(ctx, Integer.parseInt(id), new Intent(ctx, NotificationReceiver.class)));
		}
		prefs(ctx).edit().remove(SCHEDULED).apply();
		manager(ctx).cancelAll();
	}

	@Override
	public void onReceive(Context ctx, Intent intent) {
		int id = intent.getIntExtra("id", 0);
		NotificationManager manager = manager(ctx);
		// Created on every delivery so the channel exists before the builder names it.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Notifications",
				NotificationManager.IMPORTANCE_DEFAULT));
		// resource gives 0 for an empty or unknown name, and the small icon then falls back to the
		// app's icon.
		int icon = resource(ctx, intent.getStringExtra("icon"), "drawable");
		Intent open = new Intent().setClassName(ctx, intent.getStringExtra("activity"))
				.putExtra("data", intent.getStringExtra("data")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code id gives each notification its own tap intent; a shared code would let
		// FLAG_UPDATE_CURRENT overwrite another notification's data extra.
		Notification.Builder builder = new Notification.Builder(ctx, CHANNEL)
				.setSmallIcon(icon != 0 ? icon : ctx.getApplicationInfo().icon)
				.setContentTitle(intent.getStringExtra("title")).setContentText(intent.getStringExtra("text"))
				.setTicker(intent.getStringExtra("ticker")).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(ctx, id, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		int sound = resource(ctx, intent.getStringExtra("sound"), "raw");
		if (sound != 0) {
			builder.setSound(Uri.parse("android.resource://" + ctx.getPackageName() + "/" + sound));
		}
		manager.notify(id, builder.build());
		setScheduled(ctx, id, false);
	}

	private static int resource(Context ctx, String name, String type) {
		if (name == null || name.isEmpty()) {
			return 0;
		}
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}

	private static void setScheduled(Context ctx, int id, boolean scheduled) {
		// Copied because the set returned by getStringSet must not be changed in place.
		Set<String> ids = new HashSet<>(scheduled(ctx));
		if (scheduled) {
			ids.add(String.valueOf(id));
		} else {
			ids.remove(String.valueOf(id));
		}
		prefs(ctx).edit().putStringSet(SCHEDULED, ids).apply();
	}

	/** Ids of the alarms not yet fired. */
	private static Set<String> scheduled(Context ctx) {
		return prefs(ctx).getStringSet(SCHEDULED, new HashSet<String>());
	}

	private static PendingIntent alarm(Context ctx, int id, Intent intent) {
		return PendingIntent.getBroadcast(ctx, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private static AlarmManager alarms(Context ctx) {
		return (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
	}

	private static NotificationManager manager(Context ctx) {
		return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
