/*
 * Stand-in for the ping library that ProxyItemView runs, which the app sees only under the names
 * com.a.a.d and com.a.a.a.b and which no registry serves. It resolves the host and times a real
 * reachability check against it.
 */
package com.a.a;

import com.a.a.a.b;

import java.io.IOException;
import java.net.InetAddress;

public class d {
    private final String host;
    private int timeoutMillis;

    private d(String host) {
        this.host = host;
    }

    /**
     * A pinger for host.
     */
    public static d a(String host) {
        return new d(host);
    }

    public d a(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        return this;
    }

    /**
     * Pings once. The result's d is the round-trip time in milliseconds, or 0 when no answer came
     * within the timeout. Throws when the host doesn't resolve.
     */
    public b b() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        b result = new b();
        long start = System.nanoTime();
        if (address.isReachable(timeoutMillis)) {
            result.d = (System.nanoTime() - start) / 1e6f;
        }
        return result;
    }
}
