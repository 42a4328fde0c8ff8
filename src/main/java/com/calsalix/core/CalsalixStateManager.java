/*
 * Mirrors the VPN core's status, traffic and remaining time into LiveData for the app. The
 * constructor binds to ServiceManager, registers one callback stub for status reports, asks for
 * traffic updates every second and wires timeLeft to follow connectedLive. Status and traffic
 * arrive through the stub's onStatus and onTrafficUpdate. Connected time, current server and the
 * time limit are fetched on demand through vpnClient.connect, and each such call gets its own
 * LiveData. A DisconnectListener added to vpnClient calls registerCallback again.
 */
package com.calsalix.core;

import app.compat.Logger;

import vpn.core.ipc.CoreServiceCallback;
import vpn.core.ipc.ServiceManager;

import android.content.Context;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import vpn.core.arch.lifecycle.LiveDataUtils;
import base.util.os.thread.ThreadUtils;

import com.calsalix.core.beans.CalsalixState;
import com.calsalix.core.beans.TrafficStats;
import com.calsalix.core.beans.VPNServer;

/**
 * Process-wide holder that mirrors the VPN core's state, traffic and time left into LiveData. A
 * single IPC callback feeds it.
 */
public class CalsalixStateManager {
    private final static String TAG = "CalsalixStateManager";

    private static CalsalixStateManager instance;

    private ServiceManager vpnClient;

    private boolean connected;
    private CalsalixState state;

    private MutableLiveData<Boolean> connectedLive = new MutableLiveData<>();
    private MutableLiveData<CalsalixState> stateLive = new MutableLiveData<>();

    private MutableLiveData<TrafficStats> trafficLive = new MutableLiveData<>();
    private MediatorLiveData<Long> timeLeft;

    private ServiceManager.DisconnectListener connectionListener = this::registerCallback;

    /**
     * One stub serves both registerCallback and startTrafficUpdates, so status and traffic reports
     * share it.
     */
    private CoreServiceCallback vpnCallback = new CoreServiceCallback.CoreServiceCallbackStub() {
        @Override
        public void onTrafficUpdate(long profileId, TrafficStats stats) {
            Logger.info(TAG, "trafficUpdated" + '@' + "profileId: " + profileId + ", rxRate: " + stats.getRxRate() + ", txRate: " + stats.getTxRate() + ", rxTotal: " + stats.getRxTotal() + ", txTotal: " + stats.getTxTotal());
            // Only reports for profile 0 reach trafficLive; others are logged and dropped.
            if (profileId == 0) {
                // setValue is allowed only on the main thread, so reports arriving on other
                // threads go through postValue, which delivers the value later on the main thread.
                if (ThreadUtils.isMainThread()) {
                    trafficLive.setValue(stats);
                } else {
                    trafficLive.postValue(stats);
                }
            }
        }

        @Override
        public void onStatus(long profileId, int state, int errorCode, int progress) {
            Logger.info(TAG, "stateChanged" + '@' + "profileId: " + profileId + ", state: " + state + ", errCode: " + errorCode + ", progress: " + progress);
            // state 4 is the connected state
            connected = state == 4;

            CalsalixStateManager.this.state = new CalsalixState(state, errorCode, progress);

            // connectedLive feeds timeLeft's mediator, so a change here either triggers a refresh
            // or resets timeLeft to 0.
            if (ThreadUtils.isMainThread()) {
                connectedLive.setValue(state == 4);
                stateLive.setValue(new CalsalixState(state, errorCode, progress));
            } else {
                connectedLive.postValue(state == 4);
                stateLive.postValue(new CalsalixState(state, errorCode, progress));
            }
        }
    };

    private CalsalixStateManager(@NonNull Context ctx) {
        // The application context is taken so the process-wide singleton holds no reference to the
        // caller's own context.
        vpnClient = ServiceManager.getInstance(ctx.getApplicationContext());
        vpnClient.addListener(connectionListener);

        // Callback registration and the traffic subscription each make their own connect request.
        // timeLeft is set up last, and its mediator only reacts to connectedLive once timeLeft has
        // an active observer.
        registerCallback();
        subscribeStats();

        setupTimeLeftSource();
    }

    /**
     * Reads the millis left from the service into timeLeft. With no proxy or on RemoteException no
     * value is set, so timeLeft keeps its previous value.
     */
    private void refreshTimeLeft() {
        vpnClient.connect(proxy -> {
            if (proxy == null)
                return;

            try {
                // setValue requires the main thread, so this relies on connect delivering the
                // proxy there; the same holds for the other on-demand getters.
                timeLeft.setValue(proxy.getTimeLeftMillis());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * timeLeft follows connectedLive: true triggers a fetch, while false or null resets it to 0.
     */
    private void setupTimeLeftSource() {
        timeLeft = new MediatorLiveData<>();
        timeLeft.addSource(connectedLive, connected -> {
            if (connected != null && connected) {
                refreshTimeLeft();
            } else {
                timeLeft.setValue(0L);
            }
        });
    }

    public static synchronized CalsalixStateManager getInstance(@NonNull Context ctx) {
        if (instance == null) {
            instance = new CalsalixStateManager(ctx);
        }
        return instance;
    }

    private void subscribeStats() {
        // Reports then arrive in vpnCallback.onTrafficUpdate every 1000 ms; a RemoteException is
        // only logged and leaves no subscription in place.
        vpnClient.connect(proxy -> {
            if (proxy == null)
                return;

            try {
                final long INTERVAL_MILLIS = 1000;
                proxy.startTrafficUpdates(vpnCallback, INTERVAL_MILLIS);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Also run by the DisconnectListener, so each call registers the same stub again; a missing
     * proxy skips registration silently.
     */
    private void registerCallback() {
        vpnClient.connect(proxy -> {
            if (proxy == null)
                return;

            try {
                proxy.registerCallback(vpnCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns a fresh LiveData per call. It gets no value if no proxy is available, 0 when the
     * call fails, and otherwise the connected millis.
     */
    public LiveData<Long> getConnectedTime() {
        final MutableLiveData<Long> data = new MutableLiveData<>();
        vpnClient.connect(proxy -> {
            if (proxy == null)
                return;

            try {
                data.setValue(proxy.getConnectedMillis());
            } catch (RemoteException e) {
                e.printStackTrace();
                data.setValue(0L);
            }
        });
        return data;
    }

    /**
     * Returns a fresh LiveData per call. It gets no value without a proxy, null when the call
     * fails, and otherwise the server the service reports.
     */
    public LiveData<VPNServer> getCurrentServer() {
        final MutableLiveData<VPNServer> data = new MutableLiveData<>();
        vpnClient.connect(proxy -> {
            if (proxy == null)
                return;

            try {
                data.setValue(proxy.getServer());
            } catch (RemoteException e) {
                e.printStackTrace();
                data.setValue(null);
            }
        });
        return data;
    }

    /**
     * Emits false when there is no proxy or the call fails. timeLeft is refreshed after any outcome
     * except a missing proxy.
     */
    public LiveData<Boolean> extendTimeLimit(int minutes) {
        final MutableLiveData<Boolean> data = new MutableLiveData<>();
        vpnClient.connect(proxy -> {
            if (proxy == null) {
                data.setValue(false);
                return;
            }

            try {
                proxy.extendTimeLimit(minutes);
                data.setValue(true);
            } catch (RemoteException e) {
                e.printStackTrace();
                data.setValue(false);
            }
            refreshTimeLeft();
        });
        return data;
    }

    public LiveData<TrafficStats> getTrafficStats() {
        return LiveDataUtils.toReadOnly(trafficLive);
    }

    /**
     * Like getTrafficStats, this hands out a read-only view; a new observer receives the latest
     * status already set.
     */
    public LiveData<CalsalixState> getState() {
        return LiveDataUtils.toReadOnly(stateLive);
    }

    /**
     * Every call starts a new fetch before returning the shared timeLeft, so observers get a fresh
     * value even while connectedLive is unchanged.
     */
    public LiveData<Long> getTimeLeft() {
        refreshTimeLeft();
        return LiveDataUtils.toReadOnly(timeLeft);
    }
}
