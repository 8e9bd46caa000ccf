/*
 * Keeps a one-column SQLite table of Bluetooth addresses, one row per marked device, behind a
 * single shared helper. getMatchBTEntity reports whether an address has a row, and delete removes
 * that row.
 */
package com.fenrorex.ble_project;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Description:配对设备标记的数据库, 以蓝牙地址为键
 */
public class MacthDBHelper extends SQLiteOpenHelper {
    public static final String TABLE = "match_bt";
    public static final String COLUMN_ADDRESS = "address";
    private static MacthDBHelper sInstance;

    /**
     * synchronized so that two threads cannot both create the helper; using the application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized MacthDBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MacthDBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    private MacthDBHelper(Context context) {
        super(context, "match_bt.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ADDRESS + " TEXT PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The mark of the device with this address, or null when it has none. */
    public MatchBTEntity getMatchBTEntity(String address) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, COLUMN_ADDRESS + " = ?",
                new String[]{address}, null, null, null)) {
            // Only the presence of a row is checked: the entity is built from the argument rather
            // than read from the row, and the cursor closes when the try block ends.
            return cursor.moveToFirst() ? new MatchBTEntity(address) : null;
        }
    }

    public void delete(MatchBTEntity entity) {
        getWritableDatabase().delete(TABLE, COLUMN_ADDRESS + " = ?", new String[]{entity.getAddress()});
    }
}
