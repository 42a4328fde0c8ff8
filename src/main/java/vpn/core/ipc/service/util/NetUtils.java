/*
 * Recognises numeric IP literals by regular expression before handing them to InetAddress, so text
 * that is not an address never causes a name lookup, and wraps Kotlin's getOrPut for Java callers.
 */
package vpn.core.ipc.service.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

/**
 * Address and map helpers for the hosts table.
 */
public final class NetUtils {
    /**
     * One decimal octet from 0 to 255 without leading zeros: 250-255, 200-249, 100-199, then 0-99;
     * so "300" and "01" do not match.
     */
    private static final String OCTET = "(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)";
    private static final Pattern IPV4 = Pattern.compile(OCTET + "(\\." + OCTET + "){3}");
    /**
     * Loose IPv6 shape: hex digits, colons and dots with at least one colon, plus an optional zone
     * after '%'; getByName does the real check.
     */
    private static final Pattern IPV6 = Pattern.compile("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*(%[\\w.-]+)?");

    /**
     * The address of a numeric IPv4 or IPv6 literal, or null for anything else. Host names are
     * never looked up.
     */
    public static InetAddress parseInetAddress(String text) {
        if (text == null || !(IPV4.matcher(text).matches() || IPV6.matcher(text).matches())) {
            return null;
        }
        try {
            // a literal (IPv6 ones contain ':') is parsed without a lookup
            return InetAddress.getByName(text);
        } catch (UnknownHostException e) {
            // A string that passes the loose IPv6 shape but that getByName rejects ends here as
            // null.
            return null;
        }
    }

    /**
     * The value for key, after putting the default's value there when the key has none.
     */
    public static <K, V> V getOrPut(Map<K, V> map, K key, Function0<? extends V> defaultValue) {
        // Kotlin's getOrPut also treats a key mapped to null as absent, so the default is computed
        // and stored for it too.
        return MapsKt.getOrPut(map, key, defaultValue);
    }
}
