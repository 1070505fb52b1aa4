/*
 * Central access point for the ad SDK. It initialises the SDK, sets up auto-loading interstitial
 * and reward video placements, and loads banner, native and splash ads on request. Banner and
 * native loads each get a new loader object that holds its own callback and ad. The splash ad and
 * its callback live in this singleton: they stay cached between calls and are cleared by reset on
 * dismiss or error. Reward video sends the user id plus a timestamp digest as local extras and
 * renews them after each auto-load. Load failures are mapped to channel error codes through
 * ChannelManager.
 */
package com.example.df_game.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATCommonConfig;
import com.anythink.core.api.ATNativeAdCustomRender;
import com.anythink.core.api.ATNativeAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitialAutoAd;
import com.anythink.interstitial.api.ATInterstitialAutoLoadListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.rewardvideo.api.ATRewardVideoAutoAd;
import com.anythink.rewardvideo.api.ATRewardVideoAutoLoadListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdExtraInfo;
import com.anythink.splashad.api.ATSplashAdListener;
import com.example.df_game.App;
import com.example.df_game.ads.callback.NativeBannerCallback;
import com.example.df_game.ads.callback.SplashCallback;
import com.example.df_game.ads.common.AppLog;
import com.example.df_game.ads.common.ChannelManager;
import com.example.df_game.ads.interstitial.NativeAdHelper;
import com.example.df_game.util.AppUtils;
import com.example.df_game.util.StringDigest;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {

    // ==================== 单例管理 ====================
    private static volatile AdManager instance;

    // 开屏广告回调接口
    private SplashCallback splashCallback;

    // 开屏广告相关
    private ATSplashAd splashAd;

    // 用户ID,用于激励视频广告
    private String userId;

    // 错误处理回调
    private ErrorReportCallback errorCallback;

    /**
     * A failure is reported only when its full error text contains both "reason" and "228"; any
     * other failure is only logged by the caller. The reporting callback is the one stored by
     * initRewardVideo.
     */
    private void reportError(AdError error) {
        String platformCode = error.getPlatformCode(); // 获取三方ID
        String errorMsg = error.getFullErrorInfo(); // 获取三方返回的错误信息
        String ERROR_MSG = "reason";
        String ERROR_MSG_CODE_NO_AD = "228";

        // 判断一下具备条件才上报错误
        if (errorMsg.contains(ERROR_MSG) && errorMsg.contains(ERROR_MSG_CODE_NO_AD)) {
            errorCallback.onReportError(platformCode, errorMsg);
        }
    }

    /**
     * 获取AdManager单例实例
     *
     * @return AdManager实例
     */
    public static AdManager getInstance() {
        // Double-checked locking on the volatile instance creates at most one AdManager.
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 映射错误码
     *
     * @param error AdError对象
     * @return 映射后的错误码，如果error为null则返回0
     */
    private int mapErrorCode(AdError error) {
        // A null error maps to 0; otherwise the SDK's code is translated by ChannelManager.
        return error == null ? 0 : ChannelManager.getInstance().mapErrorCode(error.getCode());
    }

    /**
     * 处理开屏广告错误
     *
     * @param code   错误码
     * @param errMsg 错误信息
     */
    private void notifySplashError(int code, String errMsg) {
        // The cached ad is dropped even when no callback is set, so the next loadSplash creates a
        // new ad instead of reusing a failed one.
        splashAd = null;
        SplashCallback cb = splashCallback;
        if (cb != null) {
            // State is reset before the callback runs, so a handler that calls loadSplash again
            // from onError keeps the callback it registers.
            reset();
            cb.onError(code, errMsg);
        }
    }

    /**
     * 获取开屏广告实例
     * @return 开屏广告对象
     */
    public ATSplashAd getSplashAd() {
        // Null before any splash load and after a dismiss, error or reset.
        return splashAd;
    }

    /**
     * 使用默认配置初始化广告SDK
     */
    public void initDefault() {
        // 获取应用上下文
        Context context = App.getInstance().getContext();

        // 读取应用ID配置
        String appId = AppUtils.getMetaDataValue(context, "app_top_id");

        // 使用配置初始化SDK
        initSdk(appId, "YOUR_APP_KEY",
                ChannelManager.getInstance().getChannel().getSite_id());
    }

    /**
     * 使用指定参数初始化广告SDK
     *
     * @param appId   应用ID
     * @param appKey  应用SDK KEY
     * @param channel 渠道标识
     */
    public void initSdk(String appId, String appKey, String channel) {
        // 验证必需参数是否为空
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            // Nothing is initialised if the app id or SDK key is empty, and nothing is logged
            // either.
            return;
        }

        // 记录SDK初始化日志
        AppLog.i("ExpandPlugin", "AdvSdkInit:init-->appId:" + appId
                + ",channel:" + channel);

        // 配置广告错误提示
        ATCommonConfig.isShowInitErrorTips = false;

        // 隐藏广告Logo
        ATSDK.setAdLogoVisible(false);

        // 关闭网络日志调试
        ATSDK.setNetworkLogDebug(false);

        // 初始化广告SDK
        ATSDK.init(App.getInstance().getContext(), appId, appKey);

        // 设置渠道信息
        ATSDK.setChannel(channel);
    }

    /**
     * 初始化插页广告
     *
     * @param activity    Activity实例
     * @param postId String 广告位ID
     */
    public void initInterstitial(Activity activity, String postId) {
        // 检查广告位ID是否为空
        if (TextUtils.isEmpty(postId)) {
            // An empty placement id returns without starting auto-loading and without telling
            // anyone.
            return;
        }

        // 初始化自动加载插页广告
        ATInterstitialAutoAd.init(activity, new String[]{postId}, new ATInterstitialAutoLoadListener() {
            // Interstitial auto-load failures are neither logged nor reported.
            @Override
            public void onInterstitialAutoLoadFail(String placementId, AdError adError) {

            }

            @Override
            public void onInterstitialAutoLoaded(String placementId) {
            }
        });
    }

    /**
     * 初始化激励视频广告
     *
     * @param activity Activity实例
     * @param postId   广告位ID
     * @param userId   用户标识
     * @param callback 错误回调接口
     */
    public void initRewardVideo(Activity activity, String postId, String userId, ErrorReportCallback callback) {
        // 保存用户ID
        this.userId = userId;

        // 保存回调引用
        errorCallback = callback;

        // 设置本地额外参数
        setRewardExtra(postId);

        // 初始化自动加载激励视频广告
        ATRewardVideoAutoAd.init(activity, new String[]{postId}, new ATRewardVideoAutoLoadListener() {
            @Override
            public void onRewardVideoAutoLoadFail(String unitId, AdError errorInfo) {
                // Every failure is logged, but reportError passes on only those whose text matches
                // its two markers.
                AppLog.e("ExpandPlugin", "initVideo-->onRewardVideoAutoLoadFail"
                        + ",code:" + errorInfo.getCode() + ",message:" + errorInfo.getFullErrorInfo());

                // 上报广告错误
                reportError(errorInfo);
            }

            // Renews the extras after each load, so the next show carries a digest built from a
            // new timestamp.
            @Override
            public void onRewardVideoAutoLoaded(String placementId) {
                // 重新设置奖励额外参数
                setRewardExtra(placementId);
            }
        });
    }

    /**
     * 加载横幅广告
     *
     * @param context  上下文
     * @param postId   广告位ID
     * @param width    期望的广告宽度
     * @param height   期望的广告高度
     * @param callback 广告回调接口
     */
    public void loadBanner(Context context, String postId, float width, float height, NativeBannerCallback callback) {
        if (TextUtils.isEmpty(postId)) {
            if (callback != null) {
                // The failure id is "8_3_" plus the placement id as given; a null id yields
                // "8_3_null".
                callback.onLoadFailed(0, "postid is empty", "8_3_" + postId);
            }
            return;
        }

        // A new loader for each request, so parallel banner loads each keep their own callback and
        // view.
        new BannerAdLoader().load(context, postId, width, height, callback);
    }

    /**
     * 加载原生广告
     *
     * @param activity Activity实例
     * @param postId   广告位ID
     * @param count    未使用
     * @param width    期望的广告宽度
     * @param callback 广告回调接口
     */
    public void loadNative(Activity activity, String postId, int count, float width, NativeBannerCallback callback) {
        if (TextUtils.isEmpty(postId)) {
            if (callback != null) {
                callback.onLoadFailed(0, "postid is empty", "8_1_" + postId);
            }
            return;
        }

        // Only native loads check that the activity is still alive; a finishing or null activity
        // is reported as a failure with code 0.
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onLoadFailed(0, "activity is destroy", "8_1_" + postId);
            }
            return;
        }

        new NativeAdLoader().load(activity, postId, count, width, callback);
    }

    /**
     * 加载开屏广告
     *
     * @param postId   广告位ID
     * @param callback 广告回调接口
     */
    public void loadSplash(String postId, SplashCallback callback) {
        // 记录加载日志
        AppLog.i("ExpandPlugin", "loadSplash-->postId:" + postId);

        // 保存回调引用
        splashCallback = callback;

        // 检查广告位ID是否为空
        if (TextUtils.isEmpty(postId)) {
            // notifySplashError also clears the callback that was just stored.
            notifySplashError(0, "id is empty");
            return;
        }

        // 如果已有缓存的广告，直接返回
        ATSplashAd cachedSplashAd = splashAd;
        // A cached ad is returned as is, without loading again. One still loading reports to the
        // callback stored above when its load ends.
        if (null != cachedSplashAd) {
            // onLoaded fires at once only for a ready cached ad. The cache blocks a new load for
            // any placement id until dismiss, error or reset clears splashAd.
            if (cachedSplashAd.isAdReady() && null != splashCallback) {
                splashCallback.onLoaded(cachedSplashAd);
            }
            return;
        }

        // 创建开屏广告实例
        splashAd = new ATSplashAd(
                App.getInstance().getContext(),     // 应用上下文
                postId,     // 广告位ID
                new ATSplashAdListener() {
                    // Each listener method reads splashCallback when the event arrives, so a
                    // callback replaced after the load began receives the events.
                    @Override
                    public void onAdClick(ATAdInfo atAdInfo) {
                        // 广告被点击
                        if (null != splashCallback) {
                            splashCallback.onClick();
                        }
                    }

                    @Override
                    public void onAdDismiss(ATAdInfo atAdInfo, ATSplashAdExtraInfo extraInfo) {
                        // 广告被关闭
                        splashAd = null;
                        if (null != splashCallback) {
                            // A local copy is needed because reset nulls the field before
                            // onDismiss is called.
                            SplashCallback cb = splashCallback;
                            // 重置状态
                            reset();
                            // 回调关闭事件
                            cb.onDismiss(atAdInfo);
                        }
                    }

                    // isTimeout is ignored, and the listener passes whatever splashAd holds at
                    // that moment.
                    @Override
                    public void onAdLoaded(boolean isTimeout) {

                        // 广告加载成功
                        if (null != splashCallback) {
                            splashCallback.onLoaded(splashAd);
                        }
                    }

                    @Override
                    public void onAdLoadTimeout() {
                        // 加载超时
                        notifySplashError(0, "Timeout");
                    }

                    @Override
                    public void onAdShow(ATAdInfo atAdInfo) {
                        // 广告开始展示
                        if (null != splashCallback) {
                            // The callback gets onShow first and then onAdShown with the ad info.
                            splashCallback.onShow();
                            splashCallback.onAdShown(atAdInfo);
                        }
                    }

                    @Override
                    public void onNoAdError(AdError errorInfo) {
                        // 记录错误日志
                        AppLog.e("ExpandPlugin", "loadSplash-->onNoAdError"
                                + ",code:" + errorInfo.getCode() + ",message:" + errorInfo.getFullErrorInfo());
                        // The full error text goes to the callback along with the mapped code.
                        notifySplashError(mapErrorCode(errorInfo), errorInfo.getFullErrorInfo());
                    }
                },
                10000   //加载超时时间 单位ms
        );

        // 设置本地额外参数
        Map<String, Object> localMap = new HashMap<String, Object>();
        // 设置广告渲染宽度
        localMap.put("key_width", ChannelManager.getInstance().getScreenWidth());
        // 设置广告渲染高度
        localMap.put("key_height", ChannelManager.getInstance().getScreenHeight());
        // Local extras give the splash the screen width and height and must be set before loadAd.
        splashAd.setLocalExtra(localMap);
        // 开始加载广告
        splashAd.loadAd();
    }

    /**
     * 重置开屏广告状态
     */
    public void reset() {
        // Also called on dismiss and on error; after it, loadSplash builds a new ad.
        splashAd = null;
        splashCallback = null;
    }

    /**
     * 设置激励视频广告额外参数
     *
     * @param placementId 广告位ID
     */
    public void setRewardExtra(String placementId) {
        // 检查参数是否为空
        if (TextUtils.isEmpty(placementId) || TextUtils.isEmpty(userId)) {
            // No extras are set until initRewardVideo has stored a non-empty user id. Otherwise
            // the extras hold that id and a JSON code digested from the current time in
            // milliseconds joined with the id.
            return;
        }

        // 创建参数映射
        Map<String, Object> map = new HashMap<>();
        // 设置用户ID
        map.put("user_id", userId);
        // 设置自定义数据（由时间戳和用户ID生成的校验码）
        map.put("user_custom_data", "{\"code\":\"" + StringDigest.digest(System.currentTimeMillis() + userId) + "\"}");

        // 设置激励视频广告的本地额外参数
        ATRewardVideoAutoAd.setLocalExtra(placementId, map);
    }

    /**
     * Replaces only the listener; a cached or still-loading splash ad is kept.
     */
    public void setSplashCallback(SplashCallback splashCallback) {
        this.splashCallback = splashCallback;
    }

    // ==================== 内部加载器类 ====================

    /**
     * 原生广告加载器
     * 负责原生广告的加载和回调处理
     */
     private class NativeAdLoader {
        private NativeBannerCallback callback;
        /**
         * Set before the request starts and cleared on failure; on success the listener passes
         * this object to the callback.
         */
        private ATNative nativeAd;

        /**
         * 加载原生广告
         *
         * @param activity Activity实例
         * @param postId   广告位ID
         * @param count    未使用
         * @param width    期望的广告宽度
         * @param callback 广告回调接口
         */
        public void load(Activity activity, final String postId, int count, float width, NativeBannerCallback callback) {
            // 保存回调引用
            this.callback = callback;

            // 创建原生广告实例
            nativeAd = new ATNative(activity, postId, new ATNativeNetworkListener() {
                @Override
                public void onNativeAdLoadFail(AdError errorInfo) {
                    // 清空原生广告引用
                    nativeAd = null;
                    // 回调加载失败
                    if (null != callback) {
                        // The failure id carries the "8_1_" prefix used by loadNative's own
                        // checks.
                        callback.onLoadFailed(mapErrorCode(errorInfo), errorInfo.getFullErrorInfo(), "8_1_" + postId);
                    }
                }

                @Override
                public void onNativeAdLoaded() {
                    // 广告加载成功，回调原生广告对象
                    if (null != callback) {
                        // The caller receives the ATNative object itself and is left to fetch and
                        // render its ad.
                        callback.onNativeLoaded(nativeAd);
                    }
                }
            });

            // 设置本地额外参数
            Map<String, Object> localMap = new HashMap<String, Object>();
            // 设置广告渲染宽度
            localMap.put("key_width", ChannelManager.getInstance().dp2px(width));
            // 设置广告渲染高度（0表示自适应）
            localMap.put("key_height", 0);
            // Width is converted from dp to pixels; height 0 is sent as the render height.
            nativeAd.setLocalExtra(localMap);

            // 开始请求广告
            nativeAd.makeAdRequest();
        }
    }

    /**
     * 横幅广告加载器
     * 负责横幅广告的加载和回调处理
     */
     private class BannerAdLoader {
        /**
         * 广告回调接口
         */
        private NativeBannerCallback callback;

        /**
         * 横幅广告视图
         */
        private ATBannerView bannerView;

        /**
         * 加载横幅广告
         *
         * @param context  上下文
         * @param postId   广告位ID
         * @param width    期望的广告宽度
         * @param height   期望的广告高度
         * @param callback 广告回调接口
         */
        public void load(final Context context, final String postId, float width, float height, NativeBannerCallback callback) {
            // 保存回调引用
            this.callback = callback;

            // 创建横幅广告视图
            bannerView = new ATBannerView(context);
            bannerView.setPlacementId(postId);

            // 设置本地额外参数
            Map<String, Object> localMap = new HashMap<String, Object>();
            // 设置广告渲染宽度
            localMap.put("key_width", ChannelManager.getInstance().dp2px(width));
            // 设置广告渲染高度
            localMap.put("key_height", ChannelManager.getInstance().dp2px(height));
            // The same pixel sizes go both into the local extras and into the layout params below.
            bannerView.setLocalExtra(localMap);

            // 设置视图布局参数
            bannerView.setLayoutParams(new FrameLayout.LayoutParams(
                    // 宽度按指定尺寸
                    ChannelManager.getInstance().dp2px(width),
                    height > 0 ? ChannelManager.getInstance().dp2px(height) : FrameLayout.LayoutParams.WRAP_CONTENT));

            // 设置自定义渲染器（用于自渲染广告）
            bannerView.setNativeAdCustomRender(new ATNativeAdCustomRender() {
                @Override
                public View getMediationViewFromNativeAd(ATNativeAdInfo nativeAdInfo, ATAdInfo atAdInfo) {
                    // Banners backed by native material are drawn with the shared self-render
                    // layout, without the gray placeholder.
                    return NativeAdHelper.createNativeView(context, nativeAdInfo, atAdInfo, false);
                }
            });

            // 设置横幅广告监听器
            bannerView.setBannerAdListener(new ATBannerListener() {
                @Override
                public void onBannerFailed(AdError errorInfo) {
                    // 广告加载失败
                    if (null != callback) {
                        // After the failure is reported the view is dropped, so a later success
                        // event would pass null.
                        callback.onLoadFailed(mapErrorCode(errorInfo), errorInfo.getFullErrorInfo(), "8_3_" + postId);
                    }
                    // 清空视图引用
                    bannerView = null;
                }

                @Override
                public void onBannerLoaded() {
                    // 广告加载成功，回调横幅广告视图
                    if (null != callback) {
                        callback.onBannerLoaded(bannerView);
                    }
                }

                // Auto-refresh, show and click events are not forwarded, so the callback's onShow
                // and onClick are never called for banners.
                @Override
                public void onBannerAutoRefreshFail(AdError errorInfo) {
                }

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {
                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    // 广告被关闭
                    if (null != callback) {
                        // Close is forwarded, and then the loader lets go of the view.
                        callback.onClose();
                    }
                    // 清空视图引用
                    bannerView = null;
                }
            });

            // 开始加载广告
            bannerView.loadAd();
        }
    }
}
