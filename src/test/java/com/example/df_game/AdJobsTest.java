/*
 * Drives the ad channels through the AppHarness helpers as the Dart side would. Each test checks
 * what the app sends back on the channel for each kind of ad: topon.method for adShow and adLog,
 * topon.method.model and topon.method.video for interstitial and video outcomes, and
 * topon.splash.view for the splash. Each platform view has its own topon.<kind>.view_<id> channel.
 * A show that starts an activity is followed by launchStarted, and other shows are followed by
 * idle.
 */
package com.example.df_game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.anythink.core.api.ATSDK;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.example.df_game.ads.manager.AdManager;
import com.percentage.outgoing.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import io.flutter.plugin.platform.PlatformView;

import java.util.Arrays;

/**
 * Jobs 1-9: the ad channels and views, as the Dart side drives them through MainActivity.
 */
public class AdJobsTest extends AppHarness {

    /**
     * This is the exact JSON every successful close below is compared against, so the key order
     * and the 12.5 eCPM must match what Status produces.
     */
    private static final String SUCCESS = "{\"success\":true,\"ecpm\":12.5,\"message\":\"\"}";

    /**
     * Taps the positive button of the latest AlertDialog, which the interstitial and video tests
     * close the ad through, then runs the main looper so the close is reported.
     */
    static void tapDialogClose() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @Test
    public void initSdkUsesTheManifestIdsAndAdsLoadOnlyAfterIt() {
        // A show made before initSDK must end on the model channel with a not initialized failure
        // instead of showing.
        call("topon.method", "showModel", "id", "job1_before");
        idle(0);
        assertTrue(lastSent("topon.method.model", "didClose").contains("not initialized"));

        // initSDK replies true and hands the manifest's app id and channel to the SDK.
        assertEquals(true, call("topon.method", "initSDK"));
        assertEquals("a_df_game_app", ATSDK.getAppId());
        assertEquals("1001", ATSDK.getChannel());
        call("topon.method", "showModel", "id", "job1_after");
        idle(0);
        assertTrue(lastSent("topon.method", "adShow").contains("job1_after"));
    }

    @Test
    public void cachePreloadsEachTypeAndIgnoresOthers() throws Exception {
        call("topon.method", "initSDK");
        call("topon.method", "cache", "type", "6", "id", "job2_splash");
        call("topon.method", "cache", "type", "4", "id", "job2_video", "uid", "u1");
        call("topon.method", "cache", "type", "2", "id", "job2_model");
        // Type 1 and an empty id preload nothing, so checkAdStatus has no entry for them and
        // returns null.
        call("topon.method", "cache", "type", "1", "id", "job2_one");
        call("topon.method", "cache", "type", "2", "id", "");
        idle(0);
        assertTrue(ATRewardVideoAutoAd.checkAdStatus("job2_video").isReady());
        assertTrue(ATInterstitialAutoAd.checkAdStatus("job2_model").isReady());
        assertNull(ATInterstitialAutoAd.checkAdStatus("job2_one"));
        assertNull(ATInterstitialAutoAd.checkAdStatus(""));

        // The splash is kept by AdManager rather than in the SDK's status, so it is checked there
        // and then by showing it.
        assertNotNull(AdManager.getInstance().getSplashAd());
        call("topon.method", "showSplash", "id", "job2_splash");
        Activity splash = launchStarted();
        // Finding the Skip button shows that the cached splash rendered in the splash activity's
        // ad_container.
        assertNotNull(findButton(splash.findViewById(R.id.ad_container), "Skip"));
    }

    @Test
    public void splashShowsAndReportsDismissOrFailure() throws Exception {
        call("topon.method", "initSDK");
        call("topon.method", "showSplash", "id", "job3");
        Activity splash = launchStarted();
        // A show is reported both on the splash channel and on the shared adShow, each carrying
        // the placement id.
        assertTrue(lastSent("topon.splash.view", "didShow").contains("job3"));
        assertTrue(lastSent("topon.method", "adShow").contains("job3"));

        // Skip finishes the splash activity and closes it with the success Status.
        tap(findButton(splash.findViewById(R.id.ad_container), "Skip"));
        assertTrue(splash.isFinishing());
        assertEquals(SUCCESS, lastSent("topon.splash.view", "didClose"));

        // An empty id still starts the splash activity, which then closes with a failure message
        // instead of showing.
        call("topon.method", "showSplash", "id", "");
        launchStarted();
        assertEquals("{\"success\":false,\"ecpm\":0,\"message\":\"id is empty\"}", lastSent("topon.splash.view", "didClose"));
    }

    @Test
    public void interstitialShowsAfterTheDelayAndReportsClose() {
        call("topon.method", "initSDK");
        call("topon.method", "showModel", "id", "job4", "delay_millis", 1000);
        // The 1000 ms delay is checked at both edges: there is nothing at 999 ms and the show
        // appears at 1000 ms.
        idle(999);
        assertNull(lastSent("topon.method", "adShow"));
        idle(1);
        assertTrue(lastSent("topon.method", "adShow").contains("job4"));

        tapDialogClose();
        assertEquals(SUCCESS, lastSent("topon.method.model", "didClose"));

        // An empty interstitial id fails at once with eCPM 0 and the message id avail.
        call("topon.method", "showModel", "id", "");
        idle(0);
        assertEquals("{\"success\":false,\"ecpm\":0,\"message\":\"id avail\"}", lastSent("topon.method.model", "didClose"));
    }

    @Test
    public void rewardedVideoPlaysRewardsAndCloses() throws Exception {
        // Before initSDK the video activity still starts, and its failure goes out on both
        // didError and didClose.
        call("topon.method", "showVideo", "id", "job5_early", "tips", "Well done");
        launchStarted();
        assertTrue(lastSent("topon.method.video", "didError").contains("not initialized"));
        assertTrue(lastSent("topon.method.video", "didClose").contains("not initialized"));

        call("topon.method", "initSDK");
        // The tips contain markup, but the toast reads "Well done", so the markup is turned into
        // styled text rather than shown as tags.
        call("topon.method", "showVideo", "id", "job5", "tips", "Well <b>done</b>", "uid", "u5");
        Activity video = launchStarted();
        assertTrue(lastSent("topon.method.video", "didShow").contains("job5"));
        assertTrue(lastSent("topon.method", "adShow").contains("job5"));
        // adLog carries the placement id as ad_code.
        assertTrue(lastSent("topon.method", "adLog").contains("\"ad_code\":\"job5\""));
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg);
        assertEquals("Well done", toastText.getText().toString());

        // Closing finishes the video activity and then sends the success close.
        tapDialogClose();
        assertTrue(video.isFinishing());
        assertEquals(SUCCESS, lastSent("topon.method.video", "didClose"));
    }

    @Test
    public void filterAdnDropsAdsOfThoseNetworkFirms() {
        call("topon.method", "initSDK");
        // With firm 66 filtered for job6, the show ends in no fill instead of showing.
        call("topon.method", "filter_adn", "id", "job6", "filter_adn", Arrays.asList("66"));
        call("topon.method", "showModel", "id", "job6");
        idle(0);
        assertTrue(lastSent("topon.method.model", "didClose").contains("no fill"));
    }

    @Test
    public void filterSourcesDropAdsOfThoseSources() throws Exception {
        call("topon.method", "initSDK");
        // Source 660001 is filtered separately for the interstitial placement and the video
        // placement. Each then fails with no fill, and the video reports it on didError.
        call("topon.method", "filter_source_insert", "id", "job7_model", "filter_source_insert", Arrays.asList("660001"));
        call("topon.method", "filter_source_video", "id", "job7_video", "filter_source_video", Arrays.asList("660001"));
        call("topon.method", "showModel", "id", "job7_model");
        idle(0);
        assertTrue(lastSent("topon.method.model", "didClose").contains("no fill"));

        call("topon.method", "showVideo", "id", "job7_video", "tips", "t");
        launchStarted();
        assertTrue(lastSent("topon.method.video", "didError").contains("no fill"));
    }

    @Test
    public void nativeViewRendersReportsHeightDislikeAndRemove() {
        call("topon.method", "initSDK");
        // View id 8 names this view's channel, topon.native.view_8. With h 0.0, the view reports
        // the height it takes on didHeight.
        PlatformView view = createView("topon.native.view", 8, args("id", "job8", "w", 320.0, "h", 0.0));
        ViewGroup container = view.getView().findViewById(R.id.ad_container);
        assertTrue(lastSent("topon.native.view_8", "didHeight").startsWith("{\"id\":\"job8\",\"height\":\""));
        // The material's title fills native_ad_title.
        assertEquals("House ad", ((TextView) container.findViewById(R.id.native_ad_title)).getText().toString());

        // Tapping close sends didDislike with the id and collapses the container to height 0
        // rather than removing it.
        tap(container.findViewById(R.id.native_ad_close));
        assertEquals("{\"id\":\"job8\"}", lastSent("topon.native.view_8", "didDislike"));
        assertEquals(0, container.getLayoutParams().height);

        // remove, sent from Dart, takes the view out of its parent and answers didRemove with an
        // empty payload.
        call("topon.native.view_8", "remove");
        assertNull(view.getView().getParent());
        assertEquals("", lastSent("topon.native.view_8", "didRemove"));
        // After dispose the view's channel is gone, so calling it throws IllegalStateException.
        view.dispose();
        assertThrows(IllegalStateException.class, () -> call("topon.native.view_8", "remove"));

        // A view with no id reports didError with the id written as the text null, followed by its
        // fixed message.
        createView("topon.native.view", 9, args("w", 320.0));
        assertEquals("{\"id\":\"null\",\"message\":\"广告位ID错误\"}", lastSent("topon.native.view_9", "didError"));
    }

    @Test
    public void bannerViewShowsReportsHeightAndDislike() {
        call("topon.method", "initSDK");
        PlatformView view = createView("topon.banner.view", 4, args("id", "job9", "w", 320.0, "h", 50.0));
        // A banner given h 50.0 sends an empty didShow, then reports the height back as the string
        // 50.
        assertEquals("", lastSent("topon.banner.view_4", "didShow"));
        assertEquals("{\"id\":\"job9\",\"height\":\"50\"}", lastSent("topon.banner.view_4", "didHeight"));

        // The banner uses the same close id as the native view, and tapping it sends the same
        // didDislike payload.
        tap(view.getView().findViewById(R.id.native_ad_close));
        assertEquals("{\"id\":\"job9\"}", lastSent("topon.banner.view_4", "didDislike"));
    }

    /**
     * Searches depth-first for the first Button whose text equals the given text. It returns null
     * when there is none, for example when the splash did not render.
     */
    static Button findButton(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
