/*
 * Parses hosts-file text into a map from each host name to every address listed for it, and
 * answers lookups from that map. The constructor does all the parsing once; lookup only reads the
 * map and returns a snapshot list. A line whose first field is not a parseable address is skipped
 * whole. A host named on several lines collects all their addresses in first-seen order.
 */
package app.net.monitor;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.StringsKt;

import vpn.core.ipc.service.util.NetUtils;

// Hosts-file style table: each line holds an address followed by host names, '#' starts a comment
public final class HostsTable {
    public final Map<String, Set<InetAddress>> hostAddresses;

    public HostsTable(String text) throws IllegalAccessException, InvocationTargetException {
        this.hostAddresses = new LinkedHashMap();
        Iterator<String> it = StringsKt.lines(text).iterator();
        while (it.hasNext()) {
            String line = it.next();
            // Cuts off the comment, splits on spaces and tabs, and drops the empty fields that
            // runs of separators produce; e.g. "ADDR  a b # x" yields ADDR, a, b.
            Sequence fields = SequencesKt.filter(StringsKt.splitToSequence(StringsKt.substringBefore(line, '#', line), new char[]{' ', '\t'}, false, 0), NonEmptyPredicate.INSTANCE);
            String addressText = (String) SequencesKt.firstOrNull(fields);
            if (addressText != null) {
                InetAddress address = NetUtils.parseInetAddress(addressText);
                if (address != null) {
                    for (Iterator hosts = SequencesKt.drop(fields, 1).iterator(); hosts.hasNext();) {
                        String host = (String) hosts.next();
                        // The host's entry is a set, so an address repeated for the same host is
                        // stored once.
                        NetUtils.getOrPut(this.hostAddresses, host, HostSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }

    /**
     * Returns a copy of the host's addresses in insertion order, or an empty list for an unknown
     * host, so callers never get null or the live set.
     */
    public final List<InetAddress> lookup(String host) {
        List list;
        Set<InetAddress> set = this.hostAddresses.get(host);
        if (set != null) {
            list = CollectionsKt.toList(set);
            if (list != null) {
                return list;
            }
        }
        list = CollectionsKt.emptyList();
        return list;
    }
}
