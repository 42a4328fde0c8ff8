package app.net.monitor;

import java.net.InetAddress;
import java.util.LinkedHashSet;
import java.util.Set;

import r4s.yS8.agD5.JXf;
import r4s.yS8.qmdY.sl2IP;

public final class HostSetFactory extends JXf implements sl2IP {
    public static final HostSetFactory INSTANCE = new HostSetFactory();

    public HostSetFactory() {
        super(0);
    }

    @Override
    public Set<InetAddress> invoke() {
        return new LinkedHashSet<>(1);
    }
}
