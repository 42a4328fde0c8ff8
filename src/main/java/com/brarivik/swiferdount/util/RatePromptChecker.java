package com.brarivik.swiferdount.util;

public class RatePromptChecker {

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


        long day = 30 * 24 * 60 * 60 * 1000l;
        if (ratedCountTime > 0 && curTime - ratedCountTime < day) {
            AppLog.logDebug("Has rated in mouth");
            return false;
        }


        if (appVersionCode <= 0) {
            AppLog.logDebug("Failed to get Version Code");
            return false;
        }


        int appStartTime = (Integer) PrefsStore.get("appStartTime_" + appVersionCode, 0);
        if (appStartTime < 3) {
            AppLog.logDebug("Start time not enable: " + appStartTime);
            return false;
        }


        int vpnStartTime = (Integer) PrefsStore.get("startVpnTime_" + appVersionCode, 0);
        if (vpnStartTime < 3) {
            AppLog.logDebug("Vpn Start time not enable: " + vpnStartTime);
            return false;
        }


        return true;
    }

}
