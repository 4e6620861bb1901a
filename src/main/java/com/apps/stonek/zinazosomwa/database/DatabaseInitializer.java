package com.apps.stonek.zinazosomwa.database;

import android.content.Context;

import com.apps.stonek.zinazosomwa.database.models.SettingsModel;

/**
 * Creates the settings database if needed and seeds the missing default settings rows on every
 * call.
 */
public class DatabaseInitializer {
    Context context;
    public DatabaseInitializer (Context context) {
        this.context = context;
    }
    public void initialize () {
        SettingsModel settingsModel = new SettingsModel(context);
        settingsModel.defaultSettings();
    }
}
