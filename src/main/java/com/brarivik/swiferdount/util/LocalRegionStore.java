/*
 * Keeps a cached data blob and its "localV" value. The value and the moment it was saved go into
 * PrefsStore under "localV" and "localVST", while the blob is written to local_regions.data in the
 * app's files directory. loadDefaultRegions fills this cache from a string resource and a bundled
 * asset whenever the cache is missing or stale. saveRegion replaces the cache with new data, and
 * buildParams reads both halves back into a key/value map. isLocalCacheValid joins the halves by
 * requiring both a fresh timestamp and an existing file.
 */
package com.brarivik.swiferdount.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.brarivik.swiferdount.R;
import com.brarivik.swiferdount.VPNApp;
import com.brarivik.swiferdount.base.config.AppConfig;
import com.brarivik.swiferdount.util.context.AppContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class LocalRegionStore {

    /**
     * Name of the cache file inside getFilesDir(). readFile, writeFile and copyAssetToFile take
     * their own file-name parameter, which hides this field inside those methods.
     */
    private static String fileName = "local_regions.data";
    /**
     * Created eagerly. The constructor is private, so getInstance is the only way to reach it.
     */
    private static LocalRegionStore instance = new LocalRegionStore();

    private LocalRegionStore() {
    }

    private void saveLocalRegion(String regions) {
        // elapsedRealtime counts from device boot, so the stored stamp can only be compared within
        // the same boot. isLocalCacheValid treats a current clock below it as expired.
        long flag = SystemClock.elapsedRealtime();
        PrefsStore.put("localVST", flag);
        PrefsStore.put("localV", regions);
    }


    public static LocalRegionStore getInstance() {
        return instance;
    }


    private String getLocalRegion() {
        return (String) PrefsStore.get("localV", "");
    }


    /**
     * Returns the whole file decoded with the platform default charset. If the file is missing or
     * a read fails, it returns whatever was read so far, which is "" when nothing was read, and
     * never null.
     */
    public String readFile(String fileName) {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        String path = AppContextHolder.getAppContext().getFilesDir().getPath();
        FileInputStream is = null;
        try {
            File f = new File(path, fileName);
            is = new FileInputStream(f);
            int len = 0;
            byte buffer[] = new byte[1024];
            while ((len = is.read(buffer)) != -1) {
                sb.write(buffer, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    /**
     * data is assigned only after the full read, so a failed open or read returns null.
     * copyAssetToFile checks for that with TextUtils.isEmpty.
     */
    public String readAsset(String fileName) {
        InputStream in = null;
        ByteArrayOutputStream baos = null;
        String data = null;
        try {
            in = VPNApp.getInstance().getAssets().open(fileName);
            baos = new ByteArrayOutputStream();
            int len = 0;
            byte buffer[] = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            data = baos.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * The stream is opened without append, so the file is replaced each time. A null data throws
     * inside the try and is only logged.
     */
    public void writeFile(String data, String fileName) {
        FileOutputStream fos = null;
        try {
            String path = AppContextHolder.getAppContext().getFilesDir().getPath();
            File fext = new File(path);
            if (!fext.exists()) {
                fext.mkdirs();
            }
            fos = new FileOutputStream(new File(path, fileName));
            fos.write(data.getBytes());
            fos.close();
        } catch (Exception e) {
            AppLog.logError("error data...");
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The cache counts as valid only if all of these hold: a stamp was saved, it is younger than
     * AppConfig.cacheExpiryMs, it is not ahead of the clock, and the file exists. Example: saved
     * at 1,000,000 ms and read at 900,000 ms after a reboot gives cur < beg, so the cache is
     * invalid.
     */
    public boolean isLocalCacheValid() {
        long beg = (Long) PrefsStore.get("localVST", 0l);
        long cur = SystemClock.elapsedRealtime();
        if (beg == 0) {
            return false;
        }
        if (cur - beg >= AppConfig.cacheExpiryMs || cur < beg) {
            return false;
        }
        String path = AppContextHolder.getAppContext().getFilesDir().getPath();
        File file = new File(path, fileName);
        if (!file.exists()) {
            AppLog.logDebug("Local File not exist");
            return false;
        }
        return true;
    }

    public void loadDefaultRegions() {
        if (isLocalCacheValid()) {
            AppLog.logDebug("Raw Local exist");
            return;
        }
        // This resource supplies the value stored under "localV". If the resource is empty,
        // nothing is seeded.
        String informations = VPNApp.getInstance().getString(R.string.donut_daily_log);
        if (TextUtils.isEmpty(informations)) {
            return;
        }
        // The prefs are written before the file copy. If the asset cannot be read, the stamp is
        // still fresh, and only the file-exists check makes later validity checks fail.
        saveLocalRegion(informations);
        copyAssetToFile("donut.log", fileName);
    }


    public void copyAssetToFile(String fileName, String fName) {
        String data = readAsset(fileName);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        writeFile(data, fName);
    }

    /**
     * Returns null rather than an empty map when no "localV" value is stored. Otherwise "localDT"
     * holds the file contents, which may be "" if the file is missing.
     */
    public Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        String regionVersion = getLocalRegion();
        if (regionVersion == null || regionVersion.isEmpty()) {
            return null;
        }
        params.put("localV", regionVersion);
        String localData = readFile(fileName);
        params.put("localDT", localData);
        return params;
    }


    /**
     * Both arguments must be non-empty, or the existing cache is left untouched. Saving writes a
     * new stamp, which restarts the expiry window.
     */
    public void saveRegion(String data, String region) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if (TextUtils.isEmpty(region)) {
            return;
        }
        saveLocalRegion(region);
        writeFile(data, fileName);
    }
}
