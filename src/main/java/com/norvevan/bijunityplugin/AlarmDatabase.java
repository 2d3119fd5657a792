/*
 * Keeps the ids of scheduled local notifications, with their trigger times, in one SQLite table so
 * they can be listed or cancelled later. SQLiteOpenHelper opens the file on the first
 * getWritableDatabase or getReadableDatabase call and runs onCreate then to build the table. Each
 * method opens the database itself, so nothing beyond construction has to come first.
 */
package com.norvevan.bijunityplugin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The record of the local notifications still wanted: one row of id and time a notification.
 */
public class AlarmDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "bij_alarm.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "alarm";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TIME = "time";

    public AlarmDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, which allows one row per notification id; time may not be null.
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_TIME + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records the alarm; a second insert of the same id replaces its row. */
    public void insertAlarm(int id, long timeMillis) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_ID, id);
        values.put(COLUMN_TIME, timeMillis);
        // CONFLICT_REPLACE turns a second insert for id 7 into a new time for that row instead of
        // a constraint failure.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** @return The number of rows deleted. */
    public int deleteAlarm(int id) {
        // The id is passed as a bound argument; a result of 0 means no alarm with that id was
        // recorded.
        return getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[] {String.valueOf(id)});
    }

    public int[] queryAllAlarm() {
        // Only the id column is read, and no order is asked for, so ids come back in whatever
        // order SQLite returns them.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[] {COLUMN_ID}, null, null, null, null, null);
        try {
            // The array is sized from the row count and filled as moveToNext steps through the
            // rows; an empty table gives an empty array, never null.
            int[] ids = new int[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getInt(0);
            }
            return ids;
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            cursor.close();
        }
    }

    public void deleteAllAlarm() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
