/*
 * Hosts one rewarded video per launch. onCreate reads the placement and the reward text from the
 * intent, then either shows the ad at once or starts a load and shows the ad from the load
 * callback. The SDK's load and event callbacks all come back to this activity. The close and
 * failure paths finish the activity before telling AdLauncher, and failures also send an onResult
 * with "4" first.
 */
package com.example.df_game.java.expand.view;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoEventListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.example.df_game.ads.interstitial.AdLauncher;
import com.example.df_game.ads.manager.ToastUtil;
import com.example.df_game.java.expand.bean.Status;

/**
 * Full-screen host for a rewarded video. It shows the ad for the "id" extra, loading it first when
 * it is not ready, toasts the "tips" extra on reward, and reports the outcome to AdLauncher after
 * finishing itself.
 */
public class VideoActivity extends AppCompatActivity implements ATRewardVideoAutoLoadListener, ATRewardVideoAutoEventListener {

    /**
     * Set once in onCreate; onRewardVideoAutoLoaded shows the id the SDK passes to it, not this
     * field.
     */
    private String placementId;
    private String tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        placementId = getIntent().getStringExtra("id");
        tips = getIntent().getStringExtra("tips");
        // checkAdStatus can return null for a placement the SDK has not seen, so null is treated
        // as not ready.
        ATAdStatusInfo status = ATRewardVideoAutoAd.checkAdStatus(placementId);
        if (status != null && status.isReady()) {
            ATRewardVideoAutoAd.show(this, placementId, this);
        } else {
            // init starts an auto-load, whose result arrives in onRewardVideoAutoLoaded or
            // onRewardVideoAutoLoadFail.
            ATRewardVideoAutoAd.init(this, new String[]{placementId}, this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation, so the screen underneath returns at once.
        this.overridePendingTransition(0, 0);
    }

    /**
     * The screen can be left only through the ad's close callback or a failure callback.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public void onRewardVideoAutoLoaded(String placementId) {
        // A load can complete after the activity has begun finishing, and in that case the show is
        // skipped.
        if (!isFinishing()) {
            ATRewardVideoAutoAd.show(this, placementId, this);
        }
    }

    @Override
    public void onRewardVideoAutoLoadFail(String placementId, AdError adError) {
        onFailed(adError.getFullErrorInfo());
    }

    @Override
    public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
        AdLauncher.getInstance().onAdShown(atAdInfo);
    }

    @Override
    public void onReward(ATAdInfo atAdInfo) {
        // The reward text comes from the reward event, which is separate from the close.
        ToastUtil.show(tips);
    }

    @Override
    public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
        // finish runs before onFinished, so the caller hears of the outcome only once this screen
        // is leaving.
        finish();
        AdLauncher.getInstance().onFinished(new Status(atAdInfo.getEcpm(), true));
    }

    @Override
    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
        onFailed(adError.getFullErrorInfo());
    }

    private void onFailed(String message) {
        // A failure first sends onResult with type "4". The same message then ends the call as a
        // failed Status with eCPM 0.
        AdLauncher.getInstance().onResult("4", message);
        finish();
        AdLauncher.getInstance().onFinished(new Status(message));
    }
}
