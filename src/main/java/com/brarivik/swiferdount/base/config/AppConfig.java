package com.brarivik.swiferdount.base.config;

/**
 * Global application configuration
 * 应用全局配置
 */
public class AppConfig {

    /** 30 days in milliseconds */
    /** 30天 (毫秒) */
    public static long cacheExpiryMs = 30L * 24 * 60 * 60 * 1000;

    /** 10 minutes in milliseconds */
    /** 10分钟 (毫秒) */
    public static int refreshIntervalMs = 10 * 60 * 1000;

    /** 0.5 minutes in milliseconds */
    /** 0.5分钟 (毫秒) */
    public static int requestTimeoutMs = (int) (0.5 * 60 * 1000);

    public static String valueYes = "yes";
    public static String valueNo = "no";

    public static String startupTrigger = "c_when_start";

    /**
     * Base value in seconds for randomShortInterval.
     */
    public static int shortIntervalSeconds = 30;

    public static int longIntervalSeconds = 120;


    /**
     * shortIntervalSeconds with a random offset in [-5, 5]
     * 短间隔基准值加上 [-5, 5] 的随机偏移
     */
    public static int randomShortInterval() {
        double d = Math.random();
        // Math.round(d * 10) gives 0 to 10, so the result is 25 to 35 seconds. The end values 0
        // and 10 each come up half as often as the middle ones.
        int offset = (int) Math.round(d * 10);
        return shortIntervalSeconds - 5 + offset;
    }

    /**
     * longIntervalSeconds with a random offset in [-10, 10]
     * 长间隔基准值加上 [-10, 10] 的随机偏移
     */
    public static int randomLongInterval() {
        double d = Math.random();
        // The offset is 0 to 20, so the result is 110 to 130 seconds.
        int offset = (int) Math.round(d * 20);
        return longIntervalSeconds - 10 + offset;
    }
}
