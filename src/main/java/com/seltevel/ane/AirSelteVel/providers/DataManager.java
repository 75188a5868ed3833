/*
 * Stores each ad load, impression and click as a row in one SQLite table, tagged with its kind and
 * insert time, and answers counts and recent-impression queries over those rows. Every public
 * method opens its own helper and closes it before returning, so nothing is held between calls.
 */
package com.seltevel.ane.AirSelteVel.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads' history in SQLite: one row per load, impression or click, kept across restarts.
 * Capping counts these rows by game, campaign or creative.
 */
public class DataManager extends SQLiteOpenHelper {
	private DataManager(Context context) {
		super(context, "airseltevel.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE records (_id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
				+ " type TEXT, game TEXT, campaign TEXT, creative TEXT, referrer TEXT,"
				+ " production_app_id INTEGER, time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public static void setAdClick(Context context, String bundleId, String referrer, int productionAppId) {
		ContentValues values = new ContentValues();
		values.put("game", bundleId);
		values.put("referrer", referrer);
		values.put("production_app_id", productionAppId);
		insert(context, "click", values);
	}

	public static void addLoad(Context context, JSONObject ad) {
		insert(context, "load", adValues(ad));
	}

	public static void addImpression(Context context, JSONObject ad) {
		insert(context, "impression", adValues(ad));
	}

	/** Rows of that kind whose column holds value, within one ad type unless type is null. */
	public static int count(Context context, String kind, String column, String value, String type) {
		// column is joined into the SQL text and must be a column name, while the values are
		// bound; e.g. load, creative, alpha_playable, null gives kind = ? AND creative = ? with
		// two args.
		String where = "kind = ? AND " + column + " = ?" + (type == null ? "" : " AND type = ?");
		String[] args = type == null ? new String[] {kind, value} : new String[] {kind, value, type};
		try (DataManager helper = new DataManager(context);
				Cursor cursor = helper.getReadableDatabase().query("records", new String[] {"COUNT(*)"}, where, args,
						null, null, null)) {
			// COUNT(*) always returns one row, so the 0 branch covers only an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		}
	}

	/** The column's values of the last n impressions, newest first. */
	public static List<String> lastImpressions(Context context, String column, int n, String type) {
		// Ordering by _id DESC gives newest first because autoincrement ids grow with each insert;
		// n goes in as the LIMIT.
		String where = "kind = 'impression'" + (type == null ? "" : " AND type = ?");
		String[] args = type == null ? null : new String[] {type};
		List<String> values = new ArrayList<>();
		try (DataManager helper = new DataManager(context);
				Cursor cursor = helper.getReadableDatabase().query("records", new String[] {column}, where, args,
						null, null, "_id DESC", String.valueOf(n))) {
			while (cursor.moveToNext()) {
				values.add(cursor.getString(0));
			}
		}
		return values;
	}

	private static ContentValues adValues(JSONObject ad) {
		ContentValues values = new ContentValues();
		for (String key : new String[] {"type", "game", "campaign", "creative", "referrer"}) {
			// Missing keys are stored as NULL, and a NULL column never equals a bound value, so
			// such rows never match count.
			values.put(key, ad.optString(key, null));
		}
		// optInt gives 0 when the key is missing.
		values.put("production_app_id", ad.optInt("production_app_id"));
		return values;
	}

	private static void insert(Context context, String kind, ContentValues values) {
		// Adds kind and time to the caller's own values object before inserting.
		values.put("kind", kind);
		values.put("time", System.currentTimeMillis());
		try (DataManager helper = new DataManager(context)) {
			helper.getWritableDatabase().insert("records", null, values);
		}
	}
}
