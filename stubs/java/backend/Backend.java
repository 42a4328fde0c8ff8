package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend: the server-list service the app reaches at
 * https://server-list.example/fetch, and the VPN servers that list names.
 * <p>
 * GET /fetch answers the data file (a ServerListResponse as JSON: error, message, ss) encrypted
 * the way jni.libimc.LibImc decrypts it: AES-256-GCM under the shared key, with a fresh nonce,
 * Base64-encoded, in the "Enciv" header. A data file that can't be read or parsed answers 500;
 * a path with no endpoint answers 400, so the app never sees the 404 that marks the service
 * unavailable. Each server of the data on 127.0.0.1 gets a listener on its port (rank) that echoes
 * what a client sends, so probes and the tunnel reach something real. Endpoints are contexts of
 * the one HttpServer (see start), so more can be added beside /fetch.
 * <p>
 * From tests: {@code new Backend(path).start(0)}, then the system property
 * swiferdount.serverlist.url = url("fetch"); {@code stop()} after. From a shell:
 * {@code java backend.Backend [port] [data file]} (port 8380 and stubs/data/servers.json by
 * default).
 */
public final class Backend {
    private static final String KEY_HEX = "6cc44f24db66c218b5c733ed10fe805b8b4ac71a597390bb46593f5ce3143d83";

    private final Path dataFile;
    private final SecureRandom random = new SecureRandom();
    private final List<ServerSocket> vpnListeners = new ArrayList<>();
    private final Set<Socket> vpnLinks = ConcurrentHashMap.newKeySet();
    private HttpServer http;

    public Backend(Path dataFile) {
        this.dataFile = dataFile;
    }

    /** Starts the HTTP endpoints on port (0 picks a free one) and the VPN servers; returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.createContext("/", exchange -> answer(exchange, 400, new byte[0], null));
        http.createContext("/fetch", this::fetch);
        http.start();
        for (int vpnPort : vpnPorts()) {
            ServerSocket listener = new ServerSocket();
            listener.setReuseAddress(true);
            listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), vpnPort));
            vpnListeners.add(listener);
            daemon().newThread(() -> accept(listener)).start();
        }
        return http.getAddress().getPort();
    }

    public synchronized String url(String endpoint) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + endpoint;
    }

    /** Stops the endpoints and the VPN servers, dropping every open link. */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        for (ServerSocket listener : vpnListeners) {
            closeQuietly(listener);
        }
        vpnListeners.clear();
        for (Socket link : vpnLinks) {
            closeQuietly(link);
        }
    }

    private void fetch(HttpExchange exchange) throws IOException {
        byte[] json;
        try {
            json = JsonParser.parseString(Files.readString(dataFile)).toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            answer(exchange, 500, new byte[0], null);
            return;
        }
        byte[] nonce = new byte[12];
        random.nextBytes(nonce);
        byte[] body;
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(KEY_HEX), "AES"), new GCMParameterSpec(128, nonce));
            body = cipher.doFinal(json);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        answer(exchange, 200, body, Base64.getEncoder().encodeToString(nonce));
    }

    private static void answer(HttpExchange exchange, int code, byte[] body, String enciv) throws IOException {
        if (enciv != null) {
            exchange.getResponseHeaders().set("Enciv", enciv);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The ports of the data's servers on 127.0.0.1. */
    private List<Integer> vpnPorts() throws IOException {
        List<Integer> ports = new ArrayList<>();
        JsonObject data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        for (JsonElement group : data.getAsJsonArray("ss")) {
            for (JsonElement server : group.getAsJsonObject().getAsJsonArray("h")) {
                JsonObject s = server.getAsJsonObject();
                if ("127.0.0.1".equals(s.get("a").getAsString())) {
                    ports.add(s.get("r").getAsInt());
                }
            }
        }
        return ports;
    }

    private void accept(ServerSocket listener) {
        while (!listener.isClosed()) {
            try {
                Socket link = listener.accept();
                vpnLinks.add(link);
                daemon().newThread(() -> echo(link)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void echo(Socket link) {
        byte[] buffer = new byte[4096];
        try (Socket s = link; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            for (int n; (n = in.read(buffer)) >= 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
            // the client or stop() closed the link
        } finally {
            vpnLinks.remove(link);
        }
    }

    private static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        };
    }

    private static void closeQuietly(AutoCloseable c) {
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8380;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/data/servers.json");
        Backend backend = new Backend(data);
        backend.start(port);
        System.out.println("Backend on " + backend.url("fetch") + ", VPN servers on " + backend.vpnPorts());
    }
}
