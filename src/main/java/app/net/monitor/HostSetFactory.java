/*
 * Supplies a fresh, insertion-ordered, empty set of addresses on each call; it is passed to the
 * hosts-table parser's get-or-put step as the factory for new entries.
 */
package app.net.monitor;

import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class HostSetFactory extends Lambda<Set<InetAddress>> implements Function0<Set<InetAddress>> {
    public static final HostSetFactory INSTANCE = new HostSetFactory();

    public HostSetFactory() {
        super(0);
    }

    @Override
    public Set<InetAddress> invoke() {
        return new LinkedHashSet<>(1);
    }
}
