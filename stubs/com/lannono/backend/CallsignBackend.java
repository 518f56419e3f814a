// Stand-in for the Callsign backend, a server that can't be had here: a small HTTP server on this machine with
// in-memory state, serving just the endpoints that the SDK calls. The app finds it through the base URL setting
// (system property callsign.base_url); tests and the start command run it on 127.0.0.1.
package com.lannono.backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class CallsignBackend {

    /** Answers one request; the path's groups are the route's capture groups. */
    interface Handler {
        Reply handle(Request request) throws IOException, java.security.GeneralSecurityException;
    }

    /** A request as the handlers see it. */
    static final class Request {
        final String method;
        final String path;
        final List<String> groups;
        final Map<String, String> headers;
        final Map<String, String> query;
        final String body;

        Request(String method, String path, List<String> groups, Map<String, String> headers, String body,
                Map<String, String> query) {
            this.method = method;
            this.path = path;
            this.groups = groups;
            this.headers = headers;
            this.body = body;
            this.query = query;
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    /** A reply: status, headers and a JSON or text body. */
    static final class Reply {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();
        final String body;
        /** A binary body, sent instead of {@link #body} when set. */
        byte[] bytes;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.handler = handler;
        }
    }

    final Gson gson = new Gson();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final SessionEndpoints sessions = new SessionEndpoints(this);
    private final ProfileEndpoints profiles = new ProfileEndpoints(this, sessions);
    private final CollectionEndpoints collection = new CollectionEndpoints(this);
    private final SentryEndpoints sentry = new SentryEndpoints(this);
    final ActivityEndpoints activities = new ActivityEndpoints(this, profiles);
    private final SettingsEndpoints settings = new SettingsEndpoints(this, sessions, profiles);
    private final RefreshEndpoints refresh = new RefreshEndpoints(this, sessions, profiles);
    private final ReactivationEndpoints reactivation = new ReactivationEndpoints(this, sessions, profiles);
    private final ProfileEditEndpoints profileEdits = new ProfileEditEndpoints(this, profiles);
    private final TransactionEndpoints transactions = new TransactionEndpoints(this, sessions, profiles);

    private CallsignBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        new ConfigEndpoints(this).register();
        new UpgradeEndpoints(this).register();
        sessions.register();
        profiles.register();
        collection.register();
        sentry.register();
        transactions.register(); // before the feed's api/transactions/{id}, so that api/transactions/pending is its own
        activities.register();
        settings.register();
        refresh.register();
        reactivation.register();
        profileEdits.register();
    }

    /** Starts a backend on 127.0.0.1; port 0 takes a free port. */
    public static CallsignBackend start(int port) throws IOException {
        CallsignBackend backend = new CallsignBackend(port);
        backend.server.start();
        return backend;
    }

    /** The base URL for the app's base URL setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The requests served so far, as "METHOD path status". */
    public List<String> getRequestLog() {
        return requestLog;
    }

    /** Registers the callsign, as another device's registration would have; it is taken from then on. */
    public void registerCallsign(String callsign) {
        profiles.addCallsign(callsign);
    }

    /** True while the callsign is registered. */
    public boolean isRegistered(String callsign) {
        return profiles.isRegistered(callsign);
    }

    /** The services that the callsign's user disabled with the freeze switch ("*": all), or null. */
    public List<String> getDisabledServices(String callsign) {
        return settings.disabledServicesOf(callsign);
    }

    /** The verification code that the SMS to the callsign's phone carries, as its owner reads it; or null. */
    public String getSmsCode(String callsign) {
        return profiles.smsCode(callsign);
    }

    /** What the call to the callsign's phone said (its verification code, digit by digit), or null. */
    public String getPhoneCall(String callsign) {
        return profiles.calls.get(callsign.toLowerCase(java.util.Locale.ROOT));
    }

    /** The callsigns that the forgotten-callsign request mailed to the address (lower case), or null. */
    public List<String> getForgottenCallsignMail(String address) {
        return reactivation.forgottenCallsignMails.get(address);
    }

    /** The security code sent to the callsign's phone for its reactivation, or null. */
    public String getSecurityCode(String callsign) {
        return reactivation.securityCodes.get(callsign.toLowerCase());
    }

    /** How many verification mails the address was sent. */
    public int getVerificationMails(String address) {
        return profileEdits.verificationMails.getOrDefault(address.toLowerCase(java.util.Locale.ROOT), 0);
    }

    /** The collection config's switches, which a test may change; the device data collector reads them. */
    public List<String> getCollectionSwitches() {
        return collection.switches;
    }

    /** The device data collection events received so far. */
    public List<com.google.gson.JsonObject> getCollectionEvents() {
        return collection.events;
    }

    /** The DSN of the Sentry stand-in, for the app's Sentry DSN setting. */
    public String getSentryDsn() {
        return sentry.dsn(getBaseUrl());
    }

    /** The events that the Sentry stand-in received, as their JSON objects. */
    public List<Map<String, Object>> getSentryEvents() {
        return sentry.events;
    }

    /** Whether the code is a passcode that the callsign's device makes now from its PIN and keys. */
    public boolean acceptsPasscode(String callsign, int code) throws java.security.GeneralSecurityException {
        return profiles.acceptsPasscode(callsign, code);
    }

    /** Adds a notice to the callsign's activity feed; its detail screen shows the HTML. Returns its id. */
    public String addNotice(String callsign, String message, long timestamp, String html) {
        return activities.add(callsign, "notice", message, timestamp, html, null);
    }

    /** Adds a transaction ("tx_approved", "tx_denied", "tx_reported") to the callsign's activity feed. */
    public String addTransaction(String callsign, String type, String message, long timestamp, String response,
                                 String website, String description) {
        Map<String, String> details = new LinkedHashMap<>();
        details.put("response", response);
        details.put("website", website);
        details.put("description", description);
        return activities.add(callsign, type, message, timestamp, null, details);
    }

    /** Opens a key refresh for the callsign's device: the data of the key_refresh push that tells it; or null. */
    public Map<String, String> keyRefreshPush(String callsign) {
        return refresh.keyRefreshPush(callsign);
    }

    /** Engages the kill switch for the callsign: its device must reactivate with a security code and a new PIN. */
    public void requireReactivation(String callsign) {
        reactivation.requireReactivation(callsign);
    }

    /** Sends a transaction to the callsign's device, pushed to the token it registered; returns its id. */
    public String sendTransaction(String callsign, String merchant, String description, String detail,
                                  boolean pinRequired, boolean allowBioFinger) throws java.security.GeneralSecurityException {
        return transactions.send(callsign, merchant, description, detail, pinRequired, allowBioFinger);
    }

    /** The status of a transaction: PENDING until answered, then APPROVED, DENIED or REPORT_FRAUD. */
    public String getTransactionStatus(String transactionId) {
        for (TransactionEndpoints.Transaction transaction : transactions.transactions) {
            if (transaction.id.equals(transactionId)) {
                return transaction.status;
            }
        }
        return null;
    }

    public void stop() {
        server.stop(0);
    }

    void route(String method, String path, Handler handler) {
        routes.add(new Route(method, path, handler));
    }

    static Reply json(int status, Object body) {
        return new Reply(status, body instanceof String ? (String) body : new Gson().toJson(body))
                .header("Content-Type", "application/json; charset=utf-8");
    }

    static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Reply reply = null;
        try {
            Map<String, String> headers = new LinkedHashMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(), values.get(0)));
            String body;
            boolean gzip = "gzip".equals(headers.get("content-encoding"));
            try (InputStream in = gzip ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (Route route : routes) {
                Matcher matcher = route.path.matcher(path);
                if (route.method.equals(method) && matcher.matches()) {
                    List<String> groups = new ArrayList<>();
                    for (int i = 1; i <= matcher.groupCount(); i++) {
                        groups.add(matcher.group(i));
                    }
                    reply = route.handler.handle(new Request(method, path, groups, headers, body,
                            query(exchange.getRequestURI().getRawQuery())));
                    break;
                }
            }
            if (reply == null) {
                reply = json(404, "{\"errorCode\":404,\"message\":\"No such endpoint\"}");
            }
        } catch (RuntimeException | java.security.GeneralSecurityException e) {
            reply = json(500, "{\"errorCode\":500,\"message\":\"" + e.getClass().getSimpleName() + "\"}");
        }
        requestLog.add(method + " " + path + " " + reply.status);
        reply.headers.forEach((name, value) -> exchange.getResponseHeaders().add(name, value));
        byte[] bytes = reply.bytes != null ? reply.bytes
                : reply.body == null ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        boolean empty = reply.status == 204 || reply.status == 304 || bytes.length == 0;
        exchange.sendResponseHeaders(reply.status, empty ? -1 : bytes.length);
        if (!empty) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
