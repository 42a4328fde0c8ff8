/*
 * View model behind the splash screen: it loads the ad configuration, picks an ad placement from
 * the VPN connection state, and preloads, checks and shows the app-open ad through the provider
 * the router returns for that placement. StartActivity calls ensureDefaultConfig on an io thread
 * before it posts preloadAd to the UI thread, and it polls isAdReady before it calls showOpenAd.
 * showOpenAd reports the open, click and close of one showing under a single generated id and
 * starts loading the next ad after each close. The report methods start the upload scheduler and
 * send a startup timing event.
 */
package com.brarivik.swiferdount.page.start;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.ad.listener.AdLoadListener;
import com.brarivik.swiferdount.ad.listener.AdShowListener;
import com.brarivik.swiferdount.ad.manager.AdConfigManager;
import com.brarivik.swiferdount.ad.manager.AdProvider;
import com.brarivik.swiferdount.ad.manager.AdProviderRouter;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.analytics.UploadScheduler;
import com.brarivik.swiferdount.base.BaseViewModel;
import com.brarivik.swiferdount.base.RequestExecutor;
import com.brarivik.swiferdount.model.VPNParameters;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.LocalRegionStore;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.context.AppContextHolder;
import com.brarivik.swiferdount.vpn.VpnManager;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

public class StartActivityModel extends BaseViewModel<RequestExecutor> {
    public StartActivityModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Maps connection state 1 to placement 310 and state 3 to 309; any other state gives -1, which
     * is still passed to the router, so each ad method below goes through the same lookup and
     * null-provider check.
     */
    private int getAdPlacementId() {
        int placement;
        int connectionState = VpnManager.getInstance().getConnectionState();
        if (connectionState == 1) {
            placement = 310;
        } else if (connectionState == 3) {
            placement = 309;
        } else {
            placement = -1;
        }
        return placement;
    }

    /**
     * Reads fileName through LocalRegionStore and parses it with both flags true; an empty or null
     * result leaves the current config as it is.
     */
    public void applyConfig(String fileName) {
        String json = LocalRegionStore.getInstance().readFile(fileName);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        AdConfigManager.getInstance().parseConfig(json, true, true);
    }

    /**
     * 确保本地默认广告配置文件
     */
    public void ensureDefaultConfig() {
        String fileName = "default.config";
        String filePath = AppContextHolder.getAppContext().getFilesDir().getPath();
        // Once the asset has been copied into the files directory, later launches take this branch
        // and read that copy instead of the bundled asset.
        if (new File(filePath, fileName).exists()) {
            applyConfig(fileName);
            return;
        }
        // 如果本地没有默认的广告配置, 使用应用内默认配置
        loadConfigFromAssets(fileName, true);
        // 复制到files目录
        LocalRegionStore.getInstance().copyAssetToFile(fileName, fileName);
    }

    /**
     * Reads the whole asset into memory in 1024-byte chunks and decodes it with
     * ByteArrayOutputStream.toString(), which uses the platform default charset; bForce becomes
     * parseConfig's third argument.
     */
    public void loadConfigFromAssets(String fileName, boolean bForce) {
        String json = null;
        AssetManager assetManager = VPNApp.getInstance().getAssets();
        InputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = assetManager.open(fileName);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            json = outputStream.toString();
        } catch (IOException e) {
            // An open or read failure leaves json null, so the method returns below without
            // parsing anything.
            e.printStackTrace();
        } finally {
            // Both streams are closed even after a failure; an error while closing is only
            // printed.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(json)) {
            return;
        }
        AdConfigManager.getInstance().parseConfig(json, true, bForce);
    }

    /**
     * Shows the ad for the current placement; listener is the close path and action the optional
     * timeout path, which is scheduled only when isFirst is true.
     */
    public void showOpenAd(StartActivity activity, Listener listener, Action action, boolean isFirst) {
        int placementId = getAdPlacementId();

        AdProvider provider = AdProviderRouter.getInstance().getProvider(placementId);
        // With no provider the listener fires at once, so the caller still moves on instead of
        // waiting for a close that never comes.
        if (provider == null) {
            AppLog.logError(placementId + ", no config");
            if (listener != null)
                listener.onChanged();
            return;
        }
        // One id per showing, passed to each reportAd call below, so the open (0), click (1) and
        // close (2) reports of the same ad share it.
        String adUuid = VPNParameters.getInstance().generateUuid();
        provider.show(activity, placementId, new AdShowListener() {

            @Override
            public void onAdOpened(int placementId) {
                AppLog.logDebug(placementId + ", show");
                ReportManager.getInstance().reportAd(placementId, 0, adUuid);

                if (isFirst && action != null) {
                    // Bound to the activity until it is destroyed, as the ad's own screen stops it
                    // while the ad shows.
                    Observable.timer(3L, TimeUnit.SECONDS)
                            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (action != null) {
                                    action.invoke();
                                }
                            });
                }
            }

            @Override
            public void onAdClosed(int placementId, boolean auto, boolean isCompleted) {
                AppLog.logDebug(placementId + ", close, auto: " + auto);
                // Closes flagged auto are not reported; only a close with auto false sends code 2.
                if (!auto) {
                    ReportManager.getInstance().reportAd(placementId, 2, adUuid);
                }
                // 广告关闭, 重新加载广告;
                preloadAd(activity);
                // 广告关闭, 返回;
                if (listener != null) {
                    // The reload is started before the listener runs, so the next ad begins
                    // loading even though StartActivity leaves for MainActivity in this callback.
                    listener.onChanged();
                }
            }

            @Override
            public void onAdClicked(int placementId) {
                AppLog.logDebug(placementId + ", click");
                // 广告被点击;
                ReportManager.getInstance().reportAd(placementId, 1, adUuid);
            }
        });
    }

    public void reportStart() {
        // Starts the upload scheduler with this view model's request executor.
        UploadScheduler.getInstance().start(getExecutor());
    }

    public boolean isAdReady() {

        int placementId = getAdPlacementId();

        AdProvider provider = AdProviderRouter.getInstance().getProvider(placementId);
        // A missing provider counts as not ready, so the splash ticker keeps counting toward its
        // 4000 ms fallback.
        if (provider == null) {
            AppLog.logDebug(placementId + ", null");
            return false;
        }
        return provider.isReady(placementId);
    }

    public void preloadAd(Context context) {

        int placementId = getAdPlacementId();

        AdProvider provider = AdProviderRouter.getInstance().getProvider(placementId);
        if (provider == null) {
            AppLog.logDebug(placementId + ", null");
            return;
        }

        // The load listener only logs; readiness is later polled through isAdReady rather than
        // pushed to the activity.
        provider.load(context, placementId, new AdLoadListener() {

            @Override
            public void onAdLoaded(int placementId) {
                AppLog.logDebug(placementId + ", loaded()");
            }

            @Override
            public void onAdFailedToLoad(int placementId, String message) {
                AppLog.logError(placementId + ", failedLoad: " + message);
            }
        });
    }

    public void reportStartDuration() {
        // Reads the stored START_T (0 when absent) and records the current elapsed-realtime clock
        // under START_T_END, then sends event 120 with startTime as its last argument.
        long startTime = (Long) PrefsStore.get("START_T", 0L);
        PrefsStore.put("START_T_END", SystemClock.elapsedRealtime());

        ReportManager.getInstance().reportEvent(
                120,
                "",
                0,
                0L,
                startTime);
    }
}
