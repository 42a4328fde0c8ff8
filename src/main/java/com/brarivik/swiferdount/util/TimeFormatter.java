/*
 * Formats a millisecond duration either as unit text, such as "5min 3s", or as an "HH:MM:SS"
 * clock, with both forms padding fields through padTwoDigits. Non-positive durations and durations
 * of a day or more give the zero output.
 */
package com.brarivik.swiferdount.util;

public class TimeFormatter {


    /**
     * 125,000 ms gives 125 s, shown unpadded as "2min 5s". 3,725,000 ms gives 3725 s, which is 1
     * h, 2 min and 5 s, shown as "01h 02min 05s".
     */
    public static String formatDuration(long timeMillis) {
        if (timeMillis <= 0) {
            return "0s";
        }

        int timeSeconds = (int) (timeMillis / 1000);

        if (timeSeconds < 60) {
            return timeSeconds + "s";
        } else if (timeSeconds < 60 * 60) {
            int minutes = timeSeconds / 60;
            int seconds = timeSeconds - minutes * 60;
            return minutes + "min " + seconds + "s";
        } else if (timeSeconds < 60 * 60 * 24) {
            int hours = timeSeconds / (60 * 60);
            int minutes = (timeSeconds - hours * 60 * 60) / 60;
            int seconds = (timeSeconds - hours * 60 * 60 - minutes * 60) % 60;

            return padTwoDigits(hours) + "h " + padTwoDigits(minutes) + "min " + padTwoDigits(seconds) + "s";
        } else {
            return "0s";
        }
    }


    /**
     * Only 0–99 are shown as their value, with single digits given a leading zero. Negative and
     * three-digit values both become "00".
     */
    public static String padTwoDigits(int value) {
        if (value < 0) {
            return "00";
        }
        if (value < 10) {
            return "0" + value;
        } else if (value < 100) {
            return value + "";
        }
        return "00";
    }




    /**
     * 3,661,000 ms gives "01:01:01". 90,061,000 ms is 90,061 s, which is over a day, so the result
     * is "00:00:00".
     */
    public static String formatClock(long timeMillis) {
        if (timeMillis <= 0) {
            return "00:00:00";
        }
        int timeSeconds = (int) (timeMillis / 1000);
        if (timeSeconds < 60 * 60 * 24) {
            long hours = timeSeconds / (60 * 60);
            long minutes = (timeSeconds - hours * 60 * 60) / 60;
            long seconds = (timeSeconds - hours * 60 * 60 - minutes * 60) % 60;
            return padTwoDigits((int) hours) + ":" + padTwoDigits((int) minutes) + ":" + padTwoDigits((int) seconds);
        } else {
            return "00:00:00";
        }
    }

}
