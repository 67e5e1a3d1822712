/*
 * STAND-IN for the app's transit API server (test and start tooling only, not part of the app).
 * The real server cannot be had, so this small replacement on the JDK's com.sun.net.httpserver
 * answers the app's requests from a small made-up data set (transit-data.txt), shaped after what
 * the app's callers read (MainActivity/MainRequestTask, CheckLoginTask, LineSearchActivity,
 * RouteFetchTask/LineInfoActivity, RouteDataLoadTask, SearchCoordinateTask, PlacesRequestTask/
 * RouteActivity, RaportSendTask, AutoRouteCompleterTask/PostRoutesTask).
 */
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The transit API server stand-in. Start it with {@link #start(int)}, point the app's
 * MyApplication base/fallback URL at {@link #getBaseUrl()}, and stop it with {@link #stop()}.
 * Every API path is matched on the part from "/api/" on, so a base URL with a path prefix (e.g.
 * ".../app" or ".../AntalyaTT") reaches the same endpoints.
 */
public final class TransitServer {

    /** Name of the session cookie opened by FirstCheck. */
    public static final String SESSION_COOKIE = "TransitSession";
    /** Path of the alternatives list that MainRequestTask reads on every fourth retry. */
    public static final String SOURCES_PATH = "/apps/antalyatt/sourcesapi/antalyattsources.json";

    /** FirstCheck Confirmation values, as MainActivity.handleFirstCheckResponse handles them. */
    public static final int CONFIRM_REFUSED = 0;
    public static final int CONFIRM_OK = 1;
    public static final int CONFIRM_APP_UPDATE_AVAILABLE = 2;
    public static final int CONFIRM_MAP_UPDATE_AVAILABLE = 3;
    public static final int CONFIRM_BOTH_UPDATES_AVAILABLE = 4;
    public static final int CONFIRM_MUST_UPDATE_APP = 5;
    public static final int CONFIRM_MUST_UPDATE_MAP = 6;
    public static final int CONFIRM_MUST_UPDATE_BOTH = 7;
    public static final int CONFIRM_BLOCKED = 8;
    public static final int CONFIRM_UNAVAILABLE = 9;
    public static final int CONFIRM_VERSION_NOT_SUPPORTED = 10;
    public static final int CONFIRM_ADV_SERVICE_PROBLEM = 11;

    /** Raport/Sendraport Error values, as RaportSendTask handles them. */
    public static final int REPORT_ERROR_NONE = 0;
    public static final int REPORT_ERROR_NOT_LOGGED_IN = 1;
    public static final int REPORT_ERROR_TOO_MANY = 2;
    public static final int REPORT_ERROR_TOO_SOON = 3;

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** An open session: the device and its coordinate salts. */
    public record SessionInfo(String id, String deviceId, double latTeta, double lngTeta, long createdMillis) {
    }

    /** One FirstCheck the server answered. */
    public record FirstCheckRecord(String deviceId, Integer clientVersion, Integer mapDataVersion, Integer city,
                                   String deviceInfo, String deviceOs, String deviceOsDetails, int confirmation) {
    }

    /** A station of a line report, with its coordinates recovered from the session salts. */
    public record ReportedStation(int stationId, String stationName, int stationType, double lat, double lng) {
    }

    /** An accepted report (Raport/Sendraport). */
    public record Report(String deviceId, String type, String email, String message, List<ReportedStation> stations,
                         List<Map<String, Object>> routes, String body, long receivedMillis) {
    }

    /** A post to AutoRouteAdder/Add, kept whether or not it was accepted. */
    public record AutoRoutePost(String path, String password, List<Map<String, Object>> routes, boolean accepted,
                                String body) {
    }

    private final TransitData data;
    private final SecureRandom random = new SecureRandom();

    private HttpServer http;
    private HttpsServer https;
    private ExecutorService workers;
    private String host = "127.0.0.1";
    private int port = -1;

    // the server's own rules
    private int city = 1;
    private String appTokenText = "";
    private int clientVersion = 2;
    private int requiredClientVersion = 1;
    private int supportedClientVersion = 1;
    private int mapDataVersion = 1;
    private int requiredMapDataVersion = 1;
    private boolean maintenance = false;
    private boolean advServiceProblem = false;
    private final Set<String> blockedDevices = new HashSet<>();
    private long sessionTimeoutMillis = 2 * DAY_MILLIS;
    private int maxReportsPerDay = 3;
    private long reportMinIntervalMillis = 60_000L;
    private String autoRoutePassword = null;
    private double searchRadiusMeters = 400.0;
    private String publicBaseUrl = null;
    private List<String> alternatives = null;

    // what the server has seen
    private final Map<String, SessionInfo> sessions = new LinkedHashMap<>();
    private final List<FirstCheckRecord> firstChecks = new ArrayList<>();
    private final List<Report> reports = new ArrayList<>();
    private final List<AutoRoutePost> autoRoutePosts = new ArrayList<>();
    private final List<String> requestLog = new ArrayList<>();

    /** A server on the default data file (see {@link #defaultDataFile()}). */
    public TransitServer() throws IOException {
        this(defaultDataFile());
    }

    /** A server on the given data file. */
    public TransitServer(Path dataFile) throws IOException {
        this(TransitData.load(dataFile));
    }

    /** A server on already loaded data. */
    public TransitServer(TransitData data) {
        this.data = data;
    }

    /**
     * The data file: system property "transit.data" if set, else stubs/server/transit-data.txt
     * found from the working directory or above the compiled classes.
     */
    public static Path defaultDataFile() {
        String property = System.getProperty("transit.data");
        if (property != null && !property.isEmpty()) {
            return Path.of(property);
        }
        Path relative = Path.of("stubs", "server", "transit-data.txt");
        List<Path> starts = new ArrayList<>();
        starts.add(Path.of("").toAbsolutePath());
        try {
            starts.add(Path.of(TransitServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
            // no code source: the working directory must do
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(relative))) {
                    return dir.resolve(relative);
                }
                if (Files.isRegularFile(dir.resolve("transit-data.txt"))) {
                    return dir.resolve("transit-data.txt");
                }
            }
        }
        return relative;
    }

    // ================================================================= lifecycle

    /** Starts on 127.0.0.1; port 0 picks a free port. Returns the bound port. */
    public int start(int port) throws IOException {
        return start("127.0.0.1", port);
    }

    /** Starts on the given address ("0.0.0.0" for all); port 0 picks a free port. Returns the bound port. */
    public synchronized int start(String bindHost, int port) throws IOException {
        if (http != null) {
            throw new IllegalStateException("already started on port " + this.port);
        }
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(bindHost), port);
        http = HttpServer.create(address, 0);
        workers = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "transit-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(workers);
        http.createContext("/", this::handle);
        http.start();
        this.port = http.getAddress().getPort();
        this.host = "0.0.0.0".equals(bindHost) || "::".equals(bindHost) ? "127.0.0.1" : bindHost;
        return this.port;
    }

    /**
     * Also serves over HTTPS on 127.0.0.1, as hostName, under a certificate that the JDK's keytool
     * makes for it, and points the JVM's default trust store at that certificate alone. Call after
     * start; stop ends both.
     */
    public synchronized void startHttps(int port, String hostName) throws Exception {
        Path dir = Files.createTempDirectory("transit-tls");
        char[] password = "transit".toCharArray();
        Path keys = dir.resolve("keys.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", "transit",
                "-alias", "server", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=" + hostName,
                "-ext", "SAN=dns:" + hostName).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool could not make a key for " + hostName);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keys)) {
            keyStore.load(in, password);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("server", keyStore.getCertificate("server"));
        Path trustFile = dir.resolve("trusted.p12");
        try (OutputStream out = Files.newOutputStream(trustFile)) {
            trusted.store(out, password);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "transit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.setExecutor(workers);
        https.createContext("/", this::handle);
        https.start();
    }

    /** Stops the server (if started). */
    public synchronized void stop() {
        if (https != null) {
            https.stop(0);
            https = null;
        }
        if (http != null) {
            http.stop(0);
            workers.shutdownNow();
            http = null;
            workers = null;
        }
    }

    public synchronized int getPort() {
        return port;
    }

    /** The URL the app should use as its base URL, e.g. "http://127.0.0.1:40123" (no trailing slash). */
    public synchronized String getBaseUrl() {
        if (publicBaseUrl != null) {
            return publicBaseUrl;
        }
        return "http://" + host + ":" + port;
    }

    public TransitData getData() {
        return data;
    }

    // ================================================================= rules (state setters)

    /** The city id FirstCheck must carry (the app sends 1). Another city gets Confirmation 0. */
    public synchronized void setCity(int city) {
        this.city = city;
    }

    /** The token text the AppToken must be made from (the app's is ""). A mismatch gets Confirmation 0. */
    public synchronized void setAppTokenText(String appTokenText) {
        this.appTokenText = appTokenText;
    }

    /** The newest client version; an older client gets 2 (or 4 with a newer map). The app is 2. */
    public synchronized void setClientVersion(int clientVersion) {
        this.clientVersion = clientVersion;
    }

    /** The lowest client version that may still connect; an older client gets 5 (or 7). */
    public synchronized void setRequiredClientVersion(int requiredClientVersion) {
        this.requiredClientVersion = requiredClientVersion;
    }

    /** The lowest client version still supported at all; an older client gets 10. */
    public synchronized void setSupportedClientVersion(int supportedClientVersion) {
        this.supportedClientVersion = supportedClientVersion;
    }

    /** The newest map data version (also Lines/All LineDataVersion); an older map gets 3 (or 4). The app sends 1. */
    public synchronized void setMapDataVersion(int mapDataVersion) {
        this.mapDataVersion = mapDataVersion;
    }

    /** The lowest map data version that may still connect; an older map gets 6 (or 7). */
    public synchronized void setRequiredMapDataVersion(int requiredMapDataVersion) {
        this.requiredMapDataVersion = requiredMapDataVersion;
    }

    /** Maintenance: FirstCheck answers 9. */
    public synchronized void setMaintenance(boolean maintenance) {
        this.maintenance = maintenance;
    }

    /** Advertisement service problem: FirstCheck answers 11. */
    public synchronized void setAdvServiceProblem(boolean advServiceProblem) {
        this.advServiceProblem = advServiceProblem;
    }

    /** A blocked device gets 8 from FirstCheck and its open sessions end. */
    public synchronized void blockDevice(String deviceId) {
        blockedDevices.add(deviceId);
        sessions.values().removeIf(s -> s.deviceId().equals(deviceId));
    }

    public synchronized void unblockDevice(String deviceId) {
        blockedDevices.remove(deviceId);
    }

    /** How long a session lives after FirstCheck (default two days, like the app's client timeout). */
    public synchronized void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        this.sessionTimeoutMillis = sessionTimeoutMillis;
    }

    /** Ends every session: the next request answers NOT_LOGGED_IN. */
    public synchronized void invalidateSessions() {
        sessions.clear();
    }

    /** Reports one device may send in 24 hours (default 3); one more gets Error 2. */
    public synchronized void setMaxReportsPerDay(int maxReportsPerDay) {
        this.maxReportsPerDay = maxReportsPerDay;
    }

    /** Least time between two reports of a device (default 60 s); a sooner one gets Error 3. */
    public synchronized void setReportMinIntervalMillis(long reportMinIntervalMillis) {
        this.reportMinIntervalMillis = reportMinIntervalMillis;
    }

    /** The Password AutoRouteAdder/Add must carry; null (default) accepts any. */
    public synchronized void setAutoRoutePassword(String autoRoutePassword) {
        this.autoRoutePassword = autoRoutePassword;
    }

    /** How near (metres) a line must pass both points of Lines/SearchWithCoordinate (default 400). */
    public synchronized void setSearchRadiusMeters(double searchRadiusMeters) {
        this.searchRadiusMeters = searchRadiusMeters;
    }

    /** The BaseURL the alternatives list announces (default {@link #getBaseUrl()}). */
    public synchronized void setPublicBaseUrl(String publicBaseUrl) {
        this.publicBaseUrl = publicBaseUrl;
    }

    /** The Alternatives the alternatives list announces (default: the base URL only). */
    public synchronized void setAlternatives(List<String> alternatives) {
        this.alternatives = alternatives == null ? null : new ArrayList<>(alternatives);
    }

    // ================================================================= what the server saw

    public synchronized List<SessionInfo> getSessions() {
        dropExpiredSessions();
        return new ArrayList<>(sessions.values());
    }

    /** The open session of a device, or null. */
    public synchronized SessionInfo getSessionOf(String deviceId) {
        dropExpiredSessions();
        for (SessionInfo s : sessions.values()) {
            if (s.deviceId().equals(deviceId)) {
                return s;
            }
        }
        return null;
    }

    public synchronized List<FirstCheckRecord> getFirstChecks() {
        return new ArrayList<>(firstChecks);
    }

    /** Accepted reports, oldest first. */
    public synchronized List<Report> getReports() {
        return new ArrayList<>(reports);
    }

    /** Every AutoRouteAdder/Add post, oldest first. */
    public synchronized List<AutoRoutePost> getAutoRoutePosts() {
        return new ArrayList<>(autoRoutePosts);
    }

    /** "METHOD path?query" of every request, oldest first. */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<>(requestLog);
    }

    /** Forgets sessions, FirstChecks, reports, posts and the request log (not the rules). */
    public synchronized void clearRecords() {
        sessions.clear();
        firstChecks.clear();
        reports.clear();
        autoRoutePosts.clear();
        requestLog.clear();
    }

    // ================================================================= HTTP

    private record Response(int status, String body, String setCookie) {
        static Response json(Object value) {
            return new Response(200, MiniJson.write(value), null);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String cookie = sessionCookie(exchange.getRequestHeaders().get("Cookie"));
            synchronized (this) {
                requestLog.add(method + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
                response = route(method, path, query(rawQuery), body, cookie);
            }
        } catch (Exception ex) {
            response = new Response(500, MiniJson.write(MiniJson.obj("Message", "An error has occurred.",
                    "ExceptionMessage", String.valueOf(ex))), null);
        }
        byte[] bytes = response.body().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (response.setCookie() != null) {
            exchange.getResponseHeaders().add("Set-Cookie", response.setCookie());
        }
        exchange.sendResponseHeaders(response.status(), bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String sessionCookie(List<String> headers) {
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String part : header.split("[;,]")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equals(SESSION_COOKIE)) {
                    return pair[1].trim();
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String part : rawQuery.split("&")) {
            if (part.isEmpty()) {
                continue;
            }
            String[] pair = part.split("=", 2);
            String key = URLDecoder.decode(pair[0], StandardCharsets.UTF_8);
            String value = pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "";
            params.putIfAbsent(key, value);
        }
        return params;
    }

    private Response route(String method, String path, Map<String, String> params, String body, String cookie) {
        if (path.toLowerCase().endsWith(SOURCES_PATH)) {
            return "GET".equals(method) ? sources() : notAllowed(method);
        }
        int api = path.toLowerCase().indexOf("/api/");
        if (api < 0) {
            return notFound();
        }
        String endpoint = path.substring(api + 5).toLowerCase();
        while (endpoint.endsWith("/")) {
            endpoint = endpoint.substring(0, endpoint.length() - 1);
        }
        switch (endpoint) {
            case "checks/firstcheck":
                return "POST".equals(method) ? firstCheck(body, cookie) : notAllowed(method);
            case "checks/loginstatus":
                return "GET".equals(method) ? loginStatus(cookie) : notAllowed(method);
            case "lines/all":
                return "GET".equals(method) ? linesAll(cookie) : notAllowed(method);
            case "lines/searchwithcoordinate":
                return "GET".equals(method) ? searchWithCoordinate(params, cookie) : notAllowed(method);
            case "linesmaproutes/getlinemaproute":
                return "GET".equals(method) ? lineMapRoute(params, cookie) : notAllowed(method);
            case "places/getplaceinfo":
                return "GET".equals(method) ? placeInfo(params, cookie) : notAllowed(method);
            case "raport/sendraport":
                return "POST".equals(method) ? sendRaport(body, cookie) : notAllowed(method);
            case "autorouteadder/add":
                return "POST".equals(method) ? autoRouteAdd(path, body) : notAllowed(method);
            default:
                return notFound();
        }
    }

    private static Response notFound() {
        return new Response(404, MiniJson.write(MiniJson.obj("Message",
                "No HTTP resource was found that matches the request URI.")), null);
    }

    private static Response notAllowed(String method) {
        return new Response(405, MiniJson.write(MiniJson.obj("Message",
                "The requested resource does not support http method '" + method + "'.")), null);
    }

    // ================================================================= sessions

    private void dropExpiredSessions() {
        long now = System.currentTimeMillis();
        sessions.values().removeIf(s -> now - s.createdMillis() > sessionTimeoutMillis);
    }

    private SessionInfo session(String cookie) {
        if (cookie == null) {
            return null;
        }
        dropExpiredSessions();
        return sessions.get(cookie);
    }

    private static final Map<String, Object> NOT_LOGGED_IN = Collections.unmodifiableMap(MiniJson.obj("Status", "NOT_LOGGED_IN"));

    // ================================================================= endpoints

    /** POST api/Checks/FirstCheck: the version/device checks, and a session on 1-4. */
    private Response firstCheck(String body, String oldCookie) {
        Map<String, Object> request = null;
        try {
            request = MiniJson.parseObject(body);
        } catch (IllegalArgumentException ignored) {
            // unreadable body: refused below
        }
        String deviceId = request == null ? null : MiniJson.asString(request.get("DeviceId"));
        Integer cv = request == null ? null : MiniJson.asInt(request.get("ClientVersion"));
        Integer mv = request == null ? null : MiniJson.asInt(request.get("MapDataVersion"));
        Integer requestCity = request == null ? null : MiniJson.asInt(request.get("City"));
        String token = request == null ? null : MiniJson.asString(request.get("AppToken"));

        int confirmation;
        if (deviceId == null || deviceId.isEmpty() || cv == null || mv == null || requestCity == null
                || requestCity != city || token == null
                || !token.equals(ProtocolEncoder.appToken(appTokenText, cv, deviceId, requestCity))) {
            confirmation = CONFIRM_REFUSED;
        } else if (maintenance) {
            confirmation = CONFIRM_UNAVAILABLE;
        } else if (advServiceProblem) {
            confirmation = CONFIRM_ADV_SERVICE_PROBLEM;
        } else if (blockedDevices.contains(deviceId)) {
            confirmation = CONFIRM_BLOCKED;
        } else if (cv < supportedClientVersion) {
            confirmation = CONFIRM_VERSION_NOT_SUPPORTED;
        } else {
            boolean mustApp = cv < requiredClientVersion;
            boolean mustMap = mv < requiredMapDataVersion;
            boolean newApp = cv < clientVersion;
            boolean newMap = mv < mapDataVersion;
            if (mustApp && mustMap) {
                confirmation = CONFIRM_MUST_UPDATE_BOTH;
            } else if (mustApp) {
                confirmation = CONFIRM_MUST_UPDATE_APP;
            } else if (mustMap) {
                confirmation = CONFIRM_MUST_UPDATE_MAP;
            } else if (newApp && newMap) {
                confirmation = CONFIRM_BOTH_UPDATES_AVAILABLE;
            } else if (newApp) {
                confirmation = CONFIRM_APP_UPDATE_AVAILABLE;
            } else if (newMap) {
                confirmation = CONFIRM_MAP_UPDATE_AVAILABLE;
            } else {
                confirmation = CONFIRM_OK;
            }
        }
        firstChecks.add(new FirstCheckRecord(deviceId, cv, mv, requestCity,
                request == null ? null : MiniJson.asString(request.get("DeviceInfo")),
                request == null ? null : MiniJson.asString(request.get("DeviceOS")),
                request == null ? null : MiniJson.asString(request.get("DeviceOSDetails")), confirmation));

        if (oldCookie != null) {
            sessions.remove(oldCookie);
        }
        String setCookie = null;
        if (confirmation >= CONFIRM_OK && confirmation <= CONFIRM_BOTH_UPDATES_AVAILABLE) {
            byte[] idBytes = new byte[16];
            random.nextBytes(idBytes);
            StringBuilder id = new StringBuilder();
            for (byte b : idBytes) {
                id.append(String.format("%02x", b));
            }
            sessions.put(id.toString(), new SessionInfo(id.toString(), deviceId, ProtocolEncoder.latTeta(deviceId),
                    ProtocolEncoder.lngTeta(deviceId), System.currentTimeMillis()));
            setCookie = SESSION_COOKIE + "=" + id + "; Path=/; HttpOnly";
        }
        Map<String, Object> answer = MiniJson.obj(
                "Confirmation", Integer.toString(confirmation),
                "ClientVersion", Integer.toString(clientVersion),
                "MapDataVersion", Integer.toString(mapDataVersion));
        return new Response(200, MiniJson.write(answer), setCookie);
    }

    /** GET api/Checks/LoginStatus: Status OK with a live session, else NOT_LOGGED_IN. */
    private Response loginStatus(String cookie) {
        return Response.json(session(cookie) == null ? NOT_LOGGED_IN : MiniJson.obj("Status", "OK"));
    }

    /** GET api/Lines/All: every line with encoded name, detail and station names. */
    private Response linesAll(String cookie) {
        if (session(cookie) == null) {
            return Response.json(NOT_LOGGED_IN);
        }
        List<Object> lines = new ArrayList<>();
        for (TransitData.Line line : data.lines()) {
            List<Object> stations = new ArrayList<>();
            for (String name : line.stationNames()) {
                stations.add(ProtocolEncoder.encodeByType(name, ProtocolEncoder.TYPE_STATION_NAME));
            }
            lines.add(MiniJson.obj(
                    "LineId", Integer.toString(line.id()),
                    "LineName", ProtocolEncoder.encodeByType(line.name(), ProtocolEncoder.TYPE_LINE_TEXT),
                    "LineDetail", ProtocolEncoder.encodeByType(line.detail(), ProtocolEncoder.TYPE_LINE_TEXT),
                    "LineType", Integer.toString(line.lineType()),
                    "RouteType", Integer.toString(line.routeType()),
                    "Stations", stations));
        }
        return Response.json(MiniJson.obj("Status", "OK",
                "LineDataVersion", Integer.toString(mapDataVersion),
                "Lines", lines));
    }

    /**
     * GET api/Lines/SearchWithCoordinate?StartLat&StartLng&EndLat&EndLng: ids of the lines whose
     * routes pass within the search radius of both points (an end of 0,0 counts as not given),
     * nearest first. Status FOUND with Lines, else NOT_FOUND (or INVALID_PARAMETERS).
     */
    private Response searchWithCoordinate(Map<String, String> params, String cookie) {
        if (session(cookie) == null) {
            return Response.json(NOT_LOGGED_IN);
        }
        Double startLat = number(params.get("StartLat"));
        Double startLng = number(params.get("StartLng"));
        Double endLat = number(params.get("EndLat"));
        Double endLng = number(params.get("EndLng"));
        if (startLat == null || startLng == null || (startLat == 0 && startLng == 0)) {
            return Response.json(MiniJson.obj("Status", "INVALID_PARAMETERS", "Lines", new ArrayList<>()));
        }
        boolean useEnd = endLat != null && endLng != null && !(endLat == 0 && endLng == 0);
        Map<TransitData.Line, Double> found = new LinkedHashMap<>();
        for (TransitData.Line line : data.lines()) {
            double dStart = TransitData.distanceToLineMeters(line, startLat, startLng);
            double dEnd = useEnd ? TransitData.distanceToLineMeters(line, endLat, endLng) : 0;
            if (dStart <= searchRadiusMeters && dEnd <= searchRadiusMeters) {
                found.put(line, dStart + dEnd);
            }
        }
        List<Object> ids = new ArrayList<>();
        found.entrySet().stream()
                .sorted(Map.Entry.comparingByValue())
                .forEach(e -> ids.add(e.getKey().id()));
        return Response.json(MiniJson.obj("Status", ids.isEmpty() ? "NOT_FOUND" : "FOUND", "Lines", ids));
    }

    private static Double number(String text) {
        if (text == null) {
            return null;
        }
        try {
            double d = Double.parseDouble(text.trim());
            return Double.isNaN(d) || Double.isInfinite(d) ? null : d;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /** Most polyline points in one PointStringsOfRoutePointID string; longer legs are split. */
    private static final int MAX_POINTS_PER_STRING = 4;

    /**
     * GET api/LinesMapRoutes/GetLineMapRoute?LineId=: the stops of every route of the line in
     * order (MapRouteData), each after the first carrying the encoded polyline(s) of the road from
     * the previous stop, plus one overview polyline per route (PointStrings).
     */
    private Response lineMapRoute(Map<String, String> params, String cookie) {
        SessionInfo session = session(cookie);
        if (session == null) {
            return Response.json(NOT_LOGGED_IN);
        }
        Integer lineId;
        try {
            lineId = Integer.parseInt(params.getOrDefault("LineId", "").trim());
        } catch (NumberFormatException ex) {
            return Response.json(MiniJson.obj("Status", "INVALID_PARAMETERS"));
        }
        TransitData.Line line = data.line(lineId);
        if (line == null) {
            return Response.json(MiniJson.obj("Status", "DATA_NOT_FOUND", "LineId", Integer.toString(lineId)));
        }

        List<Object> pointStrings = new ArrayList<>();
        List<Object> mapRouteData = new ArrayList<>();
        double[] previous = null;
        List<double[]> leg = new ArrayList<>();
        for (TransitData.LineRoute route : line.routes()) {
            pointStrings.add(ProtocolEncoder.encodeByType(ProtocolEncoder.encodePolyline(route.points()),
                    ProtocolEncoder.TYPE_POLYLINE));
            List<TransitData.RouteItem> items = route.items();
            int stopCount = route.stops().size();
            int stopNumber = 0;
            for (TransitData.RouteItem item : items) {
                double[] point = {item.lat(), item.lng()};
                if (!item.isStop()) {
                    leg.add(point);
                    continue;
                }
                stopNumber++;
                // the road from the previous stop (of this or the previous route) to this one
                List<Object> legStrings = new ArrayList<>();
                if (previous != null) {
                    List<double[]> legPoints = new ArrayList<>();
                    legPoints.add(previous);
                    legPoints.addAll(leg);
                    legPoints.add(point);
                    for (int from = 0; from < legPoints.size(); from += MAX_POINTS_PER_STRING) {
                        List<double[]> part = legPoints.subList(from, Math.min(legPoints.size(), from + MAX_POINTS_PER_STRING));
                        legStrings.add(ProtocolEncoder.encodeByType(ProtocolEncoder.encodePolyline(part),
                                ProtocolEncoder.TYPE_POLYLINE));
                    }
                }
                leg.clear();
                previous = point;

                TransitData.Station s = item.station();
                boolean terminal = stopNumber == 1 || stopNumber == stopCount;
                int pointStationType = stopNumber == 1 ? 1 : (stopNumber == stopCount ? 3 : 2);
                Map<String, Object> entry = new LinkedHashMap<>();
                entry.put("RoutePointsId", Integer.toString(route.lineRouteId() * 100 + stopNumber));
                entry.put("LineRouteId", Integer.toString(route.lineRouteId()));
                entry.put("LineRouteComplusoryStation", terminal ? "1" : "0");
                entry.put("StationId", Integer.toString(s.id()));
                entry.put("StationName", ProtocolEncoder.encodeByType(s.name(), ProtocolEncoder.TYPE_STATION_NAME));
                entry.put("StationType", Integer.toString(s.stationType()));
                entry.put("PointLat", Double.toString(ProtocolEncoder.encodeLat(s.lat(), session.latTeta())));
                entry.put("PointLng", Double.toString(ProtocolEncoder.encodeLng(s.lng(), session.lngTeta())));
                entry.put("PointStationType", Integer.toString(pointStationType));
                entry.put("DefaultStationReference", "true");
                entry.put("PointStringsOfRoutePointID", legStrings);
                mapRouteData.add(entry);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("Status", "DATA_FOUND");
        answer.put("LineId", Integer.toString(line.id()));
        // RouteDataLoadTask stores LineName as it comes (it does not decode it), so it goes out plain.
        answer.put("LineName", line.name());
        answer.put("LineType", Integer.toString(line.lineType()));
        answer.put("RouteType", Integer.toString(line.routeType()));
        answer.put("PointStrings", pointStrings);
        answer.put("MapRouteData", mapRouteData);
        return Response.json(answer);
    }

    private static final int MAX_PLACE_RESULTS = 20;

    /**
     * GET api/Places/GetPlaceInfo?Input=&Language=: stations, then places, whose name (or the
     * place's English name) contains the input, Turkish letters folded; names starting with it
     * come first. Language "en" gives English place names and texts.
     */
    private Response placeInfo(Map<String, String> params, String cookie) {
        SessionInfo session = session(cookie);
        if (session == null) {
            return Response.json(MiniJson.obj("Status", "NOT_LOGGED_IN", "ResultFound", "false"));
        }
        String input = TransitData.fold(params.getOrDefault("Input", ""));
        boolean english = "en".equalsIgnoreCase(params.getOrDefault("Language", "tr").trim());
        List<Object> results = new ArrayList<>();
        boolean anyPlace = false;
        if (!input.isEmpty()) {
            List<TransitData.Station> stations = new ArrayList<>();
            for (TransitData.Station s : data.stations()) {
                if (TransitData.fold(s.name()).contains(input)) {
                    stations.add(s);
                }
            }
            stations.sort(Comparator.comparing((TransitData.Station s) -> !TransitData.fold(s.name()).startsWith(input))
                    .thenComparing(s -> TransitData.fold(s.name())));
            for (TransitData.Station s : stations) {
                List<String> lineNames = new ArrayList<>();
                for (TransitData.Line line : data.lines()) {
                    if (line.serves(s.id())) {
                        lineNames.add(line.name());
                    }
                }
                String address = lineNames.isEmpty() ? (english ? "Stop" : "Durak")
                        : (english ? "Lines: " : "Hatlar: ") + String.join(", ", lineNames);
                results.add(placeEntry(s.name(), address, "WebServiceStations", "Station", s.lat(), s.lng(), session));
            }
            List<TransitData.Place> places = new ArrayList<>();
            for (TransitData.Place p : data.places()) {
                if (TransitData.fold(p.name()).contains(input) || TransitData.fold(p.englishName()).contains(input)) {
                    places.add(p);
                }
            }
            places.sort(Comparator.comparing((TransitData.Place p) -> !(TransitData.fold(p.name()).startsWith(input)
                    || TransitData.fold(p.englishName()).startsWith(input))));
            for (TransitData.Place p : places) {
                String name = english && !p.englishName().isEmpty() ? p.englishName() : p.name();
                results.add(placeEntry(name, p.address(), "WebServicePlaces", p.category(), p.lat(), p.lng(), session));
                anyPlace = true;
            }
        }
        if (results.size() > MAX_PLACE_RESULTS) {
            results = new ArrayList<>(results.subList(0, MAX_PLACE_RESULTS));
        }
        return Response.json(MiniJson.obj(
                "Status", results.isEmpty() ? "NOT_FOUND" : "FOUND",
                "ResultFound", Boolean.toString(!results.isEmpty()),
                "RequestedToPlaces", Boolean.toString(anyPlace),
                "Results", results));
    }

    private static Map<String, Object> placeEntry(String description, String address, String source, String type,
                                                  double lat, double lng, SessionInfo session) {
        return MiniJson.obj(
                "Description", ProtocolEncoder.encodeByType(description, ProtocolEncoder.TYPE_PLACE_TEXT),
                "AddressDetails", ProtocolEncoder.encodeByType(address, ProtocolEncoder.TYPE_PLACE_TEXT),
                "Source", source,
                "Type", type,
                "Lat", Double.toString(ProtocolEncoder.encodeLat(lat, session.latTeta())),
                "Lng", Double.toString(ProtocolEncoder.encodeLng(lng, session.lngTeta())));
    }

    private static final Set<String> REPORT_TYPES = Set.of("LineRaport", "RouteRaport", "Other", "Suggestion");

    /**
     * POST api/Raport/Sendraport: Error 1 without a session, 2 when the device already sent the
     * day's maximum, 3 when its last report is too recent, else the report is kept (Success true,
     * Error 0). A body that is not a report (no JSON, unknown Type, no Email) gets Success false,
     * Error 0.
     */
    @SuppressWarnings("unchecked")
    private Response sendRaport(String body, String cookie) {
        SessionInfo session = session(cookie);
        if (session == null) {
            return reportAnswer(false, REPORT_ERROR_NOT_LOGGED_IN);
        }
        long now = System.currentTimeMillis();
        int today = 0;
        long last = Long.MIN_VALUE;
        for (Report r : reports) {
            if (r.deviceId().equals(session.deviceId())) {
                if (now - r.receivedMillis() < DAY_MILLIS) {
                    today++;
                }
                last = Math.max(last, r.receivedMillis());
            }
        }
        if (today >= maxReportsPerDay) {
            return reportAnswer(false, REPORT_ERROR_TOO_MANY);
        }
        if (last != Long.MIN_VALUE && now - last < reportMinIntervalMillis) {
            return reportAnswer(false, REPORT_ERROR_TOO_SOON);
        }
        Map<String, Object> request;
        try {
            request = MiniJson.parseObject(body);
        } catch (IllegalArgumentException ex) {
            return reportAnswer(false, REPORT_ERROR_NONE);
        }
        String type = MiniJson.asString(request.get("Type"));
        String email = MiniJson.asString(request.get("Email"));
        if (type == null || !REPORT_TYPES.contains(type) || email == null || !email.contains("@")) {
            return reportAnswer(false, REPORT_ERROR_NONE);
        }
        List<ReportedStation> stations = new ArrayList<>();
        if (request.get("Lines") instanceof List) {
            for (Object o : (List<Object>) request.get("Lines")) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Map<String, Object> st = (Map<String, Object>) o;
                Integer id = MiniJson.asInt(st.get("StationId"));
                Integer stationType = MiniJson.asInt(st.get("StationType"));
                Double lat = MiniJson.asDouble(st.get("StationLat"));
                Double lng = MiniJson.asDouble(st.get("StationLng"));
                stations.add(new ReportedStation(id == null ? 0 : id, MiniJson.asString(st.get("StationName")),
                        stationType == null ? 0 : stationType,
                        lat == null ? Double.NaN : ProtocolEncoder.clientLat(lat, session.latTeta()),
                        lng == null ? Double.NaN : ProtocolEncoder.clientLng(lng, session.lngTeta())));
            }
        }
        List<Map<String, Object>> routes = new ArrayList<>();
        if (request.get("Routes") instanceof List) {
            for (Object o : (List<Object>) request.get("Routes")) {
                if (o instanceof Map) {
                    routes.add(Collections.unmodifiableMap((Map<String, Object>) o));
                }
            }
        }
        reports.add(new Report(session.deviceId(), type, email, MiniJson.asString(request.get("Message")),
                Collections.unmodifiableList(stations), Collections.unmodifiableList(routes), body, now));
        return reportAnswer(true, REPORT_ERROR_NONE);
    }

    private static Response reportAnswer(boolean success, int error) {
        return Response.json(MiniJson.obj("Success", success, "Error", error));
    }

    /**
     * POST .../api/AutoRouteAdder/Add: keeps every post; accepted (Success true, Error 0, Added =
     * number of routes) when the Password matches the server's (any password while none is set),
     * else Error 1; a body that is not JSON gets Error 2. The app only logs the answer.
     */
    @SuppressWarnings("unchecked")
    private Response autoRouteAdd(String path, String body) {
        Map<String, Object> request;
        try {
            request = MiniJson.parseObject(body);
        } catch (IllegalArgumentException ex) {
            autoRoutePosts.add(new AutoRoutePost(path, null, List.of(), false, body));
            return Response.json(MiniJson.obj("Success", false, "Error", 2));
        }
        String password = MiniJson.asString(request.get("Password"));
        List<Map<String, Object>> routes = new ArrayList<>();
        if (request.get("Routes") instanceof List) {
            for (Object o : (List<Object>) request.get("Routes")) {
                if (o instanceof Map) {
                    routes.add(Collections.unmodifiableMap((Map<String, Object>) o));
                }
            }
        }
        boolean accepted = autoRoutePassword == null || autoRoutePassword.equals(password);
        autoRoutePosts.add(new AutoRoutePost(path, password, Collections.unmodifiableList(routes), accepted, body));
        if (!accepted) {
            return Response.json(MiniJson.obj("Success", false, "Error", 1));
        }
        return Response.json(MiniJson.obj("Success", true, "Error", 0, "Added", routes.size()));
    }

    /** GET /apps/antalyatt/sourcesapi/antalyattsources.json: BaseURL and Alternatives. */
    private Response sources() {
        List<Object> list = new ArrayList<>();
        if (alternatives != null) {
            list.addAll(alternatives);
        } else {
            list.add(getBaseUrl());
        }
        return Response.json(MiniJson.obj("BaseURL", getBaseUrl(), "Alternatives", list));
    }

    // ================================================================= stand-alone start

    /** java stub.server.TransitServer [port] [data file] [bind address]; port 0 picks a free one. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = args.length > 1 ? Path.of(args[1]) : defaultDataFile();
        String bind = args.length > 2 ? args[2] : "127.0.0.1";
        TransitServer server = new TransitServer(dataFile);
        server.start(bind, port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Transit API stand-in on " + server.getBaseUrl() + " (data " + dataFile + ")");
        Thread.currentThread().join();
    }
}
