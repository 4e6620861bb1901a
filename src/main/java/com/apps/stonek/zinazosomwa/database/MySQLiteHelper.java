/*
 * Opens or creates the zzs.db database, which holds one settings table keyed by a text setting id.
 * onCreate builds that table the first time the database is opened. onUpgrade drops and rebuilds
 * it when DATABASE_VERSION rises, so stored rows do not survive an upgrade. Callers such as the
 * settings model create their own helper and take a writable database from it.
 */
package com.apps.stonek.zinazosomwa.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "zzs.db";

    public static final String COLUMN_ID = "id";

    public final String TABLE_SETTINGS = "appsettings";
    public final String COLUMN_SETTING_ID = "s_id";
    public static final String COLUMN_SETTING_VALUE = "s_value";
    public static final String COLUMN_SETTING_NAME = "s_name";

    public final String[] COLUMNS_SETTINGS = {COLUMN_ID, COLUMN_SETTING_ID, COLUMN_SETTING_VALUE, COLUMN_SETTING_NAME};

    public MySQLiteHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        createSettingsTable(database);
        Log.w(MySQLiteHelper.class.getName(), "Database created");
        Log.w("cHEK", "Database created");
    }

    public void createSettingsTable(SQLiteDatabase database)
    {
        // The table has an autoincrement id and three text columns. The CREATE order differs from
        // COLUMNS_SETTINGS, but every query names its columns, so the order does not matter.
        String DATABASE_CREATE_TABLE_SETTINGS = "create table " + TABLE_SETTINGS + "(" + "id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_SETTING_ID + " TEXT, " + COLUMN_SETTING_NAME + " TEXT, " + COLUMN_SETTING_VALUE + " TEXT);";
        database.execSQL(DATABASE_CREATE_TABLE_SETTINGS);
        Log.i("Table Create", DATABASE_CREATE_TABLE_SETTINGS);
    }

    /**
     * Returns the row count of the whole table, not a yes/no answer. Getting a writable database
     * runs onCreate on first use. A missing table makes the query throw rather than return 0.
     */
    public int checkTable(String tableName, String[] tableColumn)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.query(tableName, tableColumn, null, null, null, null, null);
        //Behavior. 1. if table exists, will not return error. 2. if table doesnot exist, error will be thrown
        Log.i("table found", "no error");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Every saved setting is lost here. onCreate then leaves the table empty until the default
        // settings are seeded again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);

        // Create tables again
        onCreate(db);
    }
}
