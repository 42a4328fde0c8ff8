/*
 * Keeps one process-wide copy of VPN session state and feeds it from the state manager's LiveData
 * streams for traffic, connection state, connected time and current server. startObserving
 * registers those observers once, and stopObserving removes them so they can be registered again.
 * Each state change is reduced to an int (Testing or Connecting 2, Connected 3, Disconnecting 5,
 * anything else 1) and posted on the EventBus with its progress. Traffic rates and totals, the
 * current server and session timing are cached here for screens to read. loadServers serves the
 * server list from the local encrypted cache or the network, and observeServiceAvailability stops
 * the VPN and offers to end the app when the service is unavailable.
 */
package com.brarivik.swiferdount.vpn;

import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.calsalix.core.ServerListFetcher;
import vpn.sdk.api.ServerListCallback;
import com.calsalix.core.CalsalixStateManager;
import com.calsalix.core.VpnServiceLauncher;
import com.calsalix.core.beans.ServerGroup;
import com.calsalix.core.beans.CalsalixState;
import com.calsalix.core.beans.TrafficStats;
import com.calsalix.core.beans.VPNServer;
import com.calsalix.core.config.ServiceCodes;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.ad.AppOpenManager;
import com.brarivik.swiferdount.base.BaseActivity;
import com.brarivik.swiferdount.event.AppInfo;
import com.brarivik.swiferdount.event.ValueHolder;
import com.brarivik.swiferdount.model.VpnState;
import com.brarivik.swiferdount.page.main.MainActivity;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.AvailabilityChecker;
import com.brarivik.swiferdount.util.LocalRegionStore;
import com.brarivik.swiferdount.util.TimeFormatter;
import com.brarivik.swiferdount.utils.networks.NetworkUtils;
import com.brarivik.swiferdount.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VpnManager {
    public static VpnManager instance;
    /**
     * Starts at 1, the same value the state observer uses for any state it does not map.
     */
    private int connectionState = 1;
    private String uploadText, downloadText;
    private long uploadBytes, downloadBytes;
    private Observer<VPNServer> serverObserver;
    private Observer<TrafficStats> trafficObserver;
    private Observer<CalsalixState> stateObserver;
    private Observer<Long> timeObserver;
    public VPNServer currentServer;
    /**
     * lastServerEventTime debounces server events; the other three feed getSessionDuration.
     */
    private long connectedTime, sessionStartTime, accumulatedTime, lastServerEventTime;
    private boolean vpnAvailable = false, initialized = false;

    private VpnManager() {
    }

    /**
     * Saves the encrypted server data to LocalRegionStore whether or not liveData is given, so a
     * call with null only refreshes the stored cache.
     */
    private void fetchServers(MutableLiveData<List<ServerGroup>> liveData) {
        ServerListCallback callback = new ServerListCallback() {
            @Override
            public void onResult(int code, List<ServerGroup> data, String encryptedData, String iv) {
                AppLog.logDebug("Fetch: " + code);
                if (liveData != null) {
                    liveData.postValue(data);
                }
                LocalRegionStore
                        .getInstance()
                        .saveRegion(encryptedData, iv);
            }
        };
        ServerListFetcher.getInstance(VPNApp.getInstance()).fetchServerList(callback);
    }

    /**
     * Stops the VPN first, then shows a dialog whose callback finishes every activity and kills
     * this process.
     */
    private void handleVpnUnavailable(MainActivity activity) {
        VpnServiceLauncher.stopVpn(activity, ServiceCodes.CODE_NONE);

        ConfirmDialog.getInstance().show(activity, () -> {
            AppOpenManager.finishAllActivities();
            android.os.Process.killProcess(android.os.Process.myPid());
        });
    }

    public static VpnManager getInstance() {
        // The unsynchronized check skips the lock once the instance exists; the second check
        // inside the lock keeps two racing first callers from each creating one.
        if (instance == null)
            synchronized (VpnManager.class) {
                if (instance == null) {
                    instance = new VpnManager();
                }
            }
        return instance;
    }

    private List<ServerGroup> loadCachedServers() {
        String encryptedData = null, iv = null;
        // Both the encrypted text and its IV must be present; if either is missing the method
        // returns null without trying to decrypt.
        Map<String, String> map = LocalRegionStore.getInstance().buildParams();
        if (map != null) {
            encryptedData = map.get("localDT");
            iv = map.get("localV");
        }
        if (encryptedData != null && iv != null) {
            // A pair that can't be decrypted or parsed counts as no cache, so loadServers fetches.
            try {
                return ServerListFetcher.getInstance(VPNApp.getInstance()).decryptServerList(encryptedData, iv);
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    public String getUploadText() {
        // Returns an empty string instead of null before the first traffic update arrives.
        if (TextUtils.isEmpty(uploadText)) return "";
        return uploadText;
    }

    public void setTrafficText(long uploadRate, long downloadRate) {
        // Formatter.formatFileSize turns the byte count into a short, locale-aware size string;
        // unlike the notification, no per-second suffix is added here.
        String upload = Formatter.formatFileSize(
                VPNApp.getInstance(),
                uploadRate
        );

        String download = Formatter.formatFileSize(
                VPNApp.getInstance(),
                downloadRate
        );
        this.uploadText = upload;
        this.downloadText = download;
    }

    public long getUploadBytes() {
        return uploadBytes;
    }

    public void setTrafficBytes(long uploadBytes, long downloadBytes) {
        this.uploadBytes = uploadBytes;
        this.downloadBytes = downloadBytes;
    }

    public void startObserving() {
        // Guard so a second call cannot register a second copy of each observer.
        if (initialized) return;
        serverObserver = server -> {
            // Drops a server event that comes within 4000 ms of the last accepted one; for
            // example, accepted at 10000 and the next at 12500 gives a diff of 2500, which is
            // dropped. Only accepted events move lastServerEventTime.
            if (lastServerEventTime != 0) {
                long diff = SystemClock.elapsedRealtime() - lastServerEventTime;
                AppLog.logDebug("I-D: " + diff);
                if (diff < 4000) {
                    return;
                }
            }
            lastServerEventTime = SystemClock.elapsedRealtime();
            setCurrentServer(server);
            // A server with no region code is still stored as current, but it neither marks the
            // state as 3 nor posts an AppInfo event.
            if (server != null && !TextUtils.isEmpty(server.getRegionCode())) {
                setConnectionState(3);
                AppInfo appInfo = new AppInfo(server.getName(), server.getRegionCode(), server.getAddress());
                EventBus
                        .getDefault()
                        .post(appInfo);
            }
        };
        trafficObserver = trafficStats -> {
            setTrafficText(trafficStats.getTxRate(), trafficStats.getRxRate());
            setTrafficBytes(trafficStats.getTxTotal(), trafficStats.getRxTotal());
        };
        CalsalixStateManager
                .getInstance(VPNApp.getInstance())
                .getTrafficStats()
                .observeForever(trafficObserver);
        stateObserver = calsalixState -> {
            if (calsalixState == null) {
                AppLog.logError("Null Error.");
                return;
            }
            // The server observer is detached on every state change and put back only on
            // Connected, so server events are accepted only while connected.
            CalsalixStateManager manager = CalsalixStateManager.getInstance(VPNApp.getInstance());
            LiveData<VPNServer> live = manager.getCurrentServer();
            if (live != null && serverObserver != null) {
                live.removeObserver(serverObserver);
            }
            int state = calsalixState.getState();
            int progress = calsalixState.getProgress();
            AppLog.logDebug("State: " + state + ", Progress: " + progress);
            int finalState = 1;
            if (state == VpnState.Testing) {
                finalState = 2;
            } else if (state == VpnState.Connecting) {
                finalState = 2;
            } else if (state == VpnState.Connected) {
                finalState = 3;
                // Restamped on every Connected event; getSessionDuration uses it until a
                // connected-time tick sets sessionStartTime.
                connectedTime = SystemClock.elapsedRealtime();
                // observeForever counts as active, so this check stops a second registration; if
                // some other active observer is already on this LiveData, this one is not
                // attached.
                if (live != null && serverObserver != null && !live.hasActiveObservers()) {
                    //Avoid duplicated observer
                    live.observeForever(serverObserver);
                }
            } else if (state == VpnState.Disconnecting) {
                finalState = 5;
            }
            setConnectionState(finalState);
            ValueHolder holder = new ValueHolder(finalState, progress);
            EventBus
                    .getDefault()
                    .post(holder);
        };
        CalsalixStateManager
                .getInstance(VPNApp.getInstance())
                .getState()
                .observeForever(stateObserver);
        // While the state is 3, each tick stores the library's reported connected time and the
        // moment it arrived, so getSessionDuration can add the time elapsed since that tick.
        timeObserver = time -> {
            AppLog.logDebug("C-T: " + TimeFormatter.formatDuration(time));
            if (getConnectionState() == 3) {
                sessionStartTime = SystemClock.elapsedRealtime();
                accumulatedTime = time;
            }
        };
        CalsalixStateManager
                .getInstance(VPNApp.getInstance())
                .getConnectedTime()
                .observeForever(timeObserver);
        // Set only after all three registrations, which are made in this order so serverObserver
        // already exists when the state observer first runs.
        initialized = true;
    }

    public long getDownloadBytes() {
        return downloadBytes;
    }

    public MutableLiveData<List<ServerGroup>> loadServers(BaseActivity activity, boolean force) {
        MutableLiveData<List<ServerGroup>> liveData = new MutableLiveData<>();
        // The network is used directly when force is true or the cache is stale.
        boolean useCache = !force && LocalRegionStore.getInstance().isLocalCacheValid();
        if (useCache) {
            Observable.fromCallable(() -> {
                        List<ServerGroup> cached = loadCachedServers();
                        // RxJava 2 cannot emit null, so a missing or undecryptable cache becomes
                        // an empty list, which the subscriber treats as a cue to fetch.
                        return cached != null ? cached : new ArrayList<ServerGroup>();
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindToLifecycle())
                    .subscribe(data -> {
                        if (data != null && !data.isEmpty()) {
                            liveData.postValue(data);
                        } else {
                            fetchServers(liveData);
                        }
                    });
            // Runs alongside the cache read without a LiveData, so the stored cache is refreshed
            // for next time while the cached list is shown.
            fetchServers(null);
        } else {
            fetchServers(liveData);
        }
        return liveData;
    }

    public VPNServer getCurrentServer() {
        return currentServer;
    }

    public void setConnectionState(int state) {
        connectionState = state;
        // Entering the value 3 zeroes the byte totals, so they count from the start of this
        // connection.
        if (state == 3) {
            uploadBytes = downloadBytes = 0L;
        }
    }

    public void observeServiceAvailability(MainActivity activity) {
        VPNApp
                .getInstance()
                .isServiceAvailableAsLiveData()
                .observe(activity, serviceAvailable -> {
                    // Service availability counts only when the device also has a network and
                    // AvailabilityChecker agrees; any false value leads to handleVpnUnavailable on
                    // each such emission.
                    boolean isAvailableFinal =
                            serviceAvailable
                                    && NetworkUtils.isNetworkAvailable(activity)
                                    && AvailabilityChecker.isAvailable();
                    vpnAvailable = isAvailableFinal;
                    if (!vpnAvailable) {
                        handleVpnUnavailable(activity);
                    }
                });
    }

    public String getDownloadText() {
        if (TextUtils.isEmpty(downloadText)) return "";
        return downloadText;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public long getSessionDuration(boolean reset) {
        AppLog.logError("T1: " + sessionStartTime + ",T2: " + connectedTime + ",T3: " + accumulatedTime);
        // Returns 0 when neither a Connected event nor a connected-time tick has set a start time.
        if (sessionStartTime <= 0 && connectedTime <= 0) return 0L;
        long currentTime = SystemClock.elapsedRealtime();
        long duration;
        // Without a tick, the duration counts from the Connected event: connectedTime 50000,
        // accumulatedTime 0 and now 80000 give 30000. After a tick at 100000 that reported 60000,
        // a call at 101500 gives 1500 + 60000 = 61500.
        if (sessionStartTime <= 0) {
            duration = (currentTime - connectedTime) + accumulatedTime;
        } else {
            duration = (currentTime - sessionStartTime) + accumulatedTime;
        }
        AppLog.logError("Df: " + duration);
        if (reset) {
            // A reset makes later calls return 0 until new state events arrive.
            sessionStartTime = connectedTime = accumulatedTime = 0L;
        }
        return duration;
    }

    public boolean isVpnAvailable() {
        return vpnAvailable;
    }

    public void setCurrentServer(VPNServer currentServer) {
        // A null server is ignored, so the last known server stays current.
        if (currentServer == null) return;
        this.currentServer = currentServer;
    }

    public void stopObserving() {
        if (!initialized) return;
        // Cleared first so startObserving can register fresh observers after this; the fields are
        // nulled so the old lambdas are not kept.
        initialized = false;
        CalsalixStateManager manager = CalsalixStateManager.getInstance(VPNApp.getInstance());
        manager.getTrafficStats().removeObserver(trafficObserver);
        manager.getState().removeObserver(stateObserver);
        manager.getConnectedTime().removeObserver(timeObserver);
        manager.getCurrentServer().removeObserver(serverObserver);
        trafficObserver = null;
        stateObserver = null;
        timeObserver = null;
        serverObserver = null;
    }
}
