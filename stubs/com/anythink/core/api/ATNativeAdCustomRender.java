// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): lets the app draw a native ad that
// fills a banner.
package com.anythink.core.api;

import android.view.View;

public interface ATNativeAdCustomRender {

    View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, ATAdInfo atAdInfo);
}
