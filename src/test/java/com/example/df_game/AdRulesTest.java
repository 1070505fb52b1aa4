/*
 * Checks the rules the ad jobs rest on by calling AdManager, AdLauncher, TopOnPlugin and
 * AdContainerView directly, as well as through the channels. Recorder turns each callback into a
 * word in the shared events list, so a test can assert the exact order and count of callbacks.
 * This includes loads started from inside onError. Two tests wait on real time because
 * interstitial polling runs off the main thread.
 */
package com.example.df_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;
import com.example.df_game.ads.TopOnPlugin;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.ads.callback.SplashCallback;
import com.example.df_game.ads.interstitial.AdLauncher;
import com.example.df_game.ads.manager.AdManager;
import com.example.df_game.java.expand.bean.Status;
import com.example.df_game.java.expand.widgets.AdContainerView;
import com.percentage.outgoing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules the ad jobs rest on: defaults, argument readers, polling, caching and one-shot results.
 */
public class AdRulesTest extends AppHarness {

    /**
     * Every Recorder in a test writes to this list. JUnit makes a new test instance for each test,
     * so the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    /** Records every ad callback as a word, and the splash loaded on onLoaded. */
    private class Recorder implements AdResultCallback, SplashCallback {
        /**
         * Runs after the error is recorded, so a test can start another load from inside the
         * callback.
         */
        Runnable onError;

        public void onResult(String adType, String message) { events.add("result"); }
        public void onAdShown(ATAdInfo info) { events.add("shown"); }
        public void onCodeChanged(int code) { events.add("code"); }
        public void onFinished(Status status) { events.add("finished " + status); }
        public void onDismiss(ATAdInfo info) { events.add("dismiss"); }
        public void onLoaded(ATSplashAd splashAd) { events.add("loaded"); }
        public void onError(int code, String msg) {
            events.add("error " + msg);
            if (onError != null) {
                onError.run();
            }
        }
        public void onLoadFailed(int code, String msg, String id) { events.add("failed"); }
        public void onClick() { events.add("click"); }
        public void onClose() { events.add("close"); }
        public void onShow() { events.add("show"); }
    }

    @Test
    public void bannerHeightDefaultsFromWidthAndEmptyFieldsLoadNothing() {
        call("topon.method", "initSDK");
        FrameLayout container = createView("topon.banner.view", 21, args("id", "rule_banner", "w", 300.0))
                .getView().findViewById(R.id.ad_container);
        // With no h the banner height comes from the width: a width of 300 gives 45, which is 15%
        // of 300.
        assertEquals(45, container.getChildAt(0).getLayoutParams().height);

        // Neither load, the first with no placement and the second with source 7, produces any
        // callback, even after the looper runs.
        AdContainerView empty = new AdContainerView(main);
        empty.setAdvListener(new Recorder());
        empty.setAdSource("8");
        empty.setAdType("1");
        empty.load();
        empty.setAdPost("rule_other_source");
        empty.setAdSource("7");
        empty.load();
        idle(0);
        assertTrue(events.isEmpty());
    }

    @Test
    public void argumentsOfAnotherTypeFallBackToDefaults() throws Exception {
        call("topon.method", "initSDK");
        // A Long delay is not read as the delay, so the interstitial shows at once on idle(0).
        call("topon.method", "showModel", "id", "rule_long_delay", "delay_millis", 5000L);
        idle(0);
        assertTrue(lastSent("topon.method", "adShow").contains("rule_long_delay"));

        // A tips value given as an int is not used: the video still shows, but no toast is made.
        call("topon.method", "showVideo", "id", "rule_tips", "tips", 7);
        launchStarted();
        assertTrue(lastSent("topon.method.video", "didShow").contains("rule_tips"));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void adLogNeedsACodeAndDefaultsItsPosition() {
        // The first call has an empty position, yet it still logs with ad_position 9. The second
        // call has no code, so it sends nothing.
        TopOnPlugin.getInstance().reportAdEvent("8", "", "4", "rule_code");
        TopOnPlugin.getInstance().reportAdEvent("8", "1", "4", "");
        assertEquals(1, sent("topon.method", "adLog").size());
        assertTrue(lastSent("topon.method", "adLog").contains("\"ad_position\":\"9\""));
    }

    @Test
    public void interstitialStillLoadingIsPolledUntilReadyOrFails() throws Exception {
        // Before initSDK, showModel waits on ads that are still loading, so after 700 ms of real
        // time neither placement has closed.
        call("topon.method", "cache", "type", "2", "id", "rule_poll_fail");
        call("topon.method", "showModel", "id", "rule_poll_fail");
        call("topon.method", "cache", "type", "2", "id", "rule_poll_late");
        call("topon.method", "showModel", "id", "rule_poll_late");
        Thread.sleep(700);
        idle(0);
        assertTrue(sent("topon.method.model", "didClose").isEmpty());

        call("topon.method", "initSDK");
        // Caching again after init makes rule_poll_late ready while its poll is still running, so
        // it shows. The rule_poll_fail poll later ends in the failure checked below.
        call("topon.method", "cache", "type", "2", "id", "rule_poll_late");
        awaitTick("topon.method", "adShow", "rule_poll_late");
        AdJobsTest.tapDialogClose();
        assertTrue(lastSent("topon.method.model", "didClose").contains("\"success\":true"));
        awaitTick("topon.method.model", "didClose", "无广告返回");
        assertEquals("{\"success\":false,\"ecpm\":0,\"message\":\"无广告返回\"}", lastSent("topon.method.model", "didClose"));
    }

    /** The poll ticks on RxJava's own thread: wait for it, running the main looper, up to 7 s. */
    private void awaitTick(String channel, String method, String part) throws InterruptedException {
        // Checks every 100 ms for up to 70 rounds and returns quietly on timeout, leaving the next
        // assert to fail. String.valueOf turns a missing message into "null", so contains does not
        // throw.
        for (int i = 0; i < 70 && !String.valueOf(lastSent(channel, method)).contains(part); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    @Test
    public void splashIsCachedOnceLoadedAndAnErrorResetsBeforeTheCallback() {
        call("topon.method", "initSDK");
        Recorder first = new Recorder();
        // The empty id fails first, and the load started inside onError still completes. This
        // shows AdManager has reset its state before it calls onError.
        first.onError = () -> AdManager.getInstance().loadSplash("rule_splash", new Recorder());
        AdManager.getInstance().loadSplash("", first);
        idle(0);
        assertEquals("[error id is empty, loaded]", events.toString());

        // Loading the cached splash again answers loaded at once, without idle.
        AdManager.getInstance().loadSplash("rule_splash", new Recorder());
        assertEquals("[error id is empty, loaded, loaded]", events.toString());

        AdManager.getInstance().reset();
        // After reset, two loads of a splash that is still loading add nothing synchronously.
        // After idle only one loaded arrives, so the second request adds no callback.
        AdManager.getInstance().loadSplash("rule_splash_loading", new Recorder());
        AdManager.getInstance().loadSplash("rule_splash_loading", new Recorder());
        assertEquals(3, events.size());
        idle(0);
        assertEquals("[error id is empty, loaded, loaded, loaded]", events.toString());
    }

    @Test
    public void videoLoadErrorsWithoutReasonCodeAreNotReported() {
        // The video cache made before initSDK fails to load, and nothing is sent on didError for
        // it.
        call("topon.method", "cache", "type", "4", "id", "rule_video_error", "uid", "u");
        idle(0);
        assertTrue(sent("topon.method", "didError").isEmpty());
    }

    @Test
    public void adLauncherFinishesItsCallerOnce() {
        // Only the first onFinished reaches the caller; the second one is dropped.
        AdLauncher.getInstance().showSplash("rule_once", new Recorder());
        AdLauncher.getInstance().onFinished(new Status("first"));
        AdLauncher.getInstance().onFinished(new Status("second"));
        assertEquals(1, events.size());
        assertTrue(events.get(0).contains("first"));
    }
}
