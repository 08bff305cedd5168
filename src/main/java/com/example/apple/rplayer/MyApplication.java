/*
 * Reads the saved theme once at process start into the static isDark flag that other classes read,
 * and keeps the application as a static Context for getContext.
 */
package com.example.apple.rplayer;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    public static boolean isDark;
    private SharedPreferences preferences;
    public static final int DARK = 1456;
    public static final int LIGHT = 1478;

    public static final String TAG = "MY APPLICATION";
    @Override
    public void onCreate() {
        super.onCreate();
        context = MyApplication.this;
        preferences = getSharedPreferences("THEME", MODE_PRIVATE);
        // A missing THEME entry defaults to DARK, so only a stored LIGHT gives the light theme;
        // any other value means dark.
        if (preferences.getInt("THEME", DARK) == LIGHT) {
            isDark = false;
            Log.e(TAG,"THEME LIGHT");
        } else {
            isDark = true;
            Log.e(TAG,"THEME DARK");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MusicService.player.release();
    }

    public static Context getContext(){
        return context;
    }
}
