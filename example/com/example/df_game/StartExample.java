/*
 * Drives the app through one scripted session under Robolectric, taking the host's and the Dart
 * side's parts at once. MainActivity is set up first so that its configureFlutterEngine has joined
 * the plugins to App's shared engine before any call. Calls then go through the engine's
 * DartExecutor in a fixed order: SDK init, then caching, then showing. After each show runLooper
 * lets posted work and started activities, such as the splash and video screens, actually run. The
 * platform views are created only after the channel calls, and what the app sent to Dart is
 * printed once the looper has drained.
 */
package com.example.df_game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the app as Android does and plays the host and the Dart side: it calls the channels with
 * sample arguments, puts one native, one banner and one touch platform view on screen, launches
 * the activities the app asks for, runs the main looper, and prints what the app sends to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    /**
     * Set in start and used by call: the executor both takes calls as if from Dart and keeps the
     * messages the app sent.
     */
    private DartExecutor dart;

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, so configureFlutterEngine
        // has already run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the same engine MainActivity returns from provideFlutterEngine, so the calls and
        // views below reach the plugins it joined.
        FlutterEngine engine = App.getInstance().getFlutterEngine();
        dart = engine.getDartExecutor();

        // initSDK goes first because AdJobsTest shows that shows made before it fail with not
        // initialized.
        call("topon.method", "initSDK", null);
        // Types 6, 4 and 2 preload a splash, a rewarded video and an interstitial, and the same
        // ids are shown below.
        call("topon.method", "cache", args("type", "6", "id", "splash_home"));
        call("topon.method", "cache", args("type", "4", "id", "video_reward", "uid", "user_1"));
        call("topon.method", "cache", args("type", "2", "id", "model_pause"));
        // Lets the preloads posted to the main looper finish before anything is shown.
        runLooper(0);
        call("topon.method", "showSplash", args("id", "splash_home"));
        // showSplash starts an activity, and runLooper(0) is what actually builds it.
        runLooper(0);
        call("topon.method", "showModel", args("id", "model_pause", "delay_millis", 500));
        // delay_millis 500 holds the interstitial back, so the looper clock is advanced exactly
        // 500 ms to reach the show.
        runLooper(500);
        // The tips text is toasted from VideoActivity.onReward.
        call("topon.method", "showVideo", args("id", "video_reward", "tips", "You got 10 coins", "uid", "user_1"));
        runLooper(0);
        call("topon.method", "filter_adn", args("id", "native_list", "filter_adn", Arrays.asList("8", "15")));
        call("topon.method", "filter_source_video", args("id", "video_reward", "filter_source_video", Arrays.asList("1001")));
        call("topon.method", "filter_source_insert", args("id", "model_pause", "filter_source_insert", Arrays.asList("1002")));
        call("UMeng.plugin", "init", args("appKey", "5f0000000000000000000000", "channel", "example", "preInit", true));

        LinearLayout screen = new LinearLayout(main);
        screen.setOrientation(LinearLayout.VERTICAL);
        main.setContentView(screen);
        // Each view's numeric id also names its own channel, such as topon.native.view_1. With h
        // 0.0, the native view reports its height on didHeight.
        screen.addView(engine.getPlatformViewsController().createView(main, "topon.native.view", 1,
                args("id", "native_list", "w", 320.0, "h", 0.0)).getView());
        screen.addView(engine.getPlatformViewsController().createView(main, "topon.banner.view", 2,
                args("id", "banner_bottom", "w", 320.0, "h", 50.0)).getView());
        // The touch view takes no arguments and gets a full-width slot 200 pixels high.
        screen.addView(engine.getPlatformViewsController().createView(main, "native.touch.view", 3, null).getView(),
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200));
        // Runs the work that creating the views posted before the sent messages are read.
        runLooper(0);

        for (DartExecutor.Message message : dart.getSentMessages()) {
            System.out.println("to Dart: " + message);
        }
    }

    private void call(String channel, String method, Object arguments) {
        // Prints the handler's reply for each call.
        System.out.println("reply: " + channel + " " + method + " -> " + dart.callFromDart(channel, method, arguments));
    }

    /** Runs the main looper for the given time and launches every activity the app started. */
    private void runLooper(long millis) {
        // Advances the main looper's clock by millis and runs tasks due by then. A value of 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent;
        // Robolectric only records started activities; it does not create them, so each one is
        // built here from its own intent. The loop repeats because a launched activity may start
        // another.
        while ((intent = shadowOf(App.getInstance()).getNextStartedActivity()) != null) {
            try {
                // Loads the class named by the intent's component. A class that is not an Activity
                // fails at asSubclass.
                Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Robolectric.buildActivity(activity, intent).setup();
            } catch (ClassNotFoundException e) {
                // A started activity whose class cannot be loaded stops the run instead of being
                // skipped.
                throw new IllegalStateException(e);
            }
            // Runs what the new activity posted while starting, before the next started intent is
            // taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads alternate keys and values, so args("id", "x", "w", 320.0) gives {id=x, w=320.0}. An
     * odd count throws at the last key, and a repeated key keeps the later value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
