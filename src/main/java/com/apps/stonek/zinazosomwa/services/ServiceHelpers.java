/*
 * Wraps a Context and turns topic or settings updates into Intents that start BackgroudServices.
 * Each Intent carries a command name plus url, user_id and the payload string as extras.
 */
package com.apps.stonek.zinazosomwa.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ServiceHelpers {
    Context c;
    public ServiceHelpers(Context c){
        this.c=c;
    }

    /**
     * BackgroudServices reads the "command" extra to choose the action. The extra keys
     * must match the names it reads.
     */
    public void updateTopics(String topics_string, String url, String user_id){
        Log.i("Event", "Service Call 2");
        Intent i = new Intent(c,BackgroudServices.class);
        i.putExtra("command","update_topics");
        i.putExtra("url",url);
        i.putExtra("user_id",user_id);
        i.putExtra("topics_string",topics_string);
        Log.i("Event", "Service Call 3");
        c.startService(i);
    }

    /**
     * Built the same way as updateTopics. Only the command value and the payload key differ, so
     * for update_settings the service must read settings_string.
     */
    public void updateSettings(String settings_string, String url, String user_id){
        Log.i("Event", "Service Call 2");
        Intent i = new Intent(c,BackgroudServices.class);
        i.putExtra("command","update_settings");
        i.putExtra("url",url);
        i.putExtra("user_id",user_id);
        i.putExtra("settings_string",settings_string);
        Log.i("Event", "Service Call 3");
        c.startService(i);
    }
}
