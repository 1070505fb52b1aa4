package com.example.df_game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.example.df_game.ads.manager.AdManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the app as Android does (App, then MainActivity on App's engine) and plays the Dart side.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected MainActivity main;
    protected DartExecutor dart;
    protected LinearLayout screen;

    @Before
    public void startApp() {
        // AdManager is a process-wide singleton: drop a splash cached by an earlier test.
        AdManager.getInstance().reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = App.getInstance().getFlutterEngine().getDartExecutor();
        screen = new LinearLayout(main);
        screen.setOrientation(LinearLayout.VERTICAL);
        main.setContentView(screen);
    }

    protected Object call(String channel, String method, Object... keysAndValues) {
        return dart.callFromDart(channel, method, keysAndValues.length == 0 ? null : args(keysAndValues));
    }

    protected static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Launches the activity the app last asked Android to start, and runs the looper. */
    protected Activity launchStarted() throws Exception {
        Intent intent = shadowOf(App.getInstance()).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(0);
        return activity;
    }

    /** Creates a platform view as the Dart side does and puts it on screen. */
    protected PlatformView createView(String type, int id, Object args) {
        PlatformView view = App.getInstance().getFlutterEngine().getPlatformViewsController().createView(main, type, id, args);
        screen.addView(view.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        idle(0);
        return view;
    }

    /** The arguments of every message sent to Dart with this channel and method, oldest first. */
    protected List<Object> sent(String channel, String method) {
        List<Object> found = new ArrayList<>();
        for (DartExecutor.Message message : dart.getSentMessages()) {
            if (message.channel.equals(channel) && message.method.equals(method)) {
                found.add(message.arguments);
            }
        }
        return found;
    }

    protected String lastSent(String channel, String method) {
        List<Object> found = sent(channel, method);
        return found.isEmpty() ? null : String.valueOf(found.get(found.size() - 1));
    }

    protected static void tap(View view) {
        view.performClick();
        idle(0);
    }
}
