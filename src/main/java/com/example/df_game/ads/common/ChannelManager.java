package com.example.df_game.ads.common;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.example.df_game.App;
import com.example.df_game.ads.interstitial.NativeAdHelper;
import com.example.df_game.java.expand.bean.Channel;
import com.example.df_game.util.AppUtils;

/**
 * The app's distribution channel, the ad SDK's error codes as numbers, and screen sizes for ads.
 */
public final class ChannelManager {

    private static volatile ChannelManager instance;

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * The channel from the manifest's meta-data site_id and soft_id.
     */
    public Channel getChannel() {
        App app = App.getInstance();
        return new Channel(AppUtils.getMetaDataValue(app, "site_id"), AppUtils.getMetaDataValue(app, "soft_id"));
    }

    /**
     * The SDK's error code as an int, 0 when it is not a number.
     */
    public int mapErrorCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int dp2px(float dp) {
        return NativeAdHelper.dpToPx(App.getInstance(), dp);
    }

    /**
     * The screen width in dp.
     */
    public float getDefaultWidth() {
        DisplayMetrics metrics = displayMetrics();
        return metrics.widthPixels / metrics.density;
    }

    public int getScreenWidth() {
        return displayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return displayMetrics().heightPixels;
    }

    /**
     * Takes the ad view out of its parent so it no longer shows. It is released later, in dispose.
     */
    public void unregister(View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    private DisplayMetrics displayMetrics() {
        return App.getInstance().getResources().getDisplayMetrics();
    }
}
