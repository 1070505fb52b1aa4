// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): a banner. Its ad view is the custom
// render's view when one is set, whose close view closes the banner, else a plain view with a
// "Close" control. It reports the show once the loaded banner is attached to a window.
package com.anythink.banner.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATHouseNetwork;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;

import java.util.Map;

public class ATBannerView extends FrameLayout {

    private String placementId;
    private Map<String, Object> localExtra;
    private ATNativeAdCustomRender customRender;
    private ATBannerListener listener;
    private ATAdInfo loaded;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * The extras are stored but never read in this stub, unlike TopOn, which passes a banner's
     * local extras, such as its width and height, to the ad networks when it loads.
     */
    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void setNativeAdCustomRender(ATNativeAdCustomRender customRender) {
        this.customRender = customRender;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        ATHouseNetwork.load(getContext(), placementId, (info, error) -> {
            if (info == null) {
                if (listener != null) {
                    listener.onBannerFailed(error);
                }
                return;
            }
            Runnable close = () -> {
                if (listener != null) {
                    listener.onBannerClose(info);
                }
            };
            View adView = customRender == null ? null : customRender.getMediationViewFromNativeAd(
                    new ATNativeAdInfo(new ATHouseNetwork.Material(placementId), close), info);
            if (adView == null) {
                adView = ATHouseNetwork.createAdView(getContext(), info, "Close", v -> close.run());
            }
            removeAllViews();
            addView(adView);
            loaded = info;
            shown = false;
            if (listener != null) {
                listener.onBannerLoaded();
            }
            if (isAttachedToWindow()) {
                reportShow();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        reportShow();
    }

    private void reportShow() {
        if (loaded != null && !shown && listener != null) {
            shown = true;
            listener.onBannerShow(loaded);
        }
    }

    public void destroy() {
        listener = null;
        loaded = null;
        removeAllViews();
    }
}
