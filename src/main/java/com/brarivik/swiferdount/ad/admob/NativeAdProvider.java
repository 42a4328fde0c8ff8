/*
 * Keeps at most one loaded AdMob unified native ad and binds it into an app layout. load resolves
 * the placement's unit id and builds an AdLoader. The loader keeps an arriving ad only if it has a
 * call-to-action or a store name, and destroys the previous ad when it does. show just returns
 * that ad. populateNativeAdView fills a UnifiedNativeAdView from it and stores the show listener
 * in a field, which the loader's click and impression callbacks later use. Because the ad field is
 * shared, every placement routed here sees the same most recent ad, and onDestroy releases it.
 */
package com.brarivik.swiferdount.ad.admob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.util.AppLog;

public class NativeAdProvider implements AdProvider<UnifiedNativeAd> {

    /**
     * The single cached ad for all placements. Each accepted load replaces it, and onDestroy sets
     * it back to null.
     */
    private UnifiedNativeAd nativeAd = null;
    private static NativeAdProvider instance;

    private NativeAdProvider() {

    }

    public static NativeAdProvider getInstance() {
        if (instance == null) {
            synchronized (NativeAdProvider.class) {
                if (instance == null) {
                    instance = new NativeAdProvider();
                }
            }
        }
        return instance;
    }

    /**
     * Set by populateNativeAdView rather than show. The AdLoader's click and impression callbacks
     * read it when the event fires, so the most recently populated view's listener receives them.
     */
    private AdShowListener listener;

    @Override
    public UnifiedNativeAd show(Activity activity, int placement, AdShowListener listener) {
        return nativeAd;
    }

    @Override
    public boolean isReady(int placementId) {
        // placementId is not consulted, because readiness depends only on the shared ad. The ad is
        // ready when any one of its call-to-action, store or body text is non-empty; for example,
        // an empty call-to-action with a store name still counts as ready.
        if (nativeAd == null){
            return false;
        }
        String cta = nativeAd.getCallToAction();
        String store = nativeAd.getStore();
        String content = nativeAd.getBody();

        if (!TextUtils.isEmpty(cta)){
            return true;
        }
        if (!TextUtils.isEmpty(store)){
            return true;
        }
        if (!TextUtils.isEmpty(content)){
            return true;
        }

        return false;
    }

    @Override
    public void load(Context context, int placementId, AdLoadListener listener) {
        AdModels.AdPlacement placement = AdConfigManager.getInstance().getPlacement(placementId);
        if (placement == null){
            AppLog.logDebug(placementId + ", null");
            return;
        }
       // Each call starts a new request even when an ad is already cached, and the result replaces
       // the cached ad only if the check below accepts it.
       String platformPlacementId = placement.platformPlacementId;

        AdLoader adLoader = new AdLoader.Builder(context, platformPlacementId)
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    String cta = unifiedNativeAd.getCallToAction();
                    String store = unifiedNativeAd.getStore();
                    // An ad lacking both a call-to-action and a store name is dropped, and the
                    // cached ad is left untouched.
                    if (TextUtils.isEmpty(cta) && TextUtils.isEmpty(store)){
                        return;
                    }
                    // Destroys the ad being replaced, so only one native ad holds SDK resources at
                    // a time.
                    if (this.nativeAd != null){
                        this.nativeAd.destroy();
                    }
                    this.nativeAd = unifiedNativeAd;
                })
                .withAdListener(new AdListener(){
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // The two load callbacks use the listener passed to load, while the click
                        // and impression callbacks below go through the field set by
                        // populateNativeAdView.
                        if (listener != null){
                            listener.onAdFailedToLoad(placementId, error.getMessage());
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (listener != null){
                            listener.onAdLoaded(placementId);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        if (NativeAdProvider.this.listener != null){
                            NativeAdProvider.this.listener.onAdClicked(placementId);
                        }
                    }

                    // An impression is reported to the show listener as onAdOpened, because the
                    // onAdOpened override below forwards nothing.
                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (NativeAdProvider.this.listener != null){
                            NativeAdProvider.this.listener.onAdOpened(placementId);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                })
                .build();

        adLoader.loadAd(AdHelper.createAdRequest());
    }

    /**
     * Returns without binding, and without replacing the stored listener, when no ready ad exists.
     * The layout must contain the view ids below. Each asset view is registered before assets are
     * filled, and setNativeAd comes last so the ad is attached to fully populated views.
     */
    public void populateNativeAdView(int placementId, UnifiedNativeAdView view, AdShowListener listener){

        if (!isReady(placementId)){
            return;
        }

        this.listener = listener;

        view.setIconView(view.findViewById(R.id.icon));
        view.setHeadlineView(view.findViewById(R.id.headline_text));
        view.setStarRatingView(view.findViewById(R.id.rating_bar));
        view.setPriceView(view.findViewById(R.id.price_text));
        view.setCallToActionView(view.findViewById(R.id.call_to_action_button));
        view.setStoreView(view.findViewById(R.id.store_text));
        view.setMediaView(view.findViewById(R.id.ad_icon));

        // ICON
        NativeAd.Image icon = nativeAd.getIcon();
        // Missing assets hide their views, and present ones show them again, so a reused layout
        // keeps no earlier hidden parts.
        if (icon == null){
            view.getIconView().setVisibility(View.GONE);
        }else{
            view.getIconView().setVisibility(View.VISIBLE);
            ((ImageView) view.getIconView()).setImageDrawable(icon.getDrawable());
        }

        // HEADLINE
        String headline = nativeAd.getHeadline();
        if (TextUtils.isEmpty(headline)){
            view.getHeadlineView().setVisibility(View.GONE);
        }else{
            view.getHeadlineView().setVisibility(View.VISIBLE);
            ((TextView) view.getHeadlineView()).setText(headline);
        }

        // RATTING BAR
        Double starRating = nativeAd.getStarRating();
        if (starRating == null){
            view.getStarRatingView().setVisibility(View.GONE);
        }else{
            view.getStarRatingView().setVisibility(View.VISIBLE);
            ((RatingBar) view.getStarRatingView()).setRating(starRating.floatValue());
        }

        // PRICE
        String price = nativeAd.getPrice();
        if (TextUtils.isEmpty(price)){
            view.getPriceView().setVisibility(View.GONE);
        }else{
            view.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) view.getPriceView()).setText(price);
        }

        // CALL TO ACTION BUTTON
        String cta = nativeAd.getCallToAction();
        ((Button) view.getCallToActionView()).setText(cta);

        // STORE TEXT
        String store = nativeAd.getStore();
        if (TextUtils.isEmpty(store)){
            view.getStoreView().setVisibility(View.GONE);
        }else{
            view.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) view.getStoreView()).setText(store);
        }

        // MEDIA CONTENT (VIDEO OR IMAGE)
        MediaContent mediaContent = nativeAd.getMediaContent();
        // The lifecycle callback, layout direction, scale type and setMediaContent are applied
        // only when the content has video.
        if (mediaContent != null && mediaContent.hasVideoContent()){
            mediaContent.getVideoController().setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
            view.getMediaView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            view.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            view.getMediaView().setMediaContent(mediaContent);
        }

        view.setNativeAd(nativeAd);
    }

    @Override
    public void onDestroy() {
        // After this, isReady returns false and show returns null until the next accepted load.
        if (nativeAd != null){
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
