// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): a loaded native ad, rendered by the
// app's own layout. prepare() wires its click and close views and reports the impression.
package com.anythink.nativead.api;

import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.IATThirdPartyMaterial;

public class NativeAd {

    private final ATAdInfo info;
    private final IATThirdPartyMaterial material;
    private ATNativeDislikeListener dislikeListener;
    private ATNativeEventListener eventListener;

    NativeAd(ATAdInfo info, IATThirdPartyMaterial material) {
        this.info = info;
        this.material = material;
    }

    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    /** The impression is reported by prepare(). */
    public void manualImpressionTrack() {
    }

    public boolean isNativeExpress() {
        return false;
    }

    public IATThirdPartyMaterial getAdMaterial() {
        return material;
    }

    public void renderAdContainer(ATNativeAdView adView, View layout) {
        if (layout != null && layout.getParent() == null) {
            adView.addView(layout);
        }
    }

    public void prepare(ATNativeAdView adView, ATNativePrepareInfo prepareInfo) {
        prepareInfo.wire(() -> {
            if (eventListener != null) {
                eventListener.onAdClicked(adView, info);
            }
        }, () -> {
            if (dislikeListener != null) {
                dislikeListener.onAdCloseButtonClick(adView, info);
            }
        });
        if (eventListener != null) {
            eventListener.onAdImpressed(adView, info);
        }
    }

    public void destory() {
        dislikeListener = null;
        eventListener = null;
    }
}
