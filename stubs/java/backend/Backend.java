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
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the app's backend: the server-list service the app reaches at
 * https://server-list.example/fetch, and the VPN servers that list names.
 * <p>
 * GET /fetch answers the data file (a ServerListResponse as JSON: error, message, ss) encrypted
 * the way jni.libimc.LibImc decrypts it: AES-256-GCM under the shared key, with a fresh nonce,
 * Base64-encoded, in the "Enciv" header. A data file that can't be read or parsed answers 500;
 * a path with no endpoint answers 400, so the app never sees the 404 that marks the service
 * unavailable. Each server of the data on 127.0.0.1 gets a listener on its port that echoes
 * what a client sends, so probes and the tunnel reach something real. Endpoints are contexts of
 * the one HttpServer (see start), so more can be added beside /fetch. GET /web answers 200 with an
 * empty body after WEB_DELAY_MS, as a page across the internet does: it stands for the web page
 * (https://www.google.com/) whose reply time LatencyChecker measures; a loopback reply within the
 * same millisecond would read as 0 ms, which the app shows as no measurement.
 * <p>
 * Given the app's AES key and token header (its strings app_secret_key, string_token and
 * string_cookie), it also stands for the analytics service the app reaches at
 * https://analysis.app-backend.example/: POST ae, aes (one event report or a JSON array of them),
 * aa and aas (ad reports) carry upper-case hex of AES/CBC/PKCS5Padding (zero IV) over the JSON,
 * as util.AesCipher makes it. A request without the header value answers 403, a body that does
 * not decrypt 400. Each decrypted body is kept (see received, or GET /received: one line
 * "endpoint json" each) and answered 200 with an empty body; an event upload is answered instead
 * with adconfig.json of the data file's folder, encrypted the same way, when that file is there
 * (the app takes it as its new ad config).
 * <p>
 * From tests: {@code new Backend(path, key, header, value).start(0)}, then the system property
 * swiferdount.serverlist.url = url("fetch"), swiferdount.api.url = url("") and
 * swiferdount.latency.url = url("web"); {@code stop()}
 * after. From a shell, in the project folder: {@code java backend.Backend [port] [data file]}
 * (port 8380 and stubs/data/servers.json by default; key and header from
 * src/main/res/values/strings.xml).
 */
public final class Backend {

    private static final long WEB_DELAY_MS = 20;

    private final Path dataFile;
    private final SecureRandom random = new SecureRandom();
    private final List<ServerSocket> vpnListeners = new ArrayList<>();
    private final Set<Socket> vpnLinks = ConcurrentHashMap.newKeySet();
    private final String appKey;
    private final String tokenHeader;
    private final String tokenValue;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private HttpServer http;

    /** The server-list service and the VPN servers only. */
    public Backend(Path dataFile) {
        this(dataFile, null, null, null);
    }

    /** Also the analytics service, with the app's AES key (hex) and the header it sends. */
    public Backend(Path dataFile, String appKey, String tokenHeader, String tokenValue) {
        this.dataFile = dataFile;
        this.appKey = appKey;
        this.tokenHeader = tokenHeader;
        this.tokenValue = tokenValue;
    }

    /** Starts the HTTP endpoints on port (0 picks a free one) and the VPN servers; returns the port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(daemon()));
        http.createContext("/", exchange -> answer(exchange, 400, new byte[0], null));
        http.createContext("/fetch", this::fetch);
        http.createContext("/web", exchange -> {
            try {
                // Every reply waits the same fixed time, while a real page's reply time varies
                // from request to request.
                Thread.sleep(WEB_DELAY_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            answer(exchange, 200, new byte[0], null);
        });
        if (appKey != null) {
            for (String endpoint : new String[]{"ae", "aes", "aa", "aas"}) {
                http.createContext("/" + endpoint, exchange -> report(exchange, endpoint));
            }
            http.createContext("/received", exchange ->
                    answer(exchange, 200, String.join("\n", received).getBytes(StandardCharsets.UTF_8), null));
        }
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
            cipher.init(Cipher.ENCRYPT_MODE, jni.libimc.LibImc.KEY, new GCMParameterSpec(128, nonce));
            body = cipher.doFinal(json);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        answer(exchange, 200, body, Base64.getEncoder().encodeToString(nonce));
    }

    /** The decrypted bodies received so far at one endpoint, oldest first. */
    public List<String> received(String endpoint) {
        List<String> bodies = new ArrayList<>();
        for (String line : received) {
            if (line.startsWith(endpoint + " ")) {
                bodies.add(line.substring(endpoint.length() + 1));
            }
        }
        return bodies;
    }

    private void report(HttpExchange exchange, String endpoint) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod()) || !exchange.getRequestURI().getPath().equals("/" + endpoint)) {
            answer(exchange, 400, new byte[0], null);
            return;
        }
        if (!tokenValue.equals(exchange.getRequestHeaders().getFirst(tokenHeader))) {
            answer(exchange, 403, new byte[0], null);
            return;
        }
        String json;
        try (InputStream in = exchange.getRequestBody()) {
            json = new String(cbc(Cipher.DECRYPT_MODE, hex(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim())),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            answer(exchange, 400, new byte[0], null);
            return;
        }
        received.add(endpoint + " " + json);
        byte[] body = new byte[0];
        Path config = dataFile.toAbsolutePath().resolveSibling("adconfig.json");
        if (endpoint.startsWith("ae") && Files.exists(config)) {
            try {
                body = upperHex(cbc(Cipher.ENCRYPT_MODE, Files.readAllBytes(config))).getBytes(StandardCharsets.UTF_8);
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
        }
        answer(exchange, 200, body, null);
    }

    /** AES/CBC/PKCS5Padding with a zero IV under the app's key, the scheme of util.AesCipher. */
    private byte[] cbc(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(hex(appKey), "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    private static String upperHex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02X", x));
        }
        return s.toString();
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
            // Bytes come back unchanged; a real VPN server would answer in its own protocol
            // instead of mirroring the client.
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
        Backend backend = new Backend(data, appString("app_secret_key"), appString("string_token"), appString("string_cookie"));
        backend.start(port);
        System.out.println("Backend on " + backend.url("fetch") + " and " + backend.url("") + " (ae, aes, aa, aas, received)"
                + ", VPN servers on " + backend.vpnPorts());
    }

    /** A string of the app's resources, by name. */
    private static String appString(String name) throws IOException {
        try {
            NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(Paths.get("src/main/res/values/strings.xml").toFile()).getElementsByTagName("string");
            for (int i = 0; i < strings.getLength(); i++) {
                Element string = (Element) strings.item(i);
                if (name.equals(string.getAttribute("name"))) {
                    return string.getTextContent();
                }
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        throw new IOException("no string " + name);
    }
}
