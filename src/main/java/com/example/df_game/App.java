package com.example.df_game;

import android.app.Application;
import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The application. It holds the FlutterEngine that MainActivity runs on, made once in onCreate.
 */
public class App extends Application {

    private static App instance;

    private FlutterEngine flutterEngine;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        flutterEngine = new FlutterEngine(this);
    }

    public Context getContext() {
        return getApplicationContext();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
