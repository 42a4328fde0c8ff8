package com.brarivik.swiferdount.ad.listener;

/**
 * 广告加载监听器
 */
public interface AdLoadListener {

    /**
     * 广告加载成功回调
     * @param placement 广告位置
     */
    void onAdLoaded(int placement);

    /**
     * 广告加载失败回调
     * @param placement 广告位置
     * @param code 错误信息
     */
    void onAdFailedToLoad(int placement, String code);
}
