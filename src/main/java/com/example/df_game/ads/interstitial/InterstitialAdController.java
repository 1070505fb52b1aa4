/*
 * Shows an auto-loading interstitial for one placement and reports one outcome through
 * AdResultCallback. showAdWithDelay stores the callback and, immediately or after the delay,
 * showAd checks the SDK status: a ready ad is shown at once, a loading one is polled, and
 * otherwise loadAd starts a load whose success shows the ad. showAdNow stops polling and uses
 * isShowing so that each controller shows at most one ad. A close reports success with the eCPM,
 * and errors report failure; both clear the listener, so only the first outcome reaches the
 * caller.
 */
package com.example.df_game.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoEventListener;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.example.df_game.ads.TopOnPlugin;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.ads.common.AppLog;
import com.example.df_game.java.expand.bean.Status;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 模块广告逻辑，负责轮询广告加载状态，加载成功后显示广告；
 */
public class InterstitialAdController {

    /**
     * Cleared by whichever notify method runs first; later outcomes are dropped.
     */
    private AdResultCallback listener;
    private Activity activity;
    private String placementId; //广告id
    private Disposable timer; //计时器
    /**
     * Set once and never cleared, so an instance serves a single show request.
     */
    private boolean isShowing = false; //是否在展示中

    //轮询查询广告的状态
    private void startStatusPolling() {
        // Ticks every 500 ms: the first 10 ticks check the ad, about 5 s, and the 11th, the last that
        // take(11) lets through, ends the polling with a failure.
        timer = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .take(11)
                .subscribe(new Consumer<Long>() {

                    // A tick that finds no ad keeps the listener for a later tick; only the last
                    // tick reports the failure.
                    private int checkCount = 0;  // 已轮询次数

                    @Override
                    public void accept(Long tick) {
                        AppLog.log("ExpandPlugin", "autoCheckedAd-->tick:" + tick + ",CURRENT_COUNT:" + checkCount);

                        if (++checkCount > 10) {
                            if (timer != null) {
                                timer.dispose();
                            }
                            AppLog.log("ExpandPlugin", "autoCheckedAd-->未等待到广告成功状态，结束事件");
                            notifyFailure("无广告返回");
                            return;
                        }

                        // showAdNow disposes the timer, so no further ticks run after a ready
                        // result.
                        if (isAdReady()) {
                            AppLog.log("ExpandPlugin", "autoCheckedAd-->已成功等待广告加载成功状态，结束事件");
                            showAdNow();
                        } else {
                            AppLog.log("ExpandPlugin", "autoCheckedAd-->未等待到广告成功状态，继续监听");
                        }
                    }

                });
    }



    /**
     * 通知失败结果
     */
    private void notifyFailure(String message) {
        //需要监听一次
        AdResultCallback callback = listener;
        // The listener is read and then cleared before the call, so a close following an error, or
        // an error following a close, cannot report twice.
        if (callback != null) {
            listener = null;
            callback.onFinished(new Status(message));
        }
    }

    /**
     * 广告关闭后通知结果
     */
    private void notifySuccess(ATAdInfo atAdInfo) {
        //需要监听一次
        AdResultCallback callback = listener;
        if (callback != null) {
            listener = null;
            // Success carries the closed ad's eCPM together with true.
            callback.onFinished(new Status(atAdInfo.getEcpm(), true));
        }
    }

    // 模块内展示的监听回调
    private ATInterstitialAutoEventListener eventListener = new ATInterstitialAutoEventListener() {
        @Override
        public void onInterstitialAdShow(ATAdInfo atAdInfo) {
            // Show events go to the plugin's main-channel adShow event; the listener only learns
            // of the close.
            TopOnPlugin.getInstance().sendAdShow(atAdInfo);
        }

        @Override
        public void onInterstitialAdClose(ATAdInfo atAdInfo) {
            notifySuccess(atAdInfo);

        }

        @Override
        public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

        }

        @Override
        public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

        }

        @Override
        public void onInterstitialAdVideoError(AdError adError) {
            notifyFailure(adError.getFullErrorInfo());
        }

        @Override
        public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
        }
    };

    // 监听加载是否成功
    private boolean isAdReady(){
        ATAdStatusInfo adStatusInfo = ATInterstitialAutoAd.checkAdStatus(placementId);
        AppLog.log("ExpandPlugin", "isReady-->isReady:" + adStatusInfo.isReady() + ",adStatusInfo:" + adStatusInfo.isLoading());
        return adStatusInfo.isReady();
    }

    // 加载广告
    private void loadAd(){
        // Initialises auto-loading for this single placement; a loaded callback goes straight to
        // showAdNow, and a failure finishes with the SDK's full error text.
        ATInterstitialAutoAd.init(activity, new String[]{placementId}, new ATInterstitialAutoLoadListener() {
                    @Override
                    public void onInterstitialAutoLoaded(String placementId) {
                        AppLog.log("ExpandPlugin", "requestInsert-->onLoaded:");
                        showAdNow();
                    }

                    @Override
                    public void onInterstitialAutoLoadFail(String placementId, AdError adError) {
                        AppLog.logError("ExpandPlugin", "requestInsert-->onFail,code:" + adError.getCode() + ",message:" + adError.getFullErrorInfo());
                        notifyFailure(adError.getFullErrorInfo());
                    }
                }
        );
    }

    // 显示广告
    private void showAd(Activity activity, String placementId) {
        this.activity = activity;
        this.placementId = placementId;
        // A null status is treated as no ad loaded yet and triggers a load.
        ATAdStatusInfo adStatusInfo = ATInterstitialAutoAd.checkAdStatus(placementId);
        if (adStatusInfo == null) {
            loadAd(); //加载广告
        } else {
            AppLog.log("ExpandPlugin", "showInsert-->isReady:" + adStatusInfo.isReady() + ",isLoading:" + adStatusInfo.isLoading());
            if (adStatusInfo.isReady()) {
                showAdNow(); // 直接展示广告
            } else if (adStatusInfo.isLoading()) {
                startStatusPolling(); //循环查询状态
            } else {
                loadAd(); //加载广告
            }
        }
    }

    //延迟展示或立即展示广告
    public void showAdWithDelay(Activity activity, String placement, long delay, AdResultCallback adResultListener) {
        listener = adResultListener;
        // An empty placement fails at once, before any delay or SDK call.
        if (TextUtils.isEmpty(placement)) {
            notifyFailure("id avail");
            return;
        }
        if (delay > 0) {
            // 延迟展示 +开启轮询广告回调
            new Handler(Looper.myLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showAd(activity, placement);
                }
            }, delay);

        } else {
            //直接展示 +开启轮询广告回调
            showAd(activity, placement);
        }

    }

    // 开始展示广告
    private void showAdNow() {
        AppLog.log("ExpandPlugin", "success-->isShowing:" + isShowing);
        if (timer != null) {
            timer.dispose();
            timer = null;
        }
        // Guards against a double show when the load callback and a polling tick both report
        // readiness.
        if (isShowing) return;
        isShowing = true;
        // A finishing or missing activity reports failure instead of showing.
        if (activity != null && !activity.isFinishing()) {
            try {
                //无需加载直接展示
                ATInterstitialAutoAd.show(activity, placementId, eventListener);
            } catch (Throwable e) {
                // A thrown show reports failure, while isShowing stays true.
                notifyFailure(e.toString());
            }
        } else {
            notifyFailure("activity is finishing");
        }

    }

}
