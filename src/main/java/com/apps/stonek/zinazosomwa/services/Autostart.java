/*
 * Receives any broadcast this receiver is registered for and starts the HomeCalls service, logging
 * once the start request is sent.
 */
package com.apps.stonek.zinazosomwa.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Autostart extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, HomeCalls.class);
        context.startService(i);
        Log.i("HomeCalls", "started");
    }
}
