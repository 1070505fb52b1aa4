/*
 * A FrameLayout that inflates its own layout and, on load(), chooses native or banner loading from
 * the configured type and source. It passes one shared NativeBannerCallback to AdManager and
 * places the ad that comes back into the inner ad_container view. The setters must run before
 * load(), because load() returns without loading when source, type or position is empty, and
 * adContainer is only looked up there. Results go to the single AdResultCallback: shown, the
 * measured height after layout, and finished for close, dislike or error. release() destroys
 * whichever ad instance is held and collapses the container to zero height.
 */
package com.example.df_game.java.expand.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativePrepareExInfo;
import com.anythink.nativead.api.NativeAd;
import com.example.df_game.ads.callback.AdResultCallback;
import com.example.df_game.ads.callback.NativeBannerCallback;
import com.example.df_game.topon.ads.channel.AdRenderer;
import com.example.df_game.ads.common.ChannelManager;
import com.example.df_game.ads.manager.AdManager;
import com.example.df_game.ads.TopOnPlugin;
import com.example.df_game.java.expand.bean.Status;
import com.percentage.outgoing.R;

public class AdContainerView extends FrameLayout {

    public AdContainerView(@NonNull Context context) {
        this(context, null);
    }

    public AdContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout as a child, so findViewById in
        // load() can find ad_container inside it.
        inflate(context, R.layout.view_expand, this);
    }

    /**
     * 广告宽
     */
    private float adWidth;

    /**
     * 广告高
     */
    private float adHeight;

    /**
     * 广告源
     */
    private String adSource;

    /**
     * 广告类型
     */
    private String adType;

    /**
     * 广告位
     */
    private String adPost;

    /**
     * 原生实例
     */
    private NativeAd nativeAd;

    /**
     * 横幅实例
     */
    private ATBannerView bannerView;

    /**
     * 广告渠道容器
     */
    private FrameLayout adContainer;

    /**
     * 广告事件回调
     */
    private AdResultCallback advListener;

    /**
     * 结束
     */
    private void notifyClose() {
        // A normal close sends a Status built from 0.0 and true, while the error path builds its
        // Status from the message alone.
        if(advListener != null){
            advListener.onFinished(new Status(0.0,true));
        }
    }

    /**
     * 通知错误
     */
    private void notifyError(int error, String msg) {
        // Errors reach the listener through onFinished too, so the listener tells them from closes
        // only by the Status it receives.
        if(advListener != null){
            advListener.onFinished(new Status(msg));
        }
    }

    /**
     * One callback object serves both native and banner loads, and AdManager calls the matching
     * loaded method. Each loaded path stores its ad in a field so release() can destroy it.
     */
    private NativeBannerCallback adListener = new NativeBannerCallback() {

        @Override
        public void onLoadFailed(int error, String msg, String id) {
            // Setting the height to 0 collapses the space the ad took, but the container stays in
            // the hierarchy so a later load can reuse it.
            if (null != adContainer) {
                adContainer.removeAllViews();
                adContainer.getLayoutParams().height = 0;
            }
            notifyError(error, msg);
        }

        @Override
        public void onBannerLoaded(ATBannerView ads) {
            // Both the container and the ad are needed to attach anything. A result that arrives
            // before load() has set adContainer ends as an error.
            if (adContainer == null || null == ads) {
                notifyError(0,"ViewGroup is avil");
                return;
            }
            bannerView = ads;
            bannerView.setBannerAdListener(new ATBannerListener() {

                @Override
                public void onBannerAutoRefreshed(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerAutoRefreshFail(AdError adError) {

                }

                @Override
                public void onBannerLoaded() {

                }

                @Override
                public void onBannerFailed(AdError adError) {
                    // Banner errors from the SDK have their code mapped through ChannelManager
                    // before they go to notifyError.
                    notifyError(ChannelManager.getInstance().mapErrorCode(adError.getCode()), adError.getDesc());
                }

                @Override
                public void onBannerClicked(ATAdInfo atAdInfo) {

                }

                @Override
                public void onBannerShow(ATAdInfo atAdInfo) {
                    if(advListener != null){
                        // For banner shows the listener receives null instead of the ATAdInfo.
                        advListener.onAdShown(null);
                    }
                }

                @Override
                public void onBannerClose(ATAdInfo atAdInfo) {
                    // Closing the banner clears and collapses the container and finishes with a
                    // null Status, unlike the loader-level onClose, which sends a real Status.
                    if (null != adContainer) {
                        adContainer.removeAllViews();
                        adContainer.getLayoutParams().height = 0;
                    }
                    if(advListener != null){
                        advListener.onFinished(null);
                    }
                }
            });
            // Old content is removed so a second load replaces the previous ad instead of
            // stacking. The width is fixed to adWidth converted by dp2px, and the height wraps so
            // the banner decides it.
            adContainer.removeAllViews();
            adContainer.getLayoutParams().width = ChannelManager.getInstance().dp2px(adWidth);
            adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The real height is only known after layout, so a one-shot global layout listener
            // reads the measured height and reports it through onCodeChanged. It is registered
            // before addView so it catches the layout pass that the add triggers.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adContainer == null) {
                        return;
                    }
                    int height = adContainer.getMeasuredHeight();
                    // Removing the listener here keeps later layout passes from reporting the
                    // height again.
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (advListener != null) {
                        advListener.onCodeChanged(height);
                    }
                }
            });
            adContainer.addView(bannerView);
        }

        @Override
        public void onNativeLoaded(ATNative atNative) {
            // A null native ad is reported as an error and nothing is attached.
            NativeAd ads = atNative.getNativeAd();
            if (adContainer == null || null == ads) {
                notifyError(0,"native is avil");
                return;
            }
            nativeAd = ads;

            // The dislike button closes the ad the same way a banner close does: clear, collapse,
            // then finish with null.
            nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                @Override
                public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo atAdInfo) {
                    if (null != adContainer) {
                        adContainer.removeAllViews();
                        adContainer.getLayoutParams().height = 0;
                    }
                    if(advListener != null){
                        advListener.onFinished(null);
                    }
                }
            });

            nativeAd.setNativeEventListener(new ATNativeEventListener() {

                @Override
                public void onAdImpressed(ATNativeAdView view, ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdClicked(ATNativeAdView view, ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdVideoStart(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoEnd(ATNativeAdView view) {

                }

                @Override
                public void onAdVideoProgress(ATNativeAdView view, int progress) {

                }
            });

            // manualImpressionTrack runs once the listeners are set, before the view is built and
            // rendered.
            nativeAd.manualImpressionTrack();

            // The view_native layout is wrapped in an ATNativeAdView, which is the view that
            // renderAdContainer and prepare take.
            ATNativeAdView nativeAdView = new ATNativeAdView(adContainer.getContext());
            LayoutInflater inflater = LayoutInflater.from(adContainer.getContext());
            ATNativePrepareExInfo exInfo = null;
            // The layout is inflated without a parent, and nativeAdView becomes its parent on the
            // next line.
            View layout = inflater.inflate(R.layout.view_native, null);
            nativeAdView.addView(layout);

            // The container is reset before the new view goes in, so repeated loads never show two
            // native ads.
            adContainer.removeAllViews();
            adContainer.addView(nativeAdView);
            adContainer.getLayoutParams().width = ChannelManager.getInstance().dp2px(adWidth);
            adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // This is the same one-shot height report as in the banner path, registered after the
            // view was added and before rendering.
            adContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (adContainer == null) {
                        return;
                    }
                    int height = adContainer.getMeasuredHeight();
                    adContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (advListener != null) {
                        advListener.onCodeChanged(height);
                    }
                }
            });

            // Express ads render themselves without a layout. Otherwise the material is bound into
            // the inflated layout first. An exception here fails the load, and prepare does not run.
            try {
                exInfo = new ATNativePrepareExInfo();
                if (nativeAd.isNativeExpress()) {
                    nativeAd.renderAdContainer(nativeAdView, null);
                } else {
                    AdRenderer.renderMaterial(getContext(), nativeAd.getAdMaterial(), layout, exInfo);
                    nativeAd.renderAdContainer(nativeAdView, layout);
                }
            } catch (Exception ex) {
                onLoadFailed(0, ex.toString(), adPost);
                return;
            }

            // prepare runs only after a render that did not throw, with the exInfo that was handed
            // to renderMaterial in the self-rendered case.
            nativeAd.prepare(nativeAdView, exInfo);
        }

        @Override
        public void onClose() {
            // This loader-level close, unlike the banner and dislike closes, finishes through
            // notifyClose with a non-null Status.
            if (null != adContainer) {
                adContainer.removeAllViews();
                adContainer.getLayoutParams().height = 0;
            }
            notifyClose();
        }

        @Override
        public void onClick() {

        }

        @Override
        public void onShow() {

        }
    };

    /**
     * The setters only store values, and they take effect on the next load() call.
     */
    public void setAdHeight(float adHeight) {
        this.adHeight = adHeight;
    }

    public void setAdPost(String adPost) {
        this.adPost = adPost;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdWidth(float adWidth) {
        this.adWidth = adWidth;
    }

    public void setAdvListener(AdResultCallback advListener) {
        this.advListener = advListener;
    }

    /**
     * 加载原生广告
     */
    private void loadNative() {
        // Only the width gets a default here. No height is passed for native ads, so the inflated
        // view sizes itself and its height is reported after layout.
        if (adWidth <= 0) {
            adWidth = ChannelManager.getInstance().getDefaultWidth();
        }
        AdManager.getInstance().loadNative(TopOnPlugin.getInstance().getActivity(), adPost, 1, adWidth, adListener);
    }

    /**
     * 加载横幅广告
     */
    private void loadBanner() {
        // A missing banner height is derived at a 600:90 ratio, so a width of 300 gives 300 * 90 /
        // 600 = 45. The width is already positive here because load() applies the default first.
        if (adHeight <= 0) {
            adHeight = adWidth * 90.0F / 600.0F;
        }
        AdManager.getInstance().loadBanner(TopOnPlugin.getInstance().getActivity(), adPost, adWidth, adHeight, adListener);
    }

    public void load() {
        // All three values are required. If any is missing, the call returns silently and no
        // callback fires.
        if (TextUtils.isEmpty(adSource) || TextUtils.isEmpty(adType) || TextUtils.isEmpty(adPost)) {
            return;
        }
        if (adWidth <= 0) {
            adWidth = ChannelManager.getInstance().getDefaultWidth();
        }
        // The container is only looked up here, so results that arrive before the first load() see
        // null and report errors.
        adContainer = findViewById(R.id.ad_container);
        // Only source "8" loads, for either type. Any other source or type does nothing and
        // reports nothing.
        if ("1".equals(adType)) {
            // 原生广告位
            if ("8".equals(adSource)) {
                loadNative();
            }
        } else if ("3".equals(adType)) {
            // 横幅广告位
            if ("8".equals(adSource)) {
                loadBanner();
            }
        }
    }

    /**
     * The held ads are destroyed and their references dropped, so a repeated release skips the
     * destroy calls. adContainer and the listener stay set.
     */
    public void release() {
        if(nativeAd != null){
            nativeAd.destory();
        }
        if(bannerView != null){
            bannerView.destroy();
        }
        this.nativeAd = null;
        this.bannerView = null;
        if (null != this.adContainer) {
            this.adContainer.removeAllViews();
            this.adContainer.getLayoutParams().height = 0;
        }
    }
}
