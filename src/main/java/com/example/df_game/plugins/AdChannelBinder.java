/*
 * Connects a Flutter method channel named "UMeng.plugin" to analytics SDK setup. setup must run
 * before Dart calls arrive. An "init" call reads appKey, channel and preInit, passes them to
 * initSdk and sends back its boolean. Every other method is answered with an empty string.
 */
package com.example.df_game.plugins;

import android.content.Context;

import com.example.df_game.App;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.jetbrains.annotations.NotNull;

public class AdChannelBinder implements MethodChannel.MethodCallHandler {

    private MethodChannel channel;

    public void setup(FlutterEngine flutterEngine) {
         channel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "UMeng.plugin");
         channel.setMethodCallHandler(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onMethodCall(@NotNull MethodCall call, @NotNull MethodChannel.Result result) {

        if ("init".equals(call.method)) {
            String key = call.argument("appKey");
            String channel = call.argument("channel");
            // The Boolean is unboxed here, so a missing or null preInit throws
            // NullPointerException before any reply is sent.
            boolean preInit = call.argument("preInit");
            if (result == null) return;
            boolean ret = initSdk(key, channel, preInit);
            result.success(ret);
            return;
        }

        if (result == null) return;
        result.success("");

    }

    private boolean initSdk(String appKey,String channel,boolean preInit) {
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setLogEnabled(false);
        Context applicationContext = App.getInstance().getContext();
        if (preInit) {
            UMConfigure.preInit(applicationContext,appKey,channel);
        } else {
            UMConfigure.init(applicationContext, appKey, channel, 1, null);
        }
        // Reports true whenever the SDK calls return without throwing, so Dart cannot tell preInit
        // and init apart by the result.
        return true;
    }
}
