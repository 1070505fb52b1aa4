package com.example.df_game.ads.common;

import android.util.Log;

/**
 * The app's log, through android.util.Log: log and i write info lines, logError and e error lines.
 */
public final class AppLog {

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
