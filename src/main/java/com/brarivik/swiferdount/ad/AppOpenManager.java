/*
 * Tracks the app's activities and its foreground state to decide when to show an app-open ad at
 * placement 304. Activity callbacks fill a static stack of live activities and keep
 * currentActivity pointing at the last started or resumed one; any destroyed activity clears it.
 * When the whole process comes to the foreground, onStart calls showAppOpenAd. That method checks
 * the exit flag, the VPN state, excluded screens and whether an ad is already showing. It then
 * either shows a ready ad after a one-second dialog or starts a load. None of this runs until
 * register has been called with the Application.
 */
package com.brarivik.swiferdount.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.page.detail.AdDetailActivity;
import com.brarivik.swiferdount.page.feedback.EmailToActivity;
import com.brarivik.swiferdount.page.start.StartActivity;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.vpn.VpnManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Set by onActivityStarted and onActivityResumed, and nulled when any activity is destroyed,
     * not only the current one; every ad path checks it for null first.
     */
    private Activity currentActivity;

    /**
     * Static, so finishAllActivities needs no instance. Entries are added on create and removed on
     * destroy, so the list holds created, not yet destroyed activities in creation order.
     */
    private static List<Activity> activityStack = Collections.synchronizedList(new LinkedList<>());

    /**
     * Compared by fully qualified class name in shouldShowAd; no ad is shown or loaded from
     * showAppOpenAd while one of these activities is current.
     */
    private List<String> excludedActivityNames = new ArrayList<>();


    private static AppOpenManager instance;

    private AppOpenManager() {
        excludedActivityNames.add(AdActivity.class.getName());
        excludedActivityNames.add(StartActivity.class.getName());
        excludedActivityNames.add(EmailToActivity.class.getName());
        excludedActivityNames.add(AdDetailActivity.class.getName());
        excludedActivityNames.add(AudienceNetworkActivity.class.getName());
    }

    public static AppOpenManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenManager.class) {
                if (instance == null) {
                    instance = new AppOpenManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calls finish on every tracked activity and empties the list at once; the later destroy
     * callbacks then find nothing left to remove.
     */
    public static void finishAllActivities() {
        if (activityStack == null) {
            return;
        }
        for (Activity activity : activityStack) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * Returns silently unless there is a current activity, no exit is flagged, the VPN is
     * connected, the screen is not excluded and no ad is already showing.
     */
    public void showAppOpenAd() {
        if (currentActivity == null) {
            return;
        }
        if (AdConfigManager.getInstance().isExiting()) {
            return;
        }
        // 3: VPN connected
        if (VpnManager.getInstance().getConnectionState() != 3) {
            return;
        }
        if (!shouldShowAd()) {
            return;
        }
        if (AdConfigManager.getInstance().isShowing()) {
            return;
        }
        // The same placement id 304 is used here, in the show call and in loadAppOpenAd, so all
        // three must stay in step; a null provider ends the call with nothing shown or loaded.
        AdProvider provider = AdProviderRouter.getInstance().getProvider(304);
        if (provider == null) return;
        if (provider.isReady(304)){
            // Captured now so the dialog opened on this activity is the one dismissed, even if
            // currentActivity changes during the delay.
            Activity dialogActivity = currentActivity;
            if (currentActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) currentActivity;
                baseActivity.showCustomDialog();
            }
            // The timer fires after one second and its handler runs on the main thread, where the
            // dialog and the ad touch views.
            Observable.timer(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(t -> {
                if (dialogActivity instanceof BaseActivity) {
                    BaseActivity baseActivity = (BaseActivity) dialogActivity;
                    baseActivity.dismissCustomDialog();
                }
                // currentActivity can be cleared during the delay by any activity being destroyed.
                // In that case the ad is skipped; the dialog is dismissed all the same.
                if (currentActivity == null) {
                    return;
                }
                // The session id is made when the ad is shown, not when the timer starts, so
                // reports carry the id of this display.
                String adSessionId = VPNParameters.getInstance().generateUuid();
                // The ad is shown on whichever activity is current after the delay, which may
                // differ from dialogActivity.
                provider.show(currentActivity, 304, new AppOpenAdCallback(this,adSessionId));
            });
            return;
        }
        // No ad is ready, so nothing is shown this time; a load is started for a later foreground
        // return.
        loadAppOpenAd();
    }


    /**
     * Needs a current activity and a connected VPN, otherwise it returns; only the VPN case is
     * logged. The listener ignores both load outcomes, so success shows up only through the next
     * isReady check in showAppOpenAd.
     */
    public void loadAppOpenAd() {
        if (currentActivity == null) {
            return;
        }
        if (VpnManager.getInstance().getConnectionState() != 3) {
            AppLog.logDebug("VPN not connected, not init ad");
            return;
        }
        AdProvider provider = AdProviderRouter.getInstance().getProvider(304);
        if (provider == null) return;
        provider.load(currentActivity, 304, new AdLoadListener() {
            @Override
            public void onAdLoaded(int position) {

            }

            @Override
            public void onAdFailedToLoad(int position, String errMsg) {

            }
        });
    }

    /**
     * False when there is no current activity; otherwise true unless its class name is in
     * excludedActivityNames.
     */
    public boolean shouldShowAd() {
        if (currentActivity == null) {
            return false;
        }
        String activityName = currentActivity.getClass().getName();
        return !excludedActivityNames.contains(activityName);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Registers both per-activity callbacks and process-wide lifecycle events; without the second,
     * onStart and onStop never run.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        // Leaving this ad SDK activity clears click state, as onStart also does on each foreground
        // return.
        if (activity.getClass().getName().equals(AudienceNetworkActivity.class.getName())) {
            AdConfigManager.getInstance().processClearClick();
        }
        // Cleared even when the destroyed activity was not the current one; until the next start
        // or resume sets it again, every ad method returns early.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Set on both start and resume, so it follows the activity that came to the front most
        // recently.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Click state is cleared on every foreground return, before any show decision is made.
        AdConfigManager.getInstance().processClearClick();
        if (currentActivity instanceof StartActivity){
            return;
        }
        showAppOpenAd();
    }

    /**
     * Going to the background while the VPN is still connecting sets the exiting flag, after which
     * showAppOpenAd returns early; this class never resets it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // 2: VPN connecting
        if (VpnManager.getInstance().getConnectionState() == 2) {
            AppLog.logError("STOP IN CON ING");
            AdConfigManager.getInstance().setExiting(true);
        }
    }

}
