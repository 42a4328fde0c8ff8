/*
 * Logging wrapper over android.util.Log that prints nothing until enable() is called. After that,
 * each print method writes a null message as "null" and an empty one as a pair of quotes. Longer
 * messages are split into consecutive pieces of at most maxChunkLength characters. The log*
 * shortcuts send everything under the fixed TAG, at debug, info or error level.
 */
package com.brarivik.swiferdount.util;

import android.text.TextUtils;
import android.util.Log;

public class AppLog {

    public static final String TAG = "V8k6";

    /**
     * Largest number of characters sent per Log call. A message of exactly this length still goes
     * out in one call.
     */
    private static int maxChunkLength = 3000;
    /**
     * Static switch shared by every print method. Nothing in this class sets it back to false once
     * enable() has run.
     */
    private static boolean enabled = false;

    public static void enable() {
        enabled = true;
    }


    public static void printDebug(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            Log.d(tag, "null");
        } else if (TextUtils.isEmpty(msg)) {
            Log.d(tag, "\"\"");
        } else {
            int msgLength = msg.length();
            if (msgLength > maxChunkLength) {
                int start = 0, end = 0;
                // Each full chunk moves start forward. The last partial chunk sets end to
                // msgLength, which ends the loop. A 7000-character message prints 0–3000,
                // 3000–6000, then 6000–7000. At exactly 6000 characters, the second full chunk
                // already sets end to 6000, so no empty piece is logged.
                while (msgLength > end) {
                    if (start + maxChunkLength <= msgLength) {
                        end = start + maxChunkLength;
                        Log.d(tag, msg.substring(start, end));
                        start += maxChunkLength;
                    } else {
                        end = msgLength;
                        Log.d(tag, msg.substring(start, end));
                    }
                }
            } else {
                Log.d(tag, msg);
            }
        }
    }


    /**
     * Same null, empty and chunking rules as printDebug, written at info level.
     */
    public static void printInfo(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            Log.i(tag, "null");
        } else if (TextUtils.isEmpty(msg)) {
            Log.i(tag, "\"\"");
        } else {
            int msgLength = msg.length();
            if (msgLength > maxChunkLength) {
                int start = 0, end = 0;
                while (msgLength > end) {
                    if (start + maxChunkLength <= msgLength) {
                        end = start + maxChunkLength;
                        Log.i(tag, msg.substring(start, end));
                        start += maxChunkLength;
                    } else {
                        end = msgLength;
                        Log.i(tag, msg.substring(start, end));
                    }
                }
            } else {
                Log.i(tag, msg);
            }
        }
    }

    /**
     * Same null, empty and chunking rules as printDebug, written at error level.
     */
    public static void printError(String tag, String msg) {
        if (!enabled) {
            return;
        }
        if (msg == null) {
            Log.e(tag, "null");
        } else if (TextUtils.isEmpty(msg)) {
            Log.e(tag, "\"\"");
        } else {
            int msgLength = msg.length();
            if (msgLength > maxChunkLength) {
                int start = 0, end = 0;
                while (msgLength > end) {
                    if (start + maxChunkLength <= msgLength) {
                        end = start + maxChunkLength;
                        Log.e(tag, msg.substring(start, end));
                        start += maxChunkLength;
                    } else {
                        end = msgLength;
                        Log.e(tag, msg.substring(start, end));
                    }
                }
            } else {
                Log.e(tag, msg);
            }
        }
    }


    /**
     * Goes through printDebug, so it also prints nothing until enable() has been called.
     */
    public static void logDebug(String log) {
        printDebug(TAG, log);
    }

    public static void logInfo(String log) {
        printInfo(TAG, log);
    }

    public static void logError(String log) {
        printError(TAG, log);
    }

}
