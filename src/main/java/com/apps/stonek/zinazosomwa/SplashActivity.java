/*
 * Startup screen that animates the logo and background, prepares the local database and settings,
 * and then routes the user. It starts the HomeCalls service when the last recorded service
 * activity is more than 30 minutes old. After one second it opens IntroductionActivity when no
 * user id is stored, and MainActivity otherwise, finishing itself in both cases.
 */
package com.apps.stonek.zinazosomwa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.apps.stonek.zinazosomwa.database.DatabaseInitializer;
import com.apps.stonek.zinazosomwa.database.models.SettingsModel;
import com.apps.stonek.zinazosomwa.helpers.CommonHelpers;
import com.apps.stonek.zinazosomwa.intro.IntroductionActivity;
import com.apps.stonek.zinazosomwa.services.HomeCalls;

public class SplashActivity extends AppCompatActivity {
    Activity activity;

    SettingsModel sm;
    String url;
    Context c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity=this;
        c=this;

        setContentView(R.layout.activity_splash);

        //animate logo at splash
        ScaleAnimation logo_anim = new ScaleAnimation(
                0f, 1f,
                0f, 1f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // The logo grows from nothing to full size around its centre over 800 ms, and fill-after
        // keeps it at full size.
        logo_anim.setDuration(800);
        logo_anim.setFillAfter(true);
        findViewById(R.id.logo)
                .startAnimation(logo_anim);


        //animate background
        ScaleAnimation back_anim = new ScaleAnimation(
                1f, 1.15f,
                1f, 1.15f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f);
        // The background zooms slowly to 115% over 20 seconds and stays there.
        back_anim.setDuration(20000);
        back_anim.setFillAfter(true);
        findViewById(R.id.back_g)
                .startAnimation(back_anim);


        DatabaseInitializer dbi=new DatabaseInitializer(this);
        // The database is initialised before any setting is read from SettingsModel.
        dbi.initialize();

        sm = new SettingsModel(c);
        url =sm.getSettingsValue("url");

        //run service if it has not run for some time
        Long time_last=Long.parseLong(new CommonHelpers().getCurrentTimeInMills())-Long.parseLong(sm.getSettingsValue(sm.B_SERVICE_LAST_ACT));
        // Both times are in milliseconds, and the stored value must parse as a long. 1800*1000 is
        // 1,800,000 ms, or 30 minutes, so a last run 40 minutes ago starts the service and one 10
        // minutes ago does not.
        if(time_last > 1800*1000) {
            Intent serviceIntent = new Intent(c, HomeCalls.class);
            startService(serviceIntent);
        }

        //after a delay, open the introduction or MainActivity
        Handler handler = new Handler();
        // The setting is read inside the runnable, so it is checked when the 1000 ms delay ends,
        // not at creation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String user_id=sm.getSettingsValue("user_id");

                // With no stored user_id, the introduction opens instead of the main screen.
                if(user_id.isEmpty()){
                    finish();
                    Intent i = new Intent(c, IntroductionActivity.class);
                    startActivity(i);
                }else {
                    startMainActivity();
                }
            }
        }, 1000);
    }

    public void startMainActivity(){
        // finish() runs first, so the splash leaves the back stack and back does not return to it.
        finish();
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
    }
}
