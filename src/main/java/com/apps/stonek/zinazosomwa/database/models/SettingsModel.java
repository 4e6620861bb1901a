/*
 * Keeps app settings as key/value rows in the settings table, through one writable database opened
 * in the constructor. saveSetting calls settingExists to choose between updating the row and
 * inserting a new one. getSettingsValue reads a value back. defaultSettings seeds a fixed set of
 * keys and inserts only the keys that are absent, so repeated calls keep existing values. All
 * lookups match on s_id; s_name is only a label written at insert.
 */
package com.apps.stonek.zinazosomwa.database.models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.apps.stonek.zinazosomwa.database.MySQLiteHelper;

public class SettingsModel {
    /**
     * Each instance opens its own helper and database in the constructor; neither is closed in
     * this class.
     */
    MySQLiteHelper mysql;
    SQLiteDatabase db;
    /**
     * These public strings are the s_id keys that callers pass to saveSetting and
     * getSettingsValue.
     */
    public String REG_URL = "reg_url";
    public String SETTINGS_URL = "settings_url";
    public String UPDATE_URL = "updates_url";
    public String URL = "url";
    public String NOTIFICATION_STATUS = "notif_status";
    public String B_SERVICE_LAST_ACT = "bsla";
    public String LAST_NEWS_NOTIF_TIME = "lnnt";

    public String FB_NATIVE = "native_fb";
    public String GOOGLE_NATIVE = "native";
    public String GOOGLE_FULL = "full";
    public String ADS_STATUS = "ads_status";
    public String FB_ADS_COUNT = "fb_ads_count";


    public SettingsModel(Context context)
    {
        mysql = new MySQLiteHelper(context);
        db = mysql.getWritableDatabase();
    }

    public void deleteById(String id)
    {
        // The id is matched against the s_id text column, not the numeric id column.
        String query = "DELETE FROM " + mysql.TABLE_SETTINGS + " WHERE " + mysql.COLUMN_SETTING_ID + " = ?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(id)});
        Log.i("Count: ", "" + c.getCount());
        c.close();
    }

    public boolean settingExists(String settingId)
    {
        Cursor cursor = db.query(mysql.TABLE_SETTINGS, mysql.COLUMNS_SETTINGS, " " + mysql.COLUMN_SETTING_ID + " = ?", new String[]{String.valueOf(settingId)}, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        // Any number of matching rows counts as existing, so duplicate keys still give true.
        if(count > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void saveSetting(String settingId, String settingValue)
    {
        boolean settingExists = settingExists(settingId);
        // An existing key gets its value changed in place. A new key is inserted with the key
        // itself also used as its s_name label.
        if(settingExists)
        {
            updateSettings(settingId, settingValue);
        }
        else
        {
            addSetting(settingId, settingValue, settingId);
        }
    }

    public void updateSettings(String settingId, String settingValue)
    {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(mysql.COLUMN_SETTING_VALUE, settingValue);

        String where = mysql.COLUMN_SETTING_ID + " = ?";
        // Every row with this key is updated, so duplicates all get the same value. A key with no
        // row changes nothing and inserts nothing.
        db.update(mysql.TABLE_SETTINGS, updatedValues, where, new String[]{settingId});
    }

    public String getSettingsValue(String settingId)
    {
        // A missing key yields an empty string, never null. Callers cannot tell an absent key from
        // a stored empty value.
        String settingValue = "";
        Cursor cursor = db.query(mysql.TABLE_SETTINGS, mysql.COLUMNS_SETTINGS, " " + mysql.COLUMN_SETTING_ID + " = ?", new String[]{String.valueOf(settingId)}, null, null, null, null);
        if(cursor.getCount() > 0 && cursor != null)
        {
            cursor.moveToFirst();
            // The value column is found by name within the COLUMNS_SETTINGS projection. With
            // duplicate keys, the first row returned wins.
            settingValue = cursor.getString(cursor.getColumnIndex(mysql.COLUMN_SETTING_VALUE));
            Log.i("setting read", settingId);
        }
        cursor.close();
        return settingValue;
    }

    /**
     * Called on every initialize; a default row is only added when its key has none yet.
     */
    public void defaultSettings()
    {

        // Example: the first launch inserts all twelve keys. On a later call, if notif_status
        // already holds "off", the exists check skips that key, so "off" stays.
        addDefaultSetting(URL, "http://www.newsapp.example/se/reqs.php", "URL");
        addDefaultSetting(REG_URL, "http://www.newsapp.example/se/register.php", "URL");
        addDefaultSetting(SETTINGS_URL, "http://www.newsapp.example/se/settings.php", "URL");
        addDefaultSetting(UPDATE_URL, "http://www.newsapp.example/se/settings.php", "URL");
        addDefaultSetting(NOTIFICATION_STATUS, "on", "Notifications");
        addDefaultSetting(B_SERVICE_LAST_ACT, "0", "BService LA");
        addDefaultSetting(LAST_NEWS_NOTIF_TIME, "0", "LAST_NEWS_NOTIF_TIME");
        addDefaultSetting(FB_NATIVE, "YOUR_FB_NATIVE_PLACEMENT_ID", "AD");
        addDefaultSetting(GOOGLE_FULL, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", "AD");
        addDefaultSetting(GOOGLE_NATIVE, "YOUR_ADMOB_NATIVE_AD_UNIT_ID", "AD");
        addDefaultSetting(ADS_STATUS, "show", "ADS_STATUS");
        addDefaultSetting(FB_ADS_COUNT, "2", "FB_ADS_COUNT");

    }

    /**
     * No existence check is made here. Since s_id has no unique constraint, a repeated key adds a
     * second row.
     */
    public void addSetting(String c_s_id, String s_v, String s_n) {

        ContentValues values = new ContentValues();
        values.put(mysql.COLUMN_SETTING_ID, c_s_id);
        values.put(mysql.COLUMN_SETTING_VALUE, s_v);
        values.put(mysql.COLUMN_SETTING_NAME, s_n);
        try {
            db.insert(mysql.TABLE_SETTINGS, null, values);
            Log.i("default settings", "Added");
        } catch (Exception e) {
            Log.i("default settings", "Already Exists " + e.toString());
        }
    }

    public void addDefaultSetting(String c_s_id, String s_v, String s_n) {

        ContentValues values = new ContentValues();
        values.put(mysql.COLUMN_SETTING_ID, c_s_id);
        values.put(mysql.COLUMN_SETTING_VALUE, s_v);
        values.put(mysql.COLUMN_SETTING_NAME, s_n);
        try {
            // "Added" is logged even when the key already exists and the insert is skipped.
            if (!settingExists(c_s_id))
                db.insert(mysql.TABLE_SETTINGS, null, values);
            Log.i("default settings", "Added");
        } catch (Exception e) {
            Log.i("default settings", "Already Exists " + e.toString());
        }
    }

}
