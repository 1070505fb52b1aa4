// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): requests a native ad of a placement.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATHouseNetwork;

import java.util.Map;

public class ATNative {

    private final Context context;
    private final String placementId;
    private final ATNativeNetworkListener listener;
    private Map<String, Object> localExtra;
    private NativeAd nativeAd;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * localExtra is kept but never passed to the load here, unlike the TopOn SDK, which sends it
     * with the request.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void makeAdRequest() {
        ATHouseNetwork.load(context, placementId, (info, error) -> {
            if (info != null) {
                nativeAd = new NativeAd(info, new ATHouseNetwork.Material(placementId));
                listener.onNativeAdLoaded();
            } else {
                listener.onNativeAdLoadFail(error);
            }
        });
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }
}
