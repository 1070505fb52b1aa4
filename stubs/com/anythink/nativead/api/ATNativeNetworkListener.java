// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): the result of a native ad request.
package com.anythink.nativead.api;

import com.anythink.core.api.AdError;

public interface ATNativeNetworkListener {

    void onNativeAdLoaded();

    void onNativeAdLoadFail(AdError adError);
}
