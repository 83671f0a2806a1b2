package com.renlerel.brainteaser;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

public class App extends Application {
    private static App instance;
    int score;
    int level;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferences getPrefs() {
        return getSharedPreferences("game", MODE_PRIVATE);
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getAppName() {
        return getString(R.string.app_name);
    }

    public void logEvent(String event) {
        Log.d("event", event);
    }
}
