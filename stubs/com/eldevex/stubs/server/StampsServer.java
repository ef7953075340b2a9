package com.eldevex.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local replacement of the Stamps web service: the HTTPS API that the BrightStamps SDK and app call
 * (shared/gaps/sdk.md §3), served on 127.0.0.1 with the self-signed {@code localhost} certificate of
 * {@code stubs/server-keystore.p12}. Its state lives in memory, seeded from {@code stubs/stamps-data.json}
 * (paths relative to the project directory); every answer is computed from that state and the request.
 * The till's side (collecting, redeeming in store) and the test hooks are plain public methods.
 */
public class StampsServer {

    public static final int DEFAULT_PORT = 18443;
    public static final String FAQ_KEY = "faq_android";
    private static final String BASE = "/loyalties/stamps/programs/current/";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String GIFT_ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final DateTimeFormatter TS =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ROOT).withZone(ZoneOffset.UTC);

    private final int port;
    private final Path dir;
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private ExecutorService pool;

    private final JsonObject program, rules, contents, faq;
    private final JsonArray rewards, bsos;
    private final ZoneId zone;
    private final LocalDate origin;
    private final Map<String, Member> cards = new LinkedHashMap<>();
    private final Map<String, Gift> gifts = new LinkedHashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final List<JsonObject> analytics = new ArrayList<>();
    private final List<JsonObject> devices = new ArrayList<>();
    private boolean versionBlocked;
    private long clockOffset;

    private static final class Member {
        final String card, phone;
        final boolean blocked;
        final List<Tx> txs = new ArrayList<>();
        final List<Long> otpRequests = new ArrayList<>();
        String identity, mediumId, otp;
        long otpAt;
        int balance;

        Member(String card, String phone, boolean blocked) {
            this.card = card;
            this.phone = phone;
            this.blocked = blocked;
        }
    }

    private record Tx(String id, String type, int mutation, long at, JsonObject metadata) { }

    private static final class Gift {
        String code, creator, redeemer, status;
        int value;
        long createdAt, expiresAt, closedAt;
    }

    private static final class Token {
        final String card;
        long expiresAt;

        Token(String card, long expiresAt) {
            this.card = card;
            this.expiresAt = expiresAt;
        }
    }

    private static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** Server on 127.0.0.1:18443 with the data under {@code stubs/}. */
    public StampsServer() {
        this(DEFAULT_PORT);
    }

    public StampsServer(int port) {
        this(port, Paths.get("stubs"));
    }

    /** @param stubsDir the folder holding stamps-data.json, server-keystore.p12 and images/ */
    public StampsServer(int port, Path stubsDir) {
        this.port = port;
        this.dir = stubsDir;
        JsonObject seed;
        try (Reader in = Files.newBufferedReader(stubsDir.resolve("stamps-data.json"))) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the seed data under " + stubsDir.toAbsolutePath(), e);
        }
        program = seed.getAsJsonObject("program");
        rules = seed.getAsJsonObject("rules");
        contents = seed.getAsJsonObject("contents");
        faq = seed.getAsJsonObject("faq");
        rewards = seed.getAsJsonArray("rewards");
        bsos = seed.getAsJsonArray("bsos");
        zone = ZoneId.of(program.get("timezone").getAsString());
        // All state here lives in memory, unlike the real service, which keeps its data: a new
        // object starts again from the seed, and its day 0 is the day it is built.
        origin = LocalDate.now(zone);
        for (JsonElement e : seed.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            Member m = new Member(c.get("number").getAsString(), c.has("phone") ? c.get("phone").getAsString() : null,
                    c.has("blocked") && c.get("blocked").getAsBoolean());
            cards.put(m.card, m);
            for (JsonElement h : c.getAsJsonArray("history")) {
                JsonObject entry = h.getAsJsonObject();
                long at = day(entry.get("day").getAsInt()) + Duration.ofHours(10).toMillis();
                if (entry.has("collect")) {
                    addTx(m, "collect", entry.get("collect").getAsInt(), at, meta());
                } else {
                    redeem(m, at, entry.get("redeem").getAsString());
                }
            }
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Starts serving HTTPS on 127.0.0.1; returns this. */
    public synchronized StampsServer start() {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(dir.resolve("server-keystore.p12"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stamps-server");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", this::handle);
            server.start();
            return this;
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException("Cannot start the Stamps web service replacement on port " + port, e);
        }
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return port;
    }

    /** Runs the server until the process is ended; optional argument: the port. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StampsServer(port).start();
        System.out.println("Stamps web service replacement on https://localhost:" + port);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- till side and test hooks

    /** The till collects stamps for a card. */
    public synchronized void collectStamps(String cardNumber, int amount) {
        sweepGifts();
        addTx(known(cardNumber), "collect", amount, now(), meta());
    }

    /**
     * The till redeems rewards in store in one transaction (one or several), each with the costliest redeem
     * option the balance left allows.
     */
    public synchronized void redeemReward(String cardNumber, String... rewardIds) {
        sweepGifts();
        redeem(known(cardNumber), now(), rewardIds);
    }

    public synchronized void endCampaign(boolean ended) {
        program.addProperty("hasEnded", ended);
        program.addProperty("state", ended ? "ended" : "active");
    }

    /** While required, every call answers {@code incompatible_version}. */
    public synchronized void requireNewerVersion(boolean required) {
        versionBlocked = required;
    }

    /** The member's access tokens then answer {@code expired_token}; refresh tokens still work. */
    public synchronized void expireTokens(String cardNumber) {
        for (Token t : accessTokens.values()) {
            if (t.card.equals(cardNumber)) {
                t.expiresAt = Long.MIN_VALUE;
            }
        }
    }

    /** The member's refresh tokens are then refused too ({@code invalid_token}): the app must authenticate again. */
    public synchronized void revokeRefreshTokens(String cardNumber) {
        refreshTokens.values().removeIf(t -> t.card.equals(cardNumber));
    }

    /** The code of the last SMS sent to the card's phone, null when none is open. */
    public synchronized String lastOtpCode(String cardNumber) {
        return known(cardNumber).otp;
    }

    /** Lets an open gift code expire now (the giver gets the stamps back). */
    public synchronized void expireGift(String code) {
        Gift g = gifts.get(code.toUpperCase(Locale.ROOT));
        if (g == null) {
            throw new IllegalArgumentException("Unknown gift code " + code);
        }
        g.expiresAt = Math.min(g.expiresAt, now());
        sweepGifts();
    }

    /** Moves the server's clock forward (expiry of codes and tokens, daily limits). */
    public synchronized void advanceClock(Duration duration) {
        clockOffset += duration.toMillis();
        sweepGifts();
    }

    public synchronized int balance(String cardNumber) {
        sweepGifts();
        return known(cardNumber).balance;
    }

    /** The loyalty identity of the card's participation, null before its first join. */
    public synchronized String loyaltyIdentity(String cardNumber) {
        return known(cardNumber).identity;
    }

    /** Analytics events received, oldest first. */
    public synchronized List<JsonObject> analytics() {
        List<JsonObject> copy = new ArrayList<>();
        analytics.forEach(o -> copy.add(o.deepCopy()));
        return copy;
    }

    /** Device (push) registrations received, oldest first; each carries the path's {@code loyalty} segment. */
    public synchronized List<JsonObject> deviceRegistrations() {
        List<JsonObject> copy = new ArrayList<>();
        devices.forEach(o -> copy.add(o.deepCopy()));
        return copy;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Object out;
            synchronized (this) {
                out = route(ex);
            }
            if (out instanceof byte[] image) {
                body = image;
                type = "image/png";
            } else {
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            status = e.status;
            body = errorBody(e.code, e.getMessage());
        } catch (RuntimeException | IOException e) {
            status = 500;
            body = errorBody("internal_error", String.valueOf(e));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private static byte[] errorBody(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    private Object route(HttpExchange ex) throws IOException {
        sweepGifts();
        if (versionBlocked) {
            throw new ApiError(426, "incompatible_version", "A newer version of the app is required");
        }
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject body = "POST".equals(method) ? body(ex) : new JsonObject();
        String lid = header(ex, "bright-loyalty-id");
        boolean get = "GET".equals(method), post = "POST".equals(method);

        if (get && path.equals("/my/stamps")) {
            return myStamps(q.get("fields"), lid, "true".equalsIgnoreCase(header(ex, "BRIGHT-PREVIEW")));
        } else if (get && path.equals("/contents")) {
            return content(q.get("path"));
        } else if (get && path.equals("/images")) {
            return image(q.get("path"));
        } else if (get && path.equals("/loyalties/cardnumbers")) {
            return phoneLookup(q.get("phone"));
        } else if (post && path.matches("/loyalties/[^/]+/programs/current/devices")) {
            JsonObject record = body.deepCopy();
            record.addProperty("loyalty", path.split("/")[2]);
            if (!devices.contains(record)) {
                devices.add(record);
            }
            return new JsonObject();
        } else if (path.startsWith(BASE)) {
            String[] seg = path.substring(BASE.length()).split("/");
            String route = method + " " + String.join("/", seg);
            switch (route) {
                case "POST participations": return join(str(body, "medium"));
                case "POST otp/request": return otpRequest(str(body, "medium"));
                case "POST otp/authenticate": return otpAuthenticate(str(body, "mediumId"), str(body, "otp"));
                case "POST gifts/authenticate": return passwordAuthenticate(body, lid);
                case "POST token/refresh": return refresh(str(body, "refreshTokenId", "refresh_token"), lid);
                case "GET gifts/home": return giftingHome(authorize(ex, lid));
                case "POST gifts": return createGift(authorize(ex, lid), str(body, "value"));
                case "GET gifts": return giftHistory(authorize(ex, lid));
                case "POST gifts/redeem": return redeemGift(identity(lid), str(body, "code"));
                case "GET leaderboard": return leaderboard(lid);
                case "POST analytics":
                    analytics.add(body.deepCopy());
                    return new JsonObject();
                default:
                    break;
            }
            if (get && seg.length == 2 && seg[0].equals("participations")) {
                Member m = card(seg[1]);
                if (m.identity == null) {
                    throw new ApiError(404, "medium_not_participating", "The card has not joined the programme");
                }
                return participation(m);
            } else if (get && seg.length == 2 && seg[0].equals("identities")) {
                for (Member m : cards.values()) {
                    if (seg[1].equals(m.mediumId) || seg[1].equals(m.identity)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("medium", m.card);
                        return o;
                    }
                }
                throw new ApiError(404, "loyalty_identity_not_found", "Unknown loyalty medium " + seg[1]);
            } else if (get && seg.length == 3 && seg[0].equals("identities") && seg[2].equals("transactions")) {
                return transactions(identity(seg[1]), intParam(q, "limit", 10), intParam(q, "offset", 0));
            }
        }
        throw new ApiError(404, "not_found", "No such resource: " + method + " " + path);
    }

    // ---------------------------------------------------------------- participation, phone look-up

    private JsonObject join(String cardNumber) {
        Member m = card(cardNumber);
        if (m.identity != null) {
            throw new ApiError(409, "medium_already_exists", "The card has already joined the programme");
        }
        m.identity = UUID.randomUUID().toString();
        m.mediumId = UUID.randomUUID().toString();
        return participation(m);
    }

    private static JsonObject participation(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("loyaltyIdentity", m.identity);
        o.addProperty("loyaltyMediumId", m.mediumId);
        return o;
    }

    private JsonObject phoneLookup(String phone) {
        if (phone == null || !phone.matches("\\d{" + rule("phoneLength") + "}")) {
            throw new ApiError(400, "medium_invalid", "Not a phone number: " + phone);
        }
        for (Member m : cards.values()) {
            if (phone.equals(m.phone)) {
                JsonObject o = new JsonObject();
                o.addProperty("cardNumber", m.card);
                return o;
            }
        }
        throw new ApiError(404, "card_number_not_found", "No card for phone number " + phone);
    }

    // ---------------------------------------------------------------- OTP and tokens

    private JsonObject otpRequest(String cardNumber) {
        Member m = card(cardNumber);
        if (m.identity == null) {
            throw new ApiError(403, "medium_not_participating", "The card has not joined the programme");
        }
        long now = now();
        m.otpRequests.removeIf(t -> t <= now - Duration.ofHours(1).toMillis());
        if (m.otpRequests.size() >= rule("otpRequestsPerHour")) {
            throw new ApiError(429, "sms_rate_limit_exceeded", "Too many codes requested; try again later");
        }
        m.otpRequests.add(now);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < rule("otpLength"); i++) {
            code.append(random.nextInt(10));
        }
        m.otp = code.toString();
        m.otpAt = now;
        // No SMS goes out here, unlike the real service: the code is only printed and kept for
        // lastOtpCode.
        System.out.println("[StampsServer] SMS to the phone of card " + m.card + ": code " + m.otp);
        JsonObject o = new JsonObject();
        o.addProperty("mediumId", m.mediumId);
        return o;
    }

    private JsonObject otpAuthenticate(String mediumId, String otp) {
        for (Member m : cards.values()) {
            if (m.mediumId != null && m.mediumId.equals(mediumId) && m.otp != null && m.otp.equals(otp)
                    && now() < m.otpAt + Duration.ofMinutes(rule("otpValidMinutes")).toMillis()) {
                m.otp = null;
                return issueTokens(m);
            }
        }
        throw new ApiError(400, "invalid_otp_code", "The code is wrong or has expired");
    }

    /** Endpoint #7: username is the card number, password the last code sent to it. */
    private JsonObject passwordAuthenticate(JsonObject body, String lid) {
        Member m = cards.get(str(body, "username"));
        String password = str(body, "password");
        if (m == null || m.identity == null || (!lid.isEmpty() && !lid.equals(m.identity))
                || m.otp == null || !m.otp.equals(password) || !"password".equals(str(body, "grant_type"))) {
            throw new ApiError(403, "invalid_credentials", "Wrong card number or password");
        }
        m.otp = null;
        return issueTokens(m);
    }

    private JsonObject refresh(String refreshToken, String lid) {
        Token t = refreshToken == null ? null : refreshTokens.get(refreshToken);
        Member m = t == null ? null : cards.get(t.card);
        if (m == null || (!lid.isEmpty() && !lid.equals(m.identity))) {
            throw new ApiError(403, "invalid_token", "Unknown refresh token");
        }
        refreshTokens.remove(refreshToken);
        return issueTokens(m);
    }

    private JsonObject issueTokens(Member m) {
        String access = token(), refresh = token();
        int seconds = rule("accessTokenSeconds");
        accessTokens.put(access, new Token(m.card, now() + seconds * 1000L));
        refreshTokens.put(refresh, new Token(m.card, Long.MAX_VALUE));
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", seconds);
        o.addProperty("refresh_token", refresh);
        return o;
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private Member authorize(HttpExchange ex, String lid) {
        String auth = header(ex, "Authorization");
        Token t = auth.startsWith("Bearer ") ? accessTokens.get(auth.substring(7).trim()) : null;
        Member m = t == null ? null : cards.get(t.card);
        if (m == null || m.identity == null || (!lid.isEmpty() && !lid.equals(m.identity))) {
            throw new ApiError(403, "invalid_token", "Missing or unknown access token");
        }
        if (t.expiresAt <= now()) {
            throw new ApiError(403, "expired_token", "The access token has expired");
        }
        return m;
    }

    // ---------------------------------------------------------------- my/stamps, contents, images

    private JsonObject myStamps(String fields, String lid, boolean preview) {
        List<String> want = fields == null ? null : Arrays.asList(fields.replace(" ", "").split(","));
        Member m = byIdentity(lid);
        JsonObject o = new JsonObject();
        if (want == null || want.contains("currentProgram")) {
            o.add("currentProgram", programJson());
        }
        if (m != null && (want == null || want.contains("balance"))) {
            o.add("balance", balanceJson(m));
        }
        if (want == null || want.contains("rewards")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : rewards) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                r.remove("ean");
                if (m != null) {
                    r.addProperty("amountRedeemed", amountRedeemed(m, r.get("id").getAsString()));
                }
                list.add(r);
            }
            o.add("rewards", list);
        }
        if (want == null || want.contains("bsos")) {
            JsonArray list = new JsonArray();
            long now = now();
            for (JsonElement e : bsos) {
                JsonObject b = e.getAsJsonObject();
                long start = day(b.get("startDay").getAsInt()), end = day(b.get("endDay").getAsInt() + 1) - 1000;
                if (end >= now && (preview || start <= now)) {
                    JsonObject out = b.deepCopy();
                    out.remove("startDay");
                    out.remove("endDay");
                    out.addProperty("startDate", ts(start));
                    out.addProperty("endDate", ts(end));
                    list.add(out);
                }
            }
            o.add("bsos", list);
        }
        if (want == null || want.contains("contents")) {
            JsonObject keys = new JsonObject();
            for (String key : contents.keySet()) {
                keys.addProperty(key, key);
            }
            keys.addProperty(FAQ_KEY, FAQ_KEY);
            o.add("contents", keys);
        }
        return o;
    }

    private JsonObject programJson() {
        JsonObject o = program.deepCopy();
        JsonObject days = (JsonObject) o.remove("days");
        for (String key : days.keySet()) {
            o.addProperty(key + "DateTime", ts(day(days.get(key).getAsInt())));
        }
        return o;
    }

    private JsonObject balanceJson(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("value", m.balance);
        List<Tx> txs = sorted(m);
        if (!txs.isEmpty()) {
            Tx last = txs.get(txs.size() - 1);
            o.addProperty("lastModified", ts(last.at()));
            o.add("lastTX", txJson(last));
            for (int i = txs.size() - 1; i >= 0; i--) {
                if (txs.get(i).type().equals("redeem")) {
                    o.add("lastRedeem", txJson(txs.get(i)));
                    break;
                }
            }
        }
        return o;
    }

    private int amountRedeemed(Member m, String rewardId) {
        int n = 0;
        for (Tx tx : m.txs) {
            if (tx.type().equals("redeem")) {
                for (JsonElement r : tx.metadata().getAsJsonArray("rewards")) {
                    if (r.getAsJsonObject().get("rewardId").getAsString().equals(rewardId)) {
                        n += r.getAsJsonObject().get("quantity").getAsInt();
                    }
                }
            }
        }
        return n;
    }

    private JsonObject content(String key) {
        if (FAQ_KEY.equals(key)) {
            return faq.deepCopy();
        }
        if (key == null || !contents.has(key)) {
            throw new ApiError(404, "content_not_found", "No content page " + key);
        }
        JsonObject o = new JsonObject();
        o.addProperty("content", contents.get(key).getAsString());
        return o;
    }

    private byte[] image(String imagePath) throws IOException {
        Path images = dir.resolve("images").toAbsolutePath().normalize();
        Path file = imagePath == null ? images : images.resolve(imagePath.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(images) || !Files.isRegularFile(file)) {
            throw new ApiError(404, "image_not_found", "No image " + imagePath);
        }
        return Files.readAllBytes(file);
    }

    // ---------------------------------------------------------------- transactions

    private JsonArray transactions(Member m, int limit, int offset) {
        List<Tx> txs = sorted(m);
        JsonArray list = new JsonArray();
        for (int i = txs.size() - 1 - Math.max(offset, 0); i >= 0 && list.size() < limit; i--) {
            list.add(txJson(txs.get(i)));
        }
        return list;
    }

    private static List<Tx> sorted(Member m) {
        List<Tx> txs = new ArrayList<>(m.txs);
        txs.sort(Comparator.comparingLong(Tx::at));
        return txs;
    }

    private JsonObject txJson(Tx tx) {
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", tx.id());
        o.addProperty("type", tx.type());
        o.addProperty("mutation", tx.mutation());
        o.addProperty("createdOn", ts(tx.at()));
        o.add("metadata", tx.metadata().deepCopy());
        return o;
    }

    private void addTx(Member m, String type, int mutation, long at, JsonObject metadata) {
        m.balance += mutation;
        m.txs.add(new Tx(UUID.randomUUID().toString(), type, mutation, at, metadata));
    }

    private static JsonObject meta() {
        JsonObject o = new JsonObject();
        o.add("rewards", new JsonArray());
        return o;
    }

    private void redeem(Member m, long at, String... rewardIds) {
        JsonObject metadata = meta();
        int pointsCost = 0;
        int remainingPayment = 0;
        for (String rewardId : rewardIds) {
            JsonObject reward = null;
            for (JsonElement e : rewards) {
                if (e.getAsJsonObject().get("id").getAsString().equals(rewardId)) {
                    reward = e.getAsJsonObject();
                }
            }
            if (reward == null) {
                throw new IllegalArgumentException("Unknown reward " + rewardId);
            }
            JsonObject option = null;
            for (JsonElement e : reward.getAsJsonArray("redeemOptions")) {
                int cost = e.getAsJsonObject().get("pointsCost").getAsInt();
                if (cost <= m.balance - pointsCost && (option == null || cost > option.get("pointsCost").getAsInt())) {
                    option = e.getAsJsonObject();
                }
            }
            if (option == null) {
                throw new IllegalStateException("Card " + m.card + " has too few stamps for reward " + rewardId);
            }
            JsonObject line = new JsonObject();
            line.addProperty("rewardId", rewardId);
            line.add("ean", reward.get("ean"));
            line.addProperty("quantity", 1);
            line.add("pointsCost", option.get("pointsCost"));
            line.add("redeemOption", option.get("id"));
            line.add("remainingPayment", option.get("remainingPayment"));
            metadata.getAsJsonArray("rewards").add(line);
            pointsCost += option.get("pointsCost").getAsInt();
            remainingPayment += option.get("remainingPayment").getAsInt();
        }
        metadata.addProperty("remainingPayment", remainingPayment);
        addTx(m, "redeem", -pointsCost, at, metadata);
    }

    // ---------------------------------------------------------------- gifting

    private JsonObject giftingHome(Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("maxGiftable", Math.max(0, Math.min(rule("maxGiftable"), m.balance)));
        return o;
    }

    private JsonObject createGift(Member m, String valueText) {
        int value;
        try {
            value = Integer.parseInt(valueText);
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value <= 0) {
            throw new ApiError(400, "invalid_gift_value", "The number of stamps to gift must be positive");
        }
        if (value > rule("maxGiftable")) {
            throw new ApiError(400, "value_exceeds_max_giftable_stamps", "At most " + rule("maxGiftable") + " stamps per gift");
        }
        if (value > m.balance) {
            throw new ApiError(400, "insufficient_balance", "Not enough stamps");
        }
        LocalDate today = localDay(now());
        long createdToday = gifts.values().stream()
                .filter(g -> g.creator.equals(m.card) && localDay(g.createdAt).equals(today)).count();
        if (createdToday >= rule("dailyGiftCreateLimit")) {
            throw new ApiError(429, "daily_create_limit_exceeded", "Too many gifts created today");
        }
        Gift g = new Gift();
        do {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < rule("giftCodeLength"); i++) {
                code.append(GIFT_ALPHABET.charAt(random.nextInt(GIFT_ALPHABET.length())));
            }
            g.code = code.toString();
        } while (gifts.containsKey(g.code));
        g.creator = m.card;
        g.value = value;
        g.status = "created";
        g.createdAt = now();
        g.expiresAt = g.createdAt + Duration.ofDays(rule("giftExpiryDays")).toMillis();
        gifts.put(g.code, g);
        addTx(m, "gift-created", -value, g.createdAt, giftMeta(g));
        return giftJson(g);
    }

    private JsonObject giftHistory(Member m) {
        JsonArray list = new JsonArray();
        List<Gift> all = new ArrayList<>(gifts.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).creator.equals(m.card)) {
                list.add(giftJson(all.get(i)));
            }
        }
        JsonObject o = new JsonObject();
        o.add("history", list);
        return o;
    }

    /** Redeeming another member's open code credits the redeemer; redeeming one's own cancels it. */
    private JsonObject redeemGift(Member m, String codeText) {
        Gift g = codeText == null ? null : gifts.get(codeText.trim().toUpperCase(Locale.ROOT));
        if (g == null) {
            throw new ApiError(404, "invalid_gift_code", "Unknown gift code");
        }
        if (g.status.equals("expired")) {
            throw new ApiError(410, "gift_expired", "The gift code has expired");
        }
        if (!g.status.equals("created")) {
            throw new ApiError(409, "gift_already_redeemed", "The gift code has already been used");
        }
        long now = now();
        if (g.creator.equals(m.card)) {
            g.status = "cancelled";
            addTx(m, "gift-cancelled", g.value, now, giftMeta(g));
        } else {
            LocalDate today = localDay(now);
            long redeemedToday = gifts.values().stream().filter(x -> m.card.equals(x.redeemer)
                    && x.status.equals("redeemed") && localDay(x.closedAt).equals(today)).count();
            if (redeemedToday >= rule("dailyGiftRedeemLimit")) {
                throw new ApiError(429, "daily_redeem_limit_exceeded", "Too many gifts redeemed today");
            }
            g.status = "redeemed";
            g.redeemer = m.card;
            addTx(m, "gift-redeemed", g.value, now, giftMeta(g));
        }
        g.closedAt = now;
        return giftJson(g);
    }

    /** Open codes past their expiry return to their giver. */
    private void sweepGifts() {
        long now = now();
        for (Gift g : gifts.values()) {
            if (g.status.equals("created") && g.expiresAt <= now) {
                g.status = "expired";
                g.closedAt = g.expiresAt;
                addTx(cards.get(g.creator), "gift-expired", g.value, g.expiresAt, giftMeta(g));
            }
        }
    }

    private JsonObject giftJson(Gift g) {
        JsonObject o = new JsonObject();
        o.addProperty("code", g.code);
        o.addProperty("status", g.status);
        o.addProperty("value", g.value);
        o.addProperty("createdOn", ts(g.createdAt));
        o.addProperty("expiresOn", ts(g.expiresAt));
        return o;
    }

    private static JsonObject giftMeta(Gift g) {
        JsonObject o = meta();
        o.addProperty("giftCode", g.code);
        return o;
    }

    // ---------------------------------------------------------------- leaderboard

    private JsonObject leaderboard(String lid) {
        Member m = byIdentity(lid);
        if (m == null) {
            throw new ApiError(404, "content_not_found", "No leaderboard without a participation");
        }
        JsonObject days = program.getAsJsonObject("days");
        int start = days.get("programStart").getAsInt(), end = days.get("programEnd").getAsInt();
        JsonObject o = new JsonObject();
        o.add("lifeTime", period(m, "lifetime", start, end));
        JsonArray weeks = new JsonArray();
        for (int from = start, i = 0; from < end; from += 7, i++) {
            weeks.add(period(m, String.format("AW%02d", i), from, Math.min(from + 7, end)));
        }
        o.add("actionWeeks", weeks);
        return o;
    }

    /** Stamps the member collected in [fromDay, toDay) and the share of other members who collected fewer. */
    private JsonObject period(Member m, String description, int fromDay, int toDay) {
        int mine = collected(m, fromDay, toDay), others = 0, beaten = 0;
        for (Member other : cards.values()) {
            if (other != m) {
                others++;
                beaten += collected(other, fromDay, toDay) < mine ? 1 : 0;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("startDate", origin.plusDays(fromDay).toString());
        o.addProperty("endDate", origin.plusDays(toDay - 1).toString());
        o.addProperty("programPeriodDescription", description);
        o.addProperty("totalCollectedStamps", mine);
        o.addProperty("percentageRank", others == 0 ? 0 : Math.round(100f * beaten / others));
        return o;
    }

    private int collected(Member m, int fromDay, int toDay) {
        long from = day(fromDay), to = day(toDay);
        return m.txs.stream().filter(t -> t.type().equals("collect") && t.at() >= from && t.at() < to)
                .mapToInt(Tx::mutation).sum();
    }

    // ---------------------------------------------------------------- helpers

    private long now() {
        // Time here can be moved ahead with advanceClock, unlike the real service, which runs on
        // real time.
        return System.currentTimeMillis() + clockOffset;
    }

    /** Start of the day {@code n} days from the seed's today, in the programme's time zone. */
    private long day(int n) {
        return origin.plusDays(n).atStartOfDay(zone).toInstant().toEpochMilli();
    }

    private LocalDate localDay(long millis) {
        return Instant.ofEpochMilli(millis).atZone(zone).toLocalDate();
    }

    private static String ts(long millis) {
        return TS.format(Instant.ofEpochMilli(millis));
    }

    private int rule(String name) {
        return rules.get(name).getAsInt();
    }

    /** A card of the right length that is known and not blocked, else the card error codes. */
    private Member card(String number) {
        if (number == null || !number.matches("\\d{" + rule("cardLength") + "}")) {
            throw new ApiError(400, "medium_invalid", "Not a card number: " + number);
        }
        Member m = cards.get(number);
        if (m == null) {
            throw new ApiError(404, "card_number_not_found", "Unknown card number " + number);
        }
        if (m.blocked) {
            throw new ApiError(403, "medium_activation_error", "The card cannot be activated");
        }
        return m;
    }

    private Member known(String cardNumber) {
        Member m = cards.get(cardNumber);
        if (m == null) {
            throw new IllegalArgumentException("Unknown card " + cardNumber);
        }
        return m;
    }

    private Member byIdentity(String lid) {
        for (Member m : cards.values()) {
            if (lid != null && !lid.isEmpty() && lid.equals(m.identity)) {
                return m;
            }
        }
        return null;
    }

    private Member identity(String lid) {
        Member m = byIdentity(lid);
        if (m == null) {
            throw new ApiError(404, "loyalty_identity_not_found", "Unknown loyalty identity");
        }
        return m;
    }

    private static String header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        return value == null ? "" : value.trim();
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "invalid_request", "The body is not a JSON object");
        }
    }

    private static String str(JsonObject o, String... names) {
        for (String name : names) {
            JsonElement e = o.get(name);
            if (e != null && e.isJsonPrimitive()) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        try {
            return q.containsKey(name) ? Integer.parseInt(q.get(name)) : fallback;
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_request", "Not a number: " + name);
        }
    }
}
