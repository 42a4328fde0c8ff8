package com.brarivik.swiferdount.ad.manager;

import android.app.Activity;
import android.content.Context;

import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;

/**
 * T is what show hands back: a native ad, or a view that may be null.
 */
public interface AdProvider<T> {

    /**
     * 广告是否准备好了
     * @return true:广告准备好了；false:广告没有加载，或者加载失败
     */
    boolean isReady(int placementId);

    /**
     * 加载广告
     */
    void load(Context context, int placementId, AdLoadListener listener);

    /**
     * 展示广告
     */
    T show(Activity activity, int placementId, AdShowListener listener);

    /**
     * Releases held ads; a provider may do nothing here.
     */
    void onDestroy();
}
