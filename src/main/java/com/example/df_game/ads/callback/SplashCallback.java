package com.example.df_game.ads.callback;

import com.anythink.core.api.ATAdInfo;
import com.anythink.splashad.api.ATSplashAd;

/**
 * 启动页广告回调接口
 * 继承基础回调接口，扩展启动页广告特有的回调方法
 */
public interface SplashCallback extends BaseAdCallback {

    /**
     * 广告关闭回调
     */
    void onDismiss(ATAdInfo info);

    /**
     * 广告展示回调
     *
     * @param info 广告展示信息对象
     */
    void onAdShown(ATAdInfo info);

    /**
     * 广告加载完成回调
     *
     * @param splashAd 启动页广告对象
     */
    void onLoaded(ATSplashAd splashAd);

    /**
     * 广告加载失败回调
     *
     * @param code 错误代码
     * @param msg  错误信息
     */
    void onError(int code, String msg);
}
