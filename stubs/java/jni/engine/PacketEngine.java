package jni.engine;

import android.net.VpnService;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.coreservice.bg.TrafficLog;

/**
 * Stand-in for the packet engine (a native tun2socks-style library) the VPN service starts once a
 * server is chosen. The real engine establishes the TUN from the configured builder and moves the
 * device's packets through the server. No TUN can be made here (Robolectric has none, and a test
 * machine must keep its routes), so this one leaves the builder unestablished, opens a TCP link to
 * the server's address and port, and sends a keep-alive frame every FRAME_INTERVAL_MS that the
 * server echoes, counting the bytes each way into the TrafficLog. When the link drops it reports
 * the IOException through the TrafficLog.
 */
public final class PacketEngine implements AutoCloseable {
    static final int FRAME_INTERVAL_MS = 200;
    private static final Set<PacketEngine> running = ConcurrentHashMap.newKeySet();

    private final VpnService.Builder builder;
    private final InetSocketAddress server;
    private final TrafficLog trafficLog;
    private final Socket socket = new Socket();
    private volatile boolean closed;

    public PacketEngine(VpnService.Builder builder, InetSocketAddress server, TrafficLog trafficLog) {
        this.builder = builder;
        this.server = server;
        this.trafficLog = trafficLog;
    }

    /** Connects to the server and starts moving frames; returns once the link is up. */
    public void start() throws IOException {
        socket.connect(server, 10_000);
        running.add(this);
        Thread pump = new Thread(this::pump, "PacketEngine " + server);
        pump.setDaemon(true);
        pump.start();
    }

    private void pump() {
        byte[] frame = new byte[64];
        long tx = 0, rx = 0;
        try {
            OutputStream out = socket.getOutputStream();
            InputStream in = socket.getInputStream();
            while (!closed) {
                out.write(frame);
                tx += frame.length;
                for (int got = 0; got < frame.length; ) {
                    int n = in.read(frame, got, frame.length - got);
                    if (n < 0) throw new EOFException("link to " + server + " closed");
                    got += n;
                    rx += n;
                }
                trafficLog.update(tx, rx);
                Thread.sleep(FRAME_INTERVAL_MS);
            }
        } catch (IOException e) {
            if (!closed) trafficLog.fail(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            close();
        }
    }

    @Override
    public void close() {
        closed = true;
        running.remove(this);
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** Closes every engine still running. */
    public static void stopAll() {
        for (PacketEngine engine : running) {
            engine.close();
        }
    }
}
