/*
 * Sets up the application when its process starts. onCreate stores the shared instance and
 * context, records a start time, starts an asynchronous load of bypass package names from the
 * database, and creates the notification channel. When FirstRunChecker reports another process it
 * stops there; otherwise it also registers AppOpenManager, initialises the ad SDKs, fetches the
 * advertising id and starts the status and usage trackers. The overrides supply the main activity
 * class, the app name, the bypass package set, the foreground notification and fixed values.
 * bypassPackages is shared between getAppsBypassPackageName and the database load, which refills
 * it on the main thread.
 */
package com.brarivik.swiferdount;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.calsalix.core.ForegroundNotificationProvider;
import com.calsalix.core.CalsalixApplication;
import com.calsalix.core.coreservice.bg.VpnService;
import com.brarivik.swiferdount.ad.AppOpenManager;
import com.brarivik.swiferdount.ad.facebook.FacebookSdkInitializer;
import com.brarivik.swiferdount.ad.admob.AdHelper;
import com.brarivik.swiferdount.analytics.AppSettings;
import com.brarivik.swiferdount.analytics.AppStatusTracker;
import com.brarivik.swiferdount.analytics.AppUsageTracker;
import com.brarivik.swiferdount.dao.AppDatabaseHolder;
import com.brarivik.swiferdount.dao.AppInfoEntity;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.FirstRunChecker;
import com.brarivik.swiferdount.util.PrefsStore;
import com.brarivik.swiferdount.util.context.AppContextHolder;
import com.brarivik.swiferdount.vpn.VpnNotification;

import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VPNApp extends CalsalixApplication {
    /**
     * Set in onCreate; createNotificationChannel reads it, so it must be assigned before that
     * call.
     */
    private static VPNApp instance;
    /**
     * Filled by initBypassPackages and also created on demand by getAppsBypassPackageName,
     * whichever runs first.
     */
    private Set<String> bypassPackages;

    /**
     * AdHelper.initialize runs off the calling thread after at least 10 ms.
     * FacebookSdkInitializer.initialize runs at once on the calling thread, so the two may overlap.
     */
    private void initAdSdks() {

        Observable.timer(10, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribe((tick) -> AdHelper.initialize(this));

        FacebookSdkInitializer.initialize(this);
    }

    /**
     * Reads the package name of every stored AppInfoEntity on an io thread, then copies the names
     * into bypassPackages on the main thread. A null or empty result leaves an empty set, and a
     * repeated package name appears only once.
     */
    private void initBypassPackages() {
        Observable.fromCallable(() -> {
                    Set<String> bypassPackages = new LinkedHashSet<>();

                    List<AppInfoEntity> entities = AppDatabaseHolder.getDatabase().appInfoDao().getAllAppInfos();
                    if (entities != null && !entities.isEmpty()) {
                        for (AppInfoEntity entity : entities) {
                            bypassPackages.add(entity.getPackageName());
                        }
                    }

                    return bypassPackages;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(set -> {
                    if (bypassPackages == null) {
                        bypassPackages = new LinkedHashSet<>();
                    }
                    // The existing set is cleared and refilled rather than replaced, so a set
                    // already returned by getAppsBypassPackageName also sees the loaded names.
                    bypassPackages.clear();
                    bypassPackages.addAll(set);

                    AppLog.logDebug("Not using VPN app size: " + bypassPackages.size());

                });
    }

    public static VPNApp getInstance() {
        if (instance == null) {
            instance = new VPNApp();
        }
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    /**
     * The lookup runs on an io thread after a 50 ms timer. When one of the three caught exceptions
     * occurs, the trace is printed and no id is stored, so a later process start tries again.
     */
    private void getAdvertisingIdInfo() {
        //如果已保存则不重复获取了
        String advertisingId = (String) PrefsStore.get("ID_V", "");
        if (!TextUtils.isEmpty(advertisingId)) {
            return;
        }

        Observable.timer(50, TimeUnit.MILLISECONDS).
                observeOn(Schedulers.io()).subscribe((tick) -> {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());

                String id = adInfo.getId();
                AppLog.logDebug("ID_V: " + id);

                if (!TextUtils.isEmpty(id)) {
                    //只保存有效的数据
                    PrefsStore.put("ID_V", id);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesRepairableException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public Class<?> getActionActivityClass() {
        return MainActivity.class;
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public String getCnl() {
        return "gp";
    }

    /**
     * Never returns null. If the database load has not delivered yet, callers get an empty
     * HashSet, which that load later clears and refills in place.
     */
    @Override
    public Set<String> getAppsBypassPackageName() {
        if (null == bypassPackages) {
            bypassPackages = new HashSet<>();
        }
        return bypassPackages;
    }

    @Override
    public ForegroundNotificationProvider onCoreServiceNeedStartForeground(VpnService coreService) {
        return new VpnNotification(coreService);
    }

    @Override
    public int getPublishSeconds() {
        return 0;
    }

    @Override
    public boolean getDebug() {
        return false;
    }

    /**
     * Order matters here: instance is assigned before createNotificationChannel, which reads it.
     * The bypass load and the notification channel are set up in every process.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        instance = VPNApp.this;
        AppContextHolder.setAppContext(this);
        // START_T is recorded only in the main process. elapsedRealtime counts from boot, so
        // the value is not comparable across reboots.
        boolean otherProcess = FirstRunChecker.isOtherProcess();
        if (!otherProcess) {
            PrefsStore.put("START_T",
                    SystemClock.elapsedRealtime());
        }
        AppSettings.init(VPNApp.this, getString(R.string.settings_key));

        initBypassPackages();

        createNotificationChannel();

        // In any other process, ads, the advertising id and the trackers are not started.
        if (otherProcess) {
            return;
        }

        AppOpenManager.getInstance().register(this);

        initAdSdks();

        getAdvertisingIdInfo();

        AppStatusTracker.start(VPNApp.this,
                getString(R.string.status_key));
        AppUsageTracker.getInstance().track(VPNApp.this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void createNotificationChannel() {
        //用于后台前台服务的通知
        NotificationManager notificationManager =
                (NotificationManager) instance.getSystemService(
                        Context.NOTIFICATION_SERVICE);

        // Notification channels exist only from API 26 onward, so on older versions no channel is
        // created.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(VpnNotification.CHANNEL_ID,
                    VpnNotification.STATUS_TITLE, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
