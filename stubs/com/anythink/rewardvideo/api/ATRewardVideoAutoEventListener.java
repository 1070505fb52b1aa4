// Stand-in for the TopOn ad SDK (an ad service, not rebuilt): events of a shown rewarded video.
package com.anythink.rewardvideo.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATRewardVideoAutoEventListener {

    void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo);

    void onReward(ATAdInfo atAdInfo);

    void onRewardedVideoAdClosed(ATAdInfo atAdInfo);

    void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo);
}
