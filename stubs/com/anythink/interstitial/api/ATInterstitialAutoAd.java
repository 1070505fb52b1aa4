// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): auto-loading interstitials. show()
// opens a plain dialog whose "Close" ends the ad; then the placement loads again.
package com.anythink.interstitial.api;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.ATHouseNetwork;
import com.anythink.core.api.AdError;

public class ATInterstitialAutoAd {

    private static final ATHouseNetwork.AutoAds ads = new ATHouseNetwork.AutoAds();

    public static void init(Activity activity, String[] placementIds, ATInterstitialAutoLoadListener listener) {
        ads.init(activity, placementIds, (placementId, error) -> {
            if (error == null) {
                listener.onInterstitialAutoLoaded(placementId);
            } else {
                listener.onInterstitialAutoLoadFail(placementId, error);
            }
        });
    }

    public static ATAdStatusInfo checkAdStatus(String placementId) {
        return ads.checkAdStatus(placementId);
    }

    public static void show(Activity activity, String placementId, ATInterstitialAutoEventListener listener) {
        ATAdInfo info = ads.show(activity, placementId, listener::onInterstitialAdClose);
        if (info == null) {
            listener.onInterstitialAdVideoError(new AdError(AdError.NOT_READY, "ad is not ready", "", ""));
            return;
        }
        listener.onInterstitialAdShow(info);
    }
}
