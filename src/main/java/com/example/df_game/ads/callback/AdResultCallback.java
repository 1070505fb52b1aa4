package com.example.df_game.ads.callback;

import com.anythink.core.api.ATAdInfo;
import com.example.df_game.java.expand.bean.Status;

/**
 * 广告结果回调接口
 */
public interface AdResultCallback {

    /**
     * 广告结果回调
     */
    void onResult(String adType, String message);

    /**
     * 广告开始展示回调
     *
     * @param info 广告展示信息对象
     */
    void onAdShown(ATAdInfo info);

    /**
     * 代码变化通知
     *
     * @param code 状态代码
     */
    void onCodeChanged(int code);

    /**
     * 广告流程最终结果回调
     *
     * @param status 最终状态
     */
    void onFinished(Status status);

}
