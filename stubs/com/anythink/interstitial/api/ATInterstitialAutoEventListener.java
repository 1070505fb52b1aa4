// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): events of a shown interstitial.
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialAutoEventListener {

    void onInterstitialAdShow(ATAdInfo atAdInfo);

    void onInterstitialAdClose(ATAdInfo atAdInfo);

    void onInterstitialAdVideoStart(ATAdInfo atAdInfo);

    void onInterstitialAdVideoEnd(ATAdInfo atAdInfo);

    void onInterstitialAdVideoError(AdError adError);

    void onInterstitialAdClicked(ATAdInfo atAdInfo);
}
