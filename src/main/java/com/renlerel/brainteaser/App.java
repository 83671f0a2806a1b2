/*
 * Keeps the running Application as a static singleton, set in onCreate, so getInstance returns
 * null before that. It also holds screen width and height that callers set, opens the private
 * "game" preferences file, and logs events to logcat under the tag "event".
 */
package com.renlerel.brainteaser;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class App extends Application {
    private static App instance;
    int screenWidth;
    int screenHeight;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferences getPrefs() {
        // The tests seed and read the "level" and "coins" ints through this file.
        return getSharedPreferences("game", MODE_PRIVATE);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public void logEvent(String event) {
        Log.d("event", event);
    }
}
