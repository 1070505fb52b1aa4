// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): a splash ad. show() puts a plain ad
// view with a "Skip" control in the container; Skip dismisses the ad.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATHouseNetwork;

import java.util.Map;

public class ATSplashAd {

    private final Context context;
    private final String placementId;
    private final ATSplashAdListener listener;
    private final int fetchAdTimeout;
    private Map<String, Object> localExtra;
    private ATAdInfo loaded;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int fetchAdTimeout) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
        this.fetchAdTimeout = fetchAdTimeout;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    /**
     * fetchAdTimeout is never used, so onAdLoadTimeout never fires and onAdLoaded always gets
     * false; the TopOn SDK reports a timeout when loading exceeds it.
     */
    public void loadAd() {
        ATHouseNetwork.load(context, placementId, (info, error) -> {
            loaded = info;
            if (info != null) {
                listener.onAdLoaded(false);
            } else {
                listener.onNoAdError(error);
            }
        });
    }

    public boolean isAdReady() {
        return loaded != null;
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = loaded;
        if (info == null) {
            return;
        }
        loaded = null;
        View adView = ATHouseNetwork.createAdView(activity, info, "Skip", v -> {
            container.removeAllViews();
            listener.onAdDismiss(info, new ATSplashAdExtraInfo());
        });
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onAdShow(info);
    }
}
