/*
 * Holds the parsed ad configuration plus a few pieces of state shared by the providers.
 * parseConfig optionally decrypts the text, parses it with Gson, and replaces the current config
 * only when the result has a package name; getPlacement then serves placement lookups to the
 * providers and the router. The showing flag, set by ad callbacks, turns on at once but turns off
 * a second later on the main thread. Clear-click records and the exiting flag live in PrefsStore
 * rather than in fields, and saveConfigFile writes config text to local storage off the main
 * thread.
 */
package com.brarivik.swiferdount.ad.manager;

import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.ad.model.AdModels;
import com.brarivik.swiferdount.analytics.ReportManager;
import com.brarivik.swiferdount.util.AesCipher;
import com.brarivik.swiferdount.util.AppLog;
import com.brarivik.swiferdount.util.LocalRegionStore;
import com.brarivik.swiferdount.util.PrefsStore;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 广告配置解析类
 */
public class AdConfigManager {

    private static AdConfigManager instance;

    // 配置信息
    private AdModels.AdConfig config;

    private AtomicBoolean showing = new AtomicBoolean(false);

    private AdConfigManager() {

    }

    public static AdConfigManager getInstance() {
        if (instance == null) {
            synchronized (AdConfigManager.class) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public void saveConfigFile(String content) {
        // On the main thread the write is deferred 100 ms and moved to an io thread. On any other
        // thread it runs synchronously on the caller's thread.
        boolean isMainThread = Looper.getMainLooper().getThread() == Thread.currentThread();
        if (isMainThread) {
            Observable.timer(100, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribe(l -> LocalRegionStore.getInstance().writeFile(content, "default.config"));
        } else {
            LocalRegionStore.getInstance().writeFile(content, "default.config");
        }
    }

    public void recordClearClick(int placement, int event, String ticket) {
        // 记录格式： 时间点#广告位#ticket
        String record = System.currentTimeMillis() + "#" + placement + "#"+ ticket;
        // Only one record is kept, because each call overwrites the previous one under the same
        // key; the event argument is not stored.
        PrefsStore.put("CLEAR_CLICK", record);
    }

    /**
     * 根据广告位获取广告对象
     *
     * @param placement 广告位置
     */
    public AdModels.AdPlacement getPlacement(int placement) {
        // Returns null before any accepted parse, when the placements map is missing or empty, or
        // when the id has no entry.
        if (config == null) {
            return null;
        }
        Map<Integer, AdModels.AdPlacement> placements = config.placements;
        if (placements == null || placements.isEmpty()) {
            return null;
        }
        return placements.get(placement);
    }

    public void setShowing(boolean show){
        if (show){
            showing.set(true);
            AppLog.logError("Show to true");
        }else{
            // The reset runs on the main thread 1000 ms later. A setShowing(true) that arrives
            // within that window is overwritten to false when the timer fires.
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        showing.set(false);
                        AppLog.logError("Show to false");
                    });
        }
    }

    public boolean isShowing(){
        return showing.get();
    }

    public boolean isExiting(){
        Boolean result = (Boolean) PrefsStore.get("exit_con_ing", false);
        if (result){
            AppLog.logDebug("Exit Connect");
        }
        // A true value is returned to this caller and cleared a second later, so the flag reads
        // true only briefly after setExiting(true); each true read schedules another clear.
        if (result){
            Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(l -> {
                        setExiting(false);
                        AppLog.logError("Updated exiting: false");
                    });
        }
        return result;
    }

    public void removeClearClick(int reason) {
        PrefsStore.remove("CLEAR_CLICK");
    }

    public void processClearClick() {
        // 1.获取清理点击
        String recordInfo = (String) PrefsStore.get("CLEAR_CLICK", "");
        if (TextUtils.isEmpty(recordInfo)) {
            return;
        }

        // 2.如果有，判断还是否在有效期内(5分钟以内)
        String[] infos = recordInfo.split("#");
        // Exactly three '#'-separated parts are required, so a ticket containing '#' makes this
        // return and leaves the record stored.
        if (infos == null || infos.length != 3) {
            return;
        }

        // A non-numeric time or placement field throws NumberFormatException out of this method.
        long timeStamp = Long.parseLong(infos[0]);
        int placement = Integer.parseInt(infos[1]);
        String ticket = infos[2];
        long current = System.currentTimeMillis();

        // Invalid values also return without removing the record.
        if (timeStamp <= 0 || placement < 0 || TextUtils.isEmpty(ticket)) {
            return;
        }

        // 300000 ms is five minutes, measured on the wall clock, which a reboot does not reset.
        if (current - timeStamp >= 300000) {
            // For example, a record made at 1,000,000 ms and checked at 1,200,000 ms is 200,000 ms
            // old and gets reported; at 300,000 ms or more it is discarded unreported.
            removeClearClick(4);
            return;
        }
        // 上报点击
        ReportManager.getInstance().reportAd(placement, 3, ticket);
        // Removing the record after reporting means this method reports each stored click at most
        // once.
        removeClearClick(6);
    }

    /**
     * 解析广告配置
     *
     * @param content       广告配置内容
     * @param isFromLocal   是否来自本地
     * @param isEncrypted   是否需要先解密
     */
    public void parseConfig(String content, boolean isFromLocal, boolean isEncrypted) {
        // Empty input, a null parse result or a config without packageName all leave the previous
        // config in place.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (isEncrypted) { // 需要先解密
            // The key comes from string resources, and isFromLocal affects only logging.
            content = AesCipher.decryptText(VPNApp.getInstance().getString(R.string.app_secret_key), content);
            AppLog.logError("Local: " + isFromLocal);
            AppLog.logDebug("Parser Config: " + content);
        }

        // The anonymous TypeToken subclass carries the target type, and malformed JSON throws from
        // fromJson rather than returning null.
        AdModels.AdConfig config = new Gson().fromJson(content, new TypeToken<AdModels.AdConfig>() {
        }.getType());

        if (config == null) {
            return;
        }

        if (TextUtils.isEmpty(config.packageName)) {
            return;
        }

        this.config = config;
    }

    public void setExiting(boolean exiting){
        PrefsStore.put("exit_con_ing", exiting);
    }
}
