/*
 * Connects Flutter to the ATSDK ad SDK: Dart calls on the "topon.method" channel arrive in
 * onMethodCall, which dispatches by method name to preload, show or filter helpers, and events go
 * back to Dart through sendEvent. attachToEngine must run before any Dart call, since it stores
 * the Activity and the main channel in static fields and registers the native and banner platform
 * view factories. Type codes "6", "4" and "2" select splash, rewarded video and interstitial in
 * both cacheAd and dispatchShow. Each show builds a fresh per-kind channel object that opens its
 * own MethodChannel and reports didShow, didClose or didError for that ad.
 */
package com.example.df_game.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.IATAdFilter;
import com.anythink.core.api.IATThirdPartyMaterial;
import com.example.df_game.App;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.ads.common.AppLog;
import com.example.df_game.ads.common.ChannelManager;
import com.example.df_game.ads.interstitial.AdLauncher;
import com.example.df_game.ads.interstitial.InterstitialAdController;
import com.example.df_game.ads.manager.AdManager;
import com.example.df_game.ads.manager.ErrorReportCallback;
import com.example.df_game.util.AppUtils;
import com.example.df_game.java.expand.bean.Channel;
import com.example.df_game.java.expand.bean.Status;
import com.example.df_game.java.expand.widgets.AdContainerView;
import com.example.df_game.java.expand.widgets.AdPlatformView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.shim.ShimPluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  flutter 插件输出广告
 */
public class TopOnPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Shared through the singleton; both stay null until attachToEngine runs, and sendEvent drops
     * events while channel is null.
     */
    private static Activity activity;
    private static MethodChannel channel;
    private List<String> filterIds = new ArrayList<>();
    /**
     * Bound to the looper of the thread that first calls getInstance; runOnMainThread posts every
     * Runnable to it.
     */
    private Handler handler;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static TopOnPlugin instance;

    private TopOnPlugin() {
        handler = new Handler(Looper.myLooper());
    }

    public static TopOnPlugin getInstance() {
        if (instance == null) {
            synchronized (TopOnPlugin.class) {
                if (instance == null) {
                    instance = new TopOnPlugin();
                }
            }
        }
        return instance;
    }



    /**
     * Preloads an ad so a later show finds it ready; nothing happens when type or id is empty,
     * when type is "1", or when the type is unknown. Rewarded video load errors reach Dart as a
     * "didError" event on the main channel.
     */
    private void cacheAd(String type, String id, String user_id) {
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {

            if ("6".equals(type)) {
                AdManager.getInstance().loadSplash(id,null);
            } else if ("4".equals(type)){
                AdManager.getInstance().initRewardVideo(getActivity(), id, user_id, new ErrorReportCallback() {
                    @Override
                    public void onReportError(String platformCode, String msg) {
                        sendEvent("didError", msg);
                    }
                });
            } else if ("2".equals(type)) {
                AdManager.getInstance().initInterstitial(getActivity(), id);
            } else if ("1".equals(type)) {

            }
        }
    }

    /**
     * Returns 0 when the key is absent or the value is not an Integer; the ClassCastException is
     * caught, so a Dart int too large for 32 bits (which arrives as a Long) also becomes 0.
     */
    private int getIntArgument(MethodCall call, String key) {
        try {
            if (call.hasArgument(key)) {
                return (int) call.argument(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null both when the key is absent and when the value is not a String.
     */
    private String getStringArgument(MethodCall call, String key) {
        try {
            if (call.hasArgument(key)) {
                return (String) call.argument(key);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    // 上报广告数据
    private void reportAdLog(String source, String position, String ad_type, String ad_code, String adStatus, String error_code, String event) {
        // The event is dropped silently without an ad code or a status.
        if (TextUtils.isEmpty(ad_code) || TextUtils.isEmpty(adStatus)) {
            return;
        }
        // An empty or null position is reported as "9".
        if (TextUtils.isEmpty(position)) position = "9";
        JSONObject json = new JSONObject();
        try {
            Channel channel = ChannelManager.getInstance().getChannel();
            json.put("ad_source", source);
            json.put("ad_type", ad_type);
            json.put("ad_code", ad_code);
            json.put("ad_position", position);
            json.put("site_id", channel.getSite_id());
            json.put("soft_id", channel.getSoft_id());
            json.put("ad_status", adStatus);
            json.put("error_code", error_code);
            json.put("event", event);
            json.put("package_name", AppUtils.getPackageNameWithSuffix());
            json.put("app_version", AppUtils.getVersionCode() + "");
            json.put("ad_log_type", "3");
            // The JSON is handed to Dart as a string under "adLog", so it inherits sendEvent's
            // drop-when-unattached rule.
            sendEvent("adLog", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler's looper, not necessarily the caller's thread; a missing handler is
     * recreated on the current thread's looper.
     */
    private void runOnMainThread(Runnable runnable) {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        handler.post(runnable);
    }

    /**
     * Hands ATSDK the per-placement list of ad source ids to exclude; setVideoFilterSources makes
     * the same call.
     */
    public static void setInsertFilterSources(String placementId, List<String> adSourceIdList) {
        ATSDK.setFilterAdSourceIdList(placementId, adSourceIdList);
    }


    public static void setVideoFilterSources(String placementId, List<String> adSourceIdList) {
        ATSDK.setFilterAdSourceIdList(placementId, adSourceIdList);
    }

    private void showAdById(String type, String id) {
        showAdWithParams(type, id, null, null);
    }

    private void showAdWithParams(String type, String id, String tips, String userId) {
        dispatchShow(type, id, tips, userId, 0);
    }

    /**
     * delay only affects interstitials; unknown types do nothing. Each branch builds a new channel
     * object whose constructor sets a handler on its channel name, so the newest object takes over
     * that name.
     */
    private void dispatchShow(String type, String id, String tips, String userId, long delay) {
        if ("6".equals(type)) {
            SplashAdChannel splashAdChannel = new SplashAdChannel();
            splashAdChannel.showSplash(id);
        } else if ("4".equals(type)) {
            VideoAdChannel videoAdChannel = new VideoAdChannel();
            videoAdChannel.showRewardedVideo(id, tips, userId);
        } else if ("2".equals(type)) {
            ModelAdChannel modelAdChannel = new ModelAdChannel();
            modelAdChannel.showInterstitial(id, delay);
        }
    }

    /**
     * Events sent before attachToEngine are lost.
     */
    public void sendEvent(String key, Object message) {
      if(channel!=null){
          channel.invokeMethod(key, message);
      }

    }

    public void attachToEngine(Activity acti, FlutterEngine engine) {
        activity = acti;
        // The native factory hands view type "1" to every view it creates and the banner factory
        // hands "3".
        new AdViewFactory().registerViewFactory(engine, VIEW_TYPE_NATIVE, NATIVE_VIEW);
        new AdViewFactory().registerViewFactory(engine, VIEW_TYPE_BANNER, BANNER_VIEW);
        // topon
        channel = new MethodChannel(engine.getDartExecutor().getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);

    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Null entities are ignored; Dart receives the ad info's toString text, not a structured map.
     */
    public void sendAdShow(ATAdInfo entity) {

        if (entity == null) return;
        sendEvent("adShow", entity.toString());
    }

    /**
     * Fixes status "3", error code "0" and an empty event. For example, ("8", "0", "4", id) yields
     * ad_source 8, ad_type 4 and ad_position "0", which is kept because it is non-empty.
     */
    public void reportAdEvent(String source, String position, String ad_type, String ad_code) {
        reportAdLog(source, position, ad_type, ad_code, "3", "0", "");
    }

    /**
     * Filters at two levels: ATSDK's firm-id list for the placement, and an ad filter that
     * compares each ad's network firm id, as a decimal string, with the list. For example, with
     * the list ["8"], an ad from firm 8 matches "8" and is filtered.
     */
    public void setNetworkFilterRule(String placementId, final List<String> networkIdList) {
        AppLog.log("ExpandPlugin", "setFilterAdnRule-->" + networkIdList.toString());

        ATSDK.setFilterNetworkFirmIdList(placementId, networkIdList);
        ATSDK.setATAdFilter(new String[]{placementId}, new IATAdFilter() {
            @Override
            public boolean isAdFilter(ATAdInfo atAdInfo, IATThirdPartyMaterial materialObject) {
                for (String adn : networkIdList) {
                    AppLog.log("ExpandPlugin", "isAdFilter-->lastAdn" + adn + ",getNetworkPlacementId：" + atAdInfo.getNetworkPlacementId() + ",getNetworkFirmId:" + atAdInfo.getNetworkFirmId());
                    if (adn.equals("" + atAdInfo.getNetworkFirmId())) {
                        AppLog.log("ExpandPlugin", "isAdFilter-->已被过滤");
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        AppLog.log("ExpandPlugin", "onMethodCall:call-->method:" + call.method + ",arguments:" + call.arguments);
        //初始化sdk
        if ("initSDK".equals(call.method)) {
            AdManager.getInstance().initDefault();
        } else if ("showSplash".equals(call.method)) {
            String id = call.argument("id");
            showAdById("6", id);
        } else if ("showModel".equals(call.method)) {
            String id = call.argument("id");
            // A missing delay_millis gives 0, which shows the interstitial immediately.
            int delay = getIntArgument(call, "delay_millis");
            dispatchShow("2", id, null, null, delay);
        } else if ("showVideo".equals(call.method)) {
            String id = call.argument("id");
            String tips = getStringArgument(call, "tips");
            String userId = getStringArgument(call, "uid");
            showAdWithParams("4", id, tips, userId);
        } else if ("cache".equals(call.method)) {
            String type = call.argument("type");
            String id = call.argument("id");
            String userId = getStringArgument(call, "uid");
            cacheAd(type, id,userId);
        } else if ("filter_adn".equals(call.method)) {
            String id = call.argument("id");
            // call.argument is generic, so the value is taken as a List<String> without a runtime
            // check.
            setNetworkFilterRule(id, call.argument("filter_adn"));
        } else if ("filter_source_video".equals(call.method)) {
            String id = call.argument("id");
            setVideoFilterSources(id, call.argument("filter_source_video"));
        } else if ("filter_source_insert".equals(call.method)) {
            String id = call.argument("id");
            setInsertFilterSources(id, call.argument("filter_source_insert"));
        }
        if (result != null) {
            result.success(true);
        }
    }




    /**
     * One instance per view name; registerViewFactory stores viewType and messenger, and every
     * view this factory creates receives them.
     */
    private class AdViewFactory extends PlatformViewFactory {
        private String viewType;
        private BinaryMessenger messenger;

        public AdViewFactory() {
            super(new StandardMessageCodec());
        }

        public void registerViewFactory(FlutterEngine engine, String type, String viewName) {
            if (engine == null) return;
            viewType = type;
            ShimPluginRegistry shimPluginRegistry = new ShimPluginRegistry(engine);
            // Registration is skipped when the shim registry already reports a plugin under this
            // view name.
            if (shimPluginRegistry.hasPlugin(viewName)) {
                return;
            }
            messenger = engine.getDartExecutor().getBinaryMessenger();
            engine.getPlatformViewsController().getRegistry().registerViewFactory(viewName, this);
        }

        @Override
        public PlatformView create(Context context, int id, Object args) {
            AdContainerView nativeAdView = new AdContainerView(context);
            Map<String, Object> map = null;
            if (args != null && args instanceof Map) {
                map = (Map<String, Object>) args;
            }
            return new AdPlatformView(nativeAdView, messenger, id, map, viewType);
        }
    }

    /**
     * Reports interstitial outcomes on "topon.method.model"; onResult and onCodeChanged are
     * ignored.
     */
    private class  ModelAdChannel extends AdChannelBase {

        public ModelAdChannel() {
            super(CHANNEL_MODEL);
        }

        public void showInterstitial(String placement, long delay) {
            adId = placement;
            // A new controller per show keeps its polling timer, listener and isShowing flag
            // separate for each request.
            InterstitialAdController adController = new InterstitialAdController();
            adController.showAdWithDelay(getActivity(), placement, delay, new AdResultCallback() {
                @Override
                public void onResult(String adType, String message) {
                }

                @Override
                public void onAdShown(ATAdInfo entity) {
                    sendToDart("didShow", entity.toString());
                }

                @Override
                public void onCodeChanged(int code) {

                }

                @Override
                public void onFinished(Status status) {
                    sendToDart("didClose", status.toString());
                }
            });
        }

    }


    /**
     * Unlike the interstitial channel, this forwards onResult as didError, and on show it also
     * sends the main-channel adShow event and an ad log.
     */
    private class VideoAdChannel extends AdChannelBase {

        public VideoAdChannel() {
            super(CHANNEL_REWARDED_VIDEO);
        }

        /**
         * user_id is accepted but not forwarded to showVideo.
         */
        public void showRewardedVideo(String placement, String tips, String user_id) {
            adId = placement;
            AdLauncher adLauncher = AdLauncher.getInstance();
            adLauncher.showVideo(placement, tips, new AdResultCallback() {
                @Override
                public void onResult(String adType, String message) {
                    sendToDart("didError", message);
                }

                @Override
                public void onAdShown(ATAdInfo entity) {
                    sendToDart("didShow", entity.toString());
                    sendAdShow(entity);
                    // Logs source "8", position "0" and type "4" for this placement, in the order
                    // shown: Dart callback, then adShow, then the log.
                    reportAdEvent("8", "0", "4", adId);
                }

                @Override
                public void onCodeChanged(int code) {

                }

                @Override
                public void onFinished(Status status) {
                    AppLog.log("ExpandPlugin", "RewardPlugin-->status:" + status.toString());
                    sendToDart("didClose", status.toString());
                }
            });
        }

    }


    /**
     * Registers under the SPLASH_VIEW name and, on show, sends both didShow and the main-channel
     * adShow event.
     */
    private class SplashAdChannel extends AdChannelBase {

        public SplashAdChannel() {
            super(SPLASH_VIEW);
        }

        public void showSplash(String placement) {
            adId = placement;
            AdLauncher adLauncher = AdLauncher.getInstance();
            adLauncher.showSplash(placement, new AdResultCallback() {
                @Override
                public void onResult(String adType, String message) {
                }

                @Override
                public void onAdShown(ATAdInfo entity) {
                    sendToDart("didShow", entity.toString());
                    sendAdShow(entity);
                }

                @Override
                public void onCodeChanged(int code) {

                }

                @Override
                public void onFinished(Status status) {
                    sendToDart("didClose", status.toString());
                }
            });
        }

    }


    /**
     * Base for the per-kind channels; incoming calls from Dart on these channels are accepted and
     * ignored.
     */
    private class AdChannelBase implements MethodChannel.MethodCallHandler {

        protected String channelName;
        protected MethodChannel channel;
        protected String adId;

        public AdChannelBase(String channel) {
            channelName = channel;
            // Uses App's FlutterEngine, not the engine passed to attachToEngine, so App must hold
            // an engine before any show.
            this.channel = new MethodChannel(App.getInstance().getFlutterEngine().getDartExecutor().getBinaryMessenger(), channelName);
            this.channel.setMethodCallHandler(this);
        }

        @Override
        public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {

        }

        /**
         * Delivery is posted through runOnMainThread, and channel is checked again when the
         * Runnable runs; the try covers only the scheduling, not the later invokeMethod.
         */
        protected void sendToDart(final String method, Object obj) {
            try {
                if (channel != null) {
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (channel != null) {
                                channel.invokeMethod(method, obj);
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Channel and view names must match the Dart side exactly; the view type codes are passed to
     * AdPlatformView.
     */
    private static final String CHANNEL_REWARDED_VIDEO = "topon.method.video";
    private static final String CHANNEL_MODEL = "topon.method.model";
    private static final String CHANNEL = "topon.method";
    private static final String NATIVE_VIEW = "topon.native.view";
    private static final String BANNER_VIEW = "topon.banner.view";
    private static final String SPLASH_VIEW = "topon.splash.view";
    private static final String VIEW_TYPE_NATIVE = "1";
    private static final String VIEW_TYPE_BANNER = "3";
}
