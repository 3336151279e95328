// Stand-in for NetEase LDNetDiagnoService's LDNetPing (its modified listener also gets the time): pings with InetAddress.isReachable instead of the ping command.
package com.netease.LDNetDiagnoService;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class LDNetPing {
    private static final int TIMEOUT_MS = 1000;

    public interface LDNetPingListener {
        /**
         * timeMs is the average round trip of the answered pings, or -1 when none was answered.
         */
        void OnNetPingFinished(String log, Long timeMs);
    }

    private final LDNetPingListener listener;
    private final int count;

    public LDNetPing(LDNetPingListener listener, int count) {
        this.listener = listener;
        this.count = count;
    }

    /**
     * Pings the host count times and tells the listener before returning. isNeedL (large
     * packets in the ping command) has no meaning here.
     */
    public void exec(String host, boolean isNeedL) {
        StringBuilder log = new StringBuilder();
        InetAddress address;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            log.append("ping: unknown host ").append(host).append('\n');
            listener.OnNetPingFinished(log.toString(), -1L);
            return;
        }
        String ip = address.getHostAddress();
        log.append("PING ").append(host).append(" (").append(ip).append(")\n");

        int received = 0;
        long total = 0;
        for (int i = 1; i <= count; i++) {
            long start = System.nanoTime();
            boolean reached;
            try {
                // Without permission to send ICMP, isReachable tries a TCP connection to port 7
                // instead, so a host that answers the ping command can still count as unreachable
                // here.
                reached = address.isReachable(TIMEOUT_MS);
            } catch (IOException e) {
                reached = false;
            }
            long ms = (System.nanoTime() - start) / 1000000;
            if (reached) {
                received++;
                total += ms;
                log.append("reply from ").append(ip).append(": seq=").append(i)
                        .append(" time=").append(ms).append(" ms\n");
            } else {
                log.append("no reply from ").append(ip).append(": seq=").append(i).append('\n');
            }
        }

        log.append(count).append(" packets transmitted, ").append(received).append(" received, ")
                .append(count == 0 ? 0 : (count - received) * 100 / count).append("% packet loss\n");
        long time = received > 0 ? total / received : -1;
        if (received > 0)
            log.append("avg time = ").append(time).append(" ms\n");
        listener.OnNetPingFinished(log.toString(), time);
    }
}
