package app.net.monitor;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r4s.B8c.V8k6;
import r4s.B8c.l0M;
import r4s.dDh.I4C35;
import r4s.dHze.JXf;

import vpn.core.ipc.service.util.NetUtils;

// Hosts-file style table: each line holds an address followed by host names, '#' starts a comment
public final class HostsTable {
    public final Map<String, Set<InetAddress>> hostAddresses;

    public HostsTable(String str) throws IllegalAccessException, InvocationTargetException {
        this.hostAddresses = new LinkedHashMap();
        Iterator<String> it = JXf.W3lbC(str).iterator();
        while (it.hasNext()) {
            V8k6 strList = l0M.dC8l(JXf.MzP(JXf.QA5(it.next(), '#', null, 2, null), new char[]{' ', '\t'}, false, 0, 6, null), NonEmptyPredicate.INSTANCE);
            String addressText = (String) l0M.O8j2(strList);
            if (addressText != null) {
                InetAddress address = NetUtils.parseInetAddress(addressText);
                if (address != null) {
                    for (Iterator hosts = l0M.kCXQ(strList, 1).iterator(); hosts.hasNext();) {
                        String str2 = (String) hosts.next();
                        NetUtils.getOrPut(this.hostAddresses, str2, HostSetFactory.INSTANCE).add(address);
                    }
                }
            }
        }
    }

    public final List<InetAddress> lookup(String str) {
        List list;
        Set<InetAddress> set = this.hostAddresses.get(str);
        if (set != null) {
            list = I4C35.eXp(set);
            if (list != null) {
                return list;
            }
        }
        list = I4C35.CbL7();
        return list;
    }
}
