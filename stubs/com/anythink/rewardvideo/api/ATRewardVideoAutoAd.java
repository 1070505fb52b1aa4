// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): auto-loading rewarded videos.
// show() opens a plain dialog, starts the play and grants the reward; its "Close" ends the ad,
// then the placement loads again.
package com.anythink.rewardvideo.api;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATHouseNetwork;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATRewardVideoAutoAd {

    private static final ATHouseNetwork.AutoAds ads = new ATHouseNetwork.AutoAds();

    public static void init(Activity activity, String[] placementIds, ATRewardVideoAutoLoadListener listener) {
        ads.init(activity, placementIds, (placementId, error) -> {
            if (error == null) {
                listener.onRewardVideoAutoLoaded(placementId);
            } else {
                listener.onRewardVideoAutoLoadFail(placementId, error);
            }
        });
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return ads.checkAdStatus(placementId);
    }

    public static void setLocalExtra(String placementId, Map<String, Object> extra) {
        ads.setLocalExtra(placementId, extra);
    }

    public static void show(Activity activity, String placementId, ATRewardVideoAutoEventListener listener) {
        ATAdInfo info = ads.show(activity, placementId, listener::onRewardedVideoAdClosed);
        if (info == null) {
            listener.onRewardedVideoAdPlayFailed(new AdError(AdError.NOT_READY, "ad is not ready", "", ""), null);
            return;
        }
        listener.onRewardedVideoAdPlayStart(info);
        listener.onReward(info);
    }
}
