package com.example.df_game.ads.callback;

/**
 * 广告基础回调接口
 * 定义广告生命周期的通用回调方法
 */
public interface BaseAdCallback {

    /**
     * 广告加载失败
     *
     * @param code 错误代码
     * @param msg  错误信息
     * @param id   广告位标识
     */
    void onLoadFailed(int code, String msg, String id);

    /**
     * 广告被点击
     */
    void onClick();

    /**
     * 广告被关闭
     */
    void onClose();

    /**
     * 广告开始展示
     */
    void onShow();
}
