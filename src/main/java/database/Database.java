/*
 * Keeps the adhan alarms in one SQLite table behind static methods that share a single helper and
 * a single cached writable connection. init builds the helper and getDatabase opens the connection
 * on first use. Every query method goes through getDatabase, so none works before init, or after
 * deactivate until init runs again. values maps an Alarm to a row for both update and insertAll,
 * and getAll maps rows back to Alarm objects from the same columns.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import metier.Alarm;

/**
 * Static store of the five adhan alarms. Callers run init before each use; deactivate closes it.
 */
public class Database extends SQLiteOpenHelper {

    /**
     * Raising this runs onUpgrade, which drops the alarm table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "adhan.db";
    private static final String ALARM_TABLE = "alarm";
    private static final String COLUMN_ALARM_ID = "id";
    private static final String COLUMN_ALARM_ACTIVE = "active";
    private static final String COLUMN_ALARM_TIME = "alarm_time";
    private static final String COLUMN_ALARM_TONE = "tone";
    private static final String COLUMN_ALARM_VIBRATE = "vibrate";
    private static final String COLUMN_ALARM_NAME = "name";
    private static final String COLUMN_ALARM_DIFFICULTY = "difficulty";

    /**
     * Both stay null until init and getDatabase run, and deactivate resets both to null.
     */
    private static Database instance = null;
    private static SQLiteDatabase database = null;

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static void init(Context context) {
        if (instance == null) {
            // The application context is used so the long-lived static helper does not keep an
            // activity alive. A second init while an instance exists changes nothing.
            instance = new Database(context.getApplicationContext());
        }
    }

    private static SQLiteDatabase getDatabase() {
        if (database == null) {
            // Opened once and then reused. getWritableDatabase is the call that runs onCreate on
            // the first run, or onUpgrade after DATABASE_VERSION rises.
            database = instance.getWritableDatabase();
        }
        return database;
    }

    // Closes the store; the next use must call init again.
    public static void deactivate() {
        if (database != null && database.isOpen()) {
            database.close();
        }
        // Both references are cleared even when the connection was already closed, so the next
        // init builds a fresh helper.
        database = null;
        instance = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The time column holds the Calendar in milliseconds; only its hour and minute matter.
        db.execSQL("CREATE TABLE " + ALARM_TABLE + " (" + COLUMN_ALARM_ID + " INTEGER PRIMARY KEY, "
                + COLUMN_ALARM_ACTIVE + " INTEGER, " + COLUMN_ALARM_TIME + " INTEGER, "
                + COLUMN_ALARM_TONE + " TEXT, " + COLUMN_ALARM_VIBRATE + " INTEGER, "
                + COLUMN_ALARM_NAME + " TEXT, " + COLUMN_ALARM_DIFFICULTY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored alarm is lost here, and onCreate then rebuilds an empty table.
        db.execSQL("DROP TABLE IF EXISTS " + ALARM_TABLE);
        onCreate(db);
    }

    private static ContentValues values(Alarm alarm) {
        ContentValues values = new ContentValues();
        // The id is written too, so insert keeps the caller's ids as primary keys and update
        // rewrites the id with the same value.
        values.put(COLUMN_ALARM_ID, alarm.getId());
        values.put(COLUMN_ALARM_ACTIVE, alarm.getAlarmActive());
        // getAlarmTime gives the next ring time, not the raw field, so the stored millis move
        // forward by days but keep the hour and minute.
        values.put(COLUMN_ALARM_TIME, alarm.getAlarmTime().getTimeInMillis());
        values.put(COLUMN_ALARM_TONE, alarm.getAlarmTonePath());
        // Stored as 1 or 0; getAll turns any value other than 1 back into false.
        values.put(COLUMN_ALARM_VIBRATE, alarm.getVibrate() ? 1 : 0);
        values.put(COLUMN_ALARM_NAME, alarm.getAlarmName());
        // The enum name is stored so getAll can rebuild it with valueOf. Renaming a Difficulty
        // constant makes rows that hold the old name unreadable.
        values.put(COLUMN_ALARM_DIFFICULTY, alarm.getDifficulty().name());
        return values;
    }

    // Rewrites the row with the alarm's id; an id not yet stored changes nothing.
    public static int update(Alarm alarm) {
        // Returns the count of rows changed: 1 when the id exists and 0 otherwise, since id is the
        // primary key.
        return getDatabase().update(ALARM_TABLE, values(alarm), COLUMN_ALARM_ID + " = ?",
                new String[]{String.valueOf(alarm.getId())});
    }

    public static void insertAll(List<Alarm> alarms) {
        SQLiteDatabase db = getDatabase();
        // All inserts commit together. If any call throws, endTransaction runs without
        // setTransactionSuccessful and the whole batch is rolled back. An id that is already
        // stored makes insert return -1 for that alarm alone, and the rest still commit.
        db.beginTransaction();
        try {
            for (Alarm alarm : alarms) {
                db.insert(ALARM_TABLE, null, values(alarm));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteAll() {
        // A null where clause removes every row, so together with insertAll it replaces the whole
        // set.
        getDatabase().delete(ALARM_TABLE, null, null);
    }

    // Every stored alarm, in id order (fajr first).
    public static List<Alarm> getAll() {
        List<Alarm> alarms = new ArrayList<>();
        Cursor c = getDatabase().query(ALARM_TABLE, null, null, null, null, null, COLUMN_ALARM_ID);
        while (c.moveToNext()) {
            // A fresh Calendar is made for each row, since each Alarm keeps its own reference.
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.setTimeInMillis(c.getLong(c.getColumnIndex(COLUMN_ALARM_TIME)));
            alarms.add(new Alarm(c.getInt(c.getColumnIndex(COLUMN_ALARM_ID)),
                    c.getInt(c.getColumnIndex(COLUMN_ALARM_ACTIVE)),
                    alarmTime,
                    c.getString(c.getColumnIndex(COLUMN_ALARM_TONE)),
                    c.getInt(c.getColumnIndex(COLUMN_ALARM_VIBRATE)) == 1,
                    c.getString(c.getColumnIndex(COLUMN_ALARM_NAME)),
                    Alarm.Difficulty.valueOf(c.getString(c.getColumnIndex(COLUMN_ALARM_DIFFICULTY)))));
        }
        c.close();
        return alarms;
    }
}
