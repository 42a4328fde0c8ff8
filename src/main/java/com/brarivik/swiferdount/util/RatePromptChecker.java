/*
 * Decides whether the rating prompt should appear, using two static flags plus timestamps and
 * counters read through PrefsStore.
 */
package com.brarivik.swiferdount.util;

public class RatePromptChecker {

    /**
     * Created lazily by getInstance, which uses a null check inside a class-level lock.
     */
    private static RatePromptChecker instance = null;

    private static boolean promptEnabled = true;

    private static boolean rated = false;


    private RatePromptChecker() {
    }


    public static RatePromptChecker getInstance() {
        if (instance == null) {
            synchronized (RatePromptChecker.class) {
                if (instance == null) {
                    instance = new RatePromptChecker();
                }
            }
        }
        return instance;
    }



    /**
     * The checks run in this order: rated returns true at once, and a disabled prompt returns
     * false. Next, an "OldRateCount" stamp under 30 days old returns false, and the version code
     * must be positive. Finally, both per-version counters, app starts and VPN starts, must each
     * be at least 3. The counter keys include the version code, so a new version starts counting
     * from 0.
     */
    public boolean shouldShowRatePrompt() {
        if (rated) {
            return true;
        }
        if (!promptEnabled) {
            return false;
        }


        int appVersionCode = AppConfig.getVersionCode();

        long ratedCountTime = (Long) PrefsStore.get("OldRateCount", 0l);
        long curTime = System.currentTimeMillis();


        // 30*24*60*60 is 2,592,000 and still fits an int. The long literal 1000l makes the final
        // product, 2,592,000,000, a long, which is above Integer.MAX_VALUE.
        long month = 30 * 24 * 60 * 60 * 1000l;
        if (ratedCountTime > 0 && curTime - ratedCountTime < month) {
            AppLog.logDebug("Has rated in mouth");
            return false;
        }


        if (appVersionCode <= 0) {
            AppLog.logDebug("Failed to get Version Code");
            return false;
        }


        int appStartCount = (Integer) PrefsStore.get("appStartTime_" + appVersionCode, 0);
        if (appStartCount < 3) {
            AppLog.logDebug("Start time not enable: " + appStartCount);
            return false;
        }


        int vpnStartCount = (Integer) PrefsStore.get("startVpnTime_" + appVersionCode, 0);
        if (vpnStartCount < 3) {
            AppLog.logDebug("Vpn Start time not enable: " + vpnStartCount);
            return false;
        }


        return true;
    }

}
