package com.brarivik.swiferdount.ad.listener;

/**
 * Every callback carries the placement id the provider was called with.
 */
public interface AdShowListener {
    /**
     * 广告展示
     * @param placement 广告位置
     */
    void onAdOpened(int placement);

    /**
     * 广告关闭
     * @param placement 广告位置
     */
    void onAdClosed(int placement, boolean isTimeout, boolean isCompleted);

    /**
     * 广告被点击
     * @param placement 广告位置
     */
    void onAdClicked(int placement);
}
