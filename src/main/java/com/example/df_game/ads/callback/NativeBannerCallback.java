package com.example.df_game.ads.callback;

import com.anythink.banner.api.ATBannerView;
import com.anythink.nativead.api.ATNative;

/**
 * 原生/横幅广告回调接口
 * 继承基础回调接口，扩展原生和横幅广告特有的回调方法
 */
public interface NativeBannerCallback extends BaseAdCallback {

    /**
     * 原生广告加载完成回调
     *
     * @param nativeAd 原生广告对象
     */
    void onNativeLoaded(ATNative nativeAd);

    /**
     * 横幅广告加载完成回调
     *
     * @param bannerView 横幅广告视图
     */
    void onBannerLoaded(ATBannerView bannerView);
}
