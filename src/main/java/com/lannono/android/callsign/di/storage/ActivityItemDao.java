package com.lannono.android.callsign.di.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lannono.android.callsign.model.CallsignActivityItem;
import com.lannono.sdk.internal.ConnectDatabaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores the activity feed in the {@code activityfeed} table of the app database (connect.db), newest first.
 */
public class ActivityItemDao {

    static final String TABLE = "activityfeed";

    private static final String UUID = "uuid";
    private static final String TIMESTAMP = "timestamp";
    private static final String MESSAGE = "message";
    private static final String ACTION_URI = "actionUri";
    private static final String IMAGE_URI = "imageUri";
    private static final String TYPE = "type";
    private static final String DATE = "date";
    private static final String SUB_TITLE = "subTitle";
    private static final String SITE_ID = "siteId";

    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS `" + TABLE + "` ("
            + UUID + " VARCHAR PRIMARY KEY, " + TIMESTAMP + " char(20), " + MESSAGE + " VARCHAR, "
            + ACTION_URI + " VARCHAR, " + IMAGE_URI + " VARCHAR, " + TYPE + " VARCHAR, " + DATE + " BIGINT, "
            + SUB_TITLE + " VARCHAR, " + SITE_ID + " char(50))";

    private final ConnectDatabaseHelper databaseHelper;
    private boolean tableChecked;

    public ActivityItemDao(ConnectDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    private synchronized SQLiteDatabase database() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        if (!tableChecked) {
            db.execSQL(CREATE_TABLE);
            tableChecked = true;
        }
        return db;
    }

    /**
     * Stores the items, replacing those with the same uuid.
     */
    public void insertAll(List<CallsignActivityItem> items) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            for (CallsignActivityItem item : items) {
                db.insertWithOnConflict(TABLE, null, toValues(item), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * @return up to {@code limit} items, newest first, skipping the first {@code offset}
     */
    public List<CallsignActivityItem> getItems(int offset, long limit) {
        List<CallsignActivityItem> items = new ArrayList<>();
        String orderBy = "CAST(" + TIMESTAMP + " AS INTEGER) DESC";
        try (Cursor cursor = database().query(TABLE, null, null, null, null, null, orderBy,
                offset + "," + limit)) {
            while (cursor.moveToNext()) {
                items.add(fromCursor(cursor));
            }
        }
        return items;
    }

    public void clearAll() {
        database().delete(TABLE, null, null);
    }

    private static ContentValues toValues(CallsignActivityItem item) {
        ContentValues values = new ContentValues();
        values.put(UUID, item.getUuid());
        values.put(TIMESTAMP, String.valueOf(item.getTimestamp()));
        values.put(MESSAGE, item.getMessage());
        values.put(ACTION_URI, item.getActionUri());
        values.put(IMAGE_URI, item.getImageUri());
        values.put(TYPE, item.getNormalizedType());
        values.put(DATE, item.getDate() != null ? item.getDate().getTime() : null);
        values.put(SUB_TITLE, item.getSubTitle());
        values.put(SITE_ID, item.getSiteId());
        return values;
    }

    private static CallsignActivityItem fromCursor(Cursor cursor) {
        String timestamp = cursor.getString(cursor.getColumnIndexOrThrow(TIMESTAMP));
        int dateIndex = cursor.getColumnIndexOrThrow(DATE);
        Date date = cursor.isNull(dateIndex) ? null : new Date(cursor.getLong(dateIndex));
        return new CallsignActivityItem(
                cursor.getString(cursor.getColumnIndexOrThrow(UUID)),
                parseTimestamp(timestamp),
                cursor.getString(cursor.getColumnIndexOrThrow(MESSAGE)),
                cursor.getString(cursor.getColumnIndexOrThrow(ACTION_URI)),
                cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_URI)),
                cursor.getString(cursor.getColumnIndexOrThrow(TYPE)),
                date,
                cursor.getString(cursor.getColumnIndexOrThrow(SUB_TITLE)),
                cursor.getString(cursor.getColumnIndexOrThrow(SITE_ID)));
    }

    private static long parseTimestamp(String timestamp) {
        try {
            return timestamp != null ? Long.parseLong(timestamp) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
