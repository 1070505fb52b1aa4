/*
 * Hosts Flutter on the engine App made once, rather than on a new engine per activity. When that
 * engine is configured, it joins the ad plugin and two channel binders to it.
 */
package com.example.df_game;

import android.content.Context;

import com.example.df_game.ads.TopOnPlugin;
import com.example.df_game.plugins.AdChannelBinder;
import com.example.df_game.plugins.NotificationChannelBinder;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Runs Flutter on App's engine and joins the app's plugins to it.
 */
public class MainActivity extends FlutterActivity {

    @Override
    public FlutterEngine provideFlutterEngine(Context context) {
        // StartExample reaches the same plugins through App.getInstance().getFlutterEngine().
        return App.getInstance().getFlutterEngine();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The ad plugin is given the activity as well as the engine, while the two binders take
        // only the engine.
        TopOnPlugin.getInstance().attachToEngine(this, flutterEngine);
        new AdChannelBinder().setup(flutterEngine);
        new NotificationChannelBinder().register(flutterEngine);
    }
}
