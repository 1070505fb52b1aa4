/*
 * Exposes an AdContainerView to Flutter as a platform view and connects it to Dart through a
 * MethodChannel for each view. The constructor reads id, w and h from the creation map, configures
 * the container and starts loading. It then forwards the container's callbacks to Dart as didShow,
 * didHeight and didDislike events carrying small JSON strings. Dart can send remove, which
 * unregisters the view from ChannelManager and answers with didRemove. dispose releases the ad and
 * detaches the handler.
 */
package com.example.df_game.java.expand.widgets;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdInfo;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.ads.common.ChannelManager;
import com.example.df_game.java.expand.bean.Status;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.Map;

public class AdPlatformView implements PlatformView, MethodChannel.MethodCallHandler {

    /** viewId */
    private final int viewId;

    private MethodChannel channel;

    private BinaryMessenger messenger;

    private AdContainerView adView;

    private String adType;

    private String adId;

    public AdPlatformView(AdContainerView adView, BinaryMessenger messenger, int id, Map<String, Object> map, String type) {
        this.adView = adView;
        viewId = id;
        this.messenger = messenger;
        // Type "3" gets the banner channel name and any other type the native one. The view id
        // suffix keeps the channels of several views apart, so view 5 of type 3 gets the banner
        // name ending in _5.
        if ("3".equals(type)) {
            channel = new MethodChannel(this.messenger, "topon.banner.view_" + id);
        } else {
            channel = new MethodChannel(this.messenger, "topon.native.view_" + id);
        }
        // The handler is set before the null checks, so remove calls are answered even when the
        // view never got configured.
        channel.setMethodCallHandler(this);
        if (null == this.adView || null == map) {
            return;
        }
        adType = type;

        // The defaults are the shared default width and height 0, and for banners the container
        // later derives a zero height from the width.
        double width = ChannelManager.getInstance().getDefaultWidth();
        double height = 0;
        try {
            adId = (String) map.get("id");
            Object w = map.get("w");
            Object h = map.get("h");
            // The casts expect Double values. A value of another type throws and is caught, the
            // remaining defaults stay, and h is not read after a failing w.
            if (null != w) {
                width = (double) w;
            }
            if (null != h) {
                height = (double) h;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // The finally block also runs after an exception in the try, so the view is configured
            // unless adId is empty, in which case didError is sent and loading is skipped.
            if (TextUtils.isEmpty(adId)) {
                sendEvent("didError", "{\"id\":\"" + adId + "\",\"message\":\"广告位ID错误\"}");
                return;
            }
            this.adView.setAdWidth((float) width);
            this.adView.setAdHeight((float) height);
            // The source is fixed to "8", the only source load() acts on.
            this.adView.setAdSource("8");
            this.adView.setAdType(type);
            this.adView.setAdPost(adId);
            this.adView.setAdvListener(new AdResultCallback() {
                @Override
                public void onResult(String adType, String message) {

                }

                @Override
                public void onAdShown(ATAdInfo info) {
                    sendEvent("didShow", "");
                }

                @Override
                public void onCodeChanged(int height) {
                    sendEvent("didHeight", "{\"id\":\"" + adId + "\",\"height\":\"" + height + "\"}");
                }

                @Override
                public void onFinished(Status status) {
                    // Every finish, whether it comes from a close, a dislike or an error, reaches
                    // Dart as didDislike.
                    sendEvent("didDislike", "{\"id\":\"" + adId + "\"}");
                }
            });
            this.adView.load();
        }
    }

    private void sendEvent(String event, String content) {
        if (null != channel) {
            channel.invokeMethod(event, content);
        }
    }

    @Override
    public void dispose() {
        if (null != adView) {
            // release destroys the ads, then the handler is cleared so the disposed view receives
            // no more calls.
            adView.release();
        }
        if (null != channel) {
            channel.setMethodCallHandler(null);
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void onFlutterViewAttached(@NonNull View view) {
        PlatformView.super.onFlutterViewAttached(view);
    }

    @Override
    public void onFlutterViewDetached() {
        PlatformView.super.onFlutterViewDetached();
    }

    @Override
    public void onInputConnectionLocked() {
        PlatformView.super.onInputConnectionLocked();
    }

    @Override
    public void onInputConnectionUnlocked() {
        PlatformView.super.onInputConnectionUnlocked();
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if ("remove".equals(call.method)) {
            if (null != adView) {
                ChannelManager.getInstance().unregister(adView);
            }
            sendEvent("didRemove", "");
        }
        // Every call, known or not, is answered with success(null).
        if (null != result) {
            result.success(null);
        }
    }
}
