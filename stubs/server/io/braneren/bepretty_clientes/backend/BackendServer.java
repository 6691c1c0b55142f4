package io.braneren.bepretty_clientes.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend (each country's api.endpoint) and for the other hosts the
 * app calls, all served on this machine: the PayU card token call, Customer.io tracking, the
 * Lemmonet install reports, the avatar upload bucket and the WebPay payment page. Billing is a
 * plain stand-in that answers unpaid: a card payment (PayU, MercadoPago, Braintree, a stored
 * one-click card) is rejected, and so is a WebPay payment once its page has been visited, unless a
 * test has called {@link #approvePayments}. Everything lives in memory, seeded from backend-seed.json.
 * Listens on 127.0.0.1 on the port of cl.api.endpoint (endpoints.properties on the class path); a
 * request's country is the one whose api.endpoint has the host it was called on, and only that
 * country's cities, neighbourhoods and venues, with what hangs from them, are answered to it.
 */
public class BackendServer {

    interface Handler { Object handle(Req r) throws Exception; }

    record Route(String method, Pattern path, Handler handler) {}

    /** An answer other than 200: a status and a JSON body. */
    static class Http extends RuntimeException {
        final int status; final JsonElement body;
        Http(int status, JsonElement body) { super(String.valueOf(body)); this.status = status; this.body = body; }
    }

    /** A reply that is not JSON: raw bytes with their content type. */
    record Raw(int status, String type, byte[] data) {}

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final DateTimeFormatter ISO = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ");
    static final String[] DAYS = {"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"};
    private static final String RUNNING = "bepretty.backend.stand-in", APPROVES = "bepretty.backend.stand-in.approves";

    final Map<String, List<JsonObject>> db = new HashMap<>();
    final Map<String, Integer> ids = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Country codes by the host (and port) of their api.endpoint. */
    final Map<String, String> countries = new HashMap<>();
    final List<Route> routes = new ArrayList<>();
    final String base, media;
    HttpServer http;

    /**
     * Starts the server once per JVM, on the port of cl.api.endpoint. The mark is a system property, so
     * that test sandboxes with class loaders of their own share the one server.
     */
    public static synchronized void start() throws IOException {
        if (System.getProperties().get(RUNNING) != null) return;
        Properties p = new Properties();
        try (InputStream in = BackendServer.class.getResourceAsStream("/endpoints.properties")) { p.load(in); }
        BackendServer server = new BackendServer(p.getProperty("cl.api.endpoint"), p.getProperty("media.endpoint"));
        for (String k : p.stringPropertyNames())
            if (k.endsWith(".api.endpoint")) server.countries.put(URI.create(p.getProperty(k)).getAuthority(), k.substring(0, k.indexOf('.')));
        server.listen();
        System.getProperties().put(RUNNING, server.base);
    }

    /** For a test's own use only: the billing stand-in approves card payments from now on (true) or refuses them again (false). */
    public static void approvePayments(boolean approve) { System.setProperty(APPROVES, String.valueOf(approve)); }

    /** A card payment's answer: rejected, unless a test approved payments. */
    static String billed() { return Boolean.getBoolean(APPROVES) ? "paid" : "rejected"; }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in listening on " + System.getProperty(RUNNING));
    }

    BackendServer(String base, String media) throws IOException {
        this.base = base.replaceAll("/+$", "");
        this.media = media == null ? this.base + "/media" : media.replaceAll("/+$", "");
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            // Image paths of the seed point at the image host
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/media/", "\"" + this.media + "/");
            JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
            for (String table : seed.keySet()) if (seed.get(table).isJsonArray()) for (JsonElement e : seed.getAsJsonArray(table)) insert(table, e.getAsJsonObject());
        }
        registerRoutes();
    }

    void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 0);
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend"); t.setDaemon(true); return t; }));
        http.start();
    }

    // ---------------------------------------------------------------- store

    List<JsonObject> table(String name) { return db.computeIfAbsent(name, k -> new ArrayList<>()); }

    JsonObject insert(String name, JsonObject o) {
        if (!o.has("id")) o.addProperty("id", ids.getOrDefault(name, 0) + 1);
        if (o.getAsJsonPrimitive("id").isNumber()) ids.merge(name, o.get("id").getAsInt(), Math::max);
        table(name).add(o);
        return o;
    }

    JsonObject find(String name, Object id) {
        for (JsonObject o : table(name)) if (o.get("id").getAsString().equals(String.valueOf(id))) return o;
        return null;
    }

    JsonObject get(String name, Object id) {
        JsonObject o = find(name, id);
        if (o == null) throw new Http(404, obj("error", "No encontrado: " + name + " " + id));
        return o;
    }

    List<JsonObject> where(String name, Predicate<JsonObject> p) { return table(name).stream().filter(p).collect(Collectors.toList()); }

    // ---------------------------------------------------------------- HTTP plumbing

    class Req {
        String method, path, rawQuery, country;
        Matcher m;
        Map<String, List<String>> query = new LinkedHashMap<>();
        Map<String, List<String>> headers;
        byte[] bytes;
        JsonObject account;

        String g(int i) { return m.group(i); }
        int id(int i) { return Integer.parseInt(m.group(i)); }
        String q(String k) { List<String> v = query.get(k); return v == null || v.isEmpty() ? null : v.get(0); }
        List<String> qs(String k) { return query.getOrDefault(k, List.of()); }
        int qi(String k, int d) { String v = q(k); return v == null || v.isEmpty() ? d : Integer.parseInt(v); }
        boolean qb(String k) { return "true".equalsIgnoreCase(q(k)); }
        String header(String k) { List<String> v = headers.get(k); return v == null ? null : v.get(0); }
        JsonObject body() {
            String s = new String(bytes, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            try { return new JsonParser().parse(s).getAsJsonObject(); }
            catch (RuntimeException e) { throw new Http(400, obj("error", "El cuerpo no es un objeto JSON.")); }
        }
        JsonObject user() {
            if (account == null) throw new Http(401, obj("error", "Sesión inválida."));
            return account;
        }
    }

    void exchange(HttpExchange ex) throws IOException {
        int status = 200; byte[] out; String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath().replaceAll("(.)/+$", "$1");
            r.rawQuery = ex.getRequestURI().getRawQuery();
            r.headers = ex.getRequestHeaders();
            r.country = countries.get(r.header("Host"));
            try (InputStream in = ex.getRequestBody()) { r.bytes = in.readAllBytes(); }
            if (r.rawQuery != null) for (String kv : r.rawQuery.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                String k = dec(i < 0 ? kv : kv.substring(0, i)), v = i < 0 ? "" : dec(kv.substring(i + 1));
                r.query.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
            }
            r.account = session(r.header("Authorization"));
            Object result = null; boolean found = false;
            for (Route route : routes) {
                if (!route.method.equals(r.method)) continue;
                r.m = route.path.matcher(r.path);
                if (r.m.matches()) { found = true; result = route.handler.handle(r); break; }
            }
            if (!found) throw new Http(404, obj("error", "Ruta desconocida: " + r.method + " " + r.path));
            if (result instanceof Raw raw) { status = raw.status; type = raw.type; out = raw.data; }
            else {
                if (result instanceof Http h) { status = h.status; result = h.body; }
                out = result == null ? new byte[0] : GSON.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Http h) {
            status = h.status; out = GSON.toJson(h.body).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500; out = GSON.toJson(obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    /** The session header: "Apikey <email>:<api_key>". Null when absent or not a live session. */
    JsonObject session(String header) {
        if (header == null || !header.startsWith("Apikey ")) return null;
        String[] parts = header.substring(7).split(":", 2);
        for (JsonObject a : table("accounts"))
            if (parts.length == 2 && a.get("email").getAsString().equalsIgnoreCase(parts[0]) && a.get("api_key").getAsString().equals(parts[1])) return a;
        return null;
    }

    void on(String method, String regex, Handler h) { routes.add(new Route(method, Pattern.compile(regex), h)); }

    // ---------------------------------------------------------------- JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof List<?> l) { JsonArray a = new JsonArray(); l.forEach(x -> a.add(json(x))); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    static String s(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null; }
    static double d(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0; }
    static boolean b(JsonObject o, String k) { return o != null && o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean(); }
    static int i(JsonObject o, String k) { return (int) d(o, k); }
    static boolean blank(String v) { return v == null || v.trim().isEmpty(); }

    static List<Integer> ints(JsonObject o, String k) {
        List<Integer> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) o.getAsJsonArray(k).forEach(e -> l.add(e.getAsInt()));
        return l;
    }

    /** The trailing id or code of a resource URI such as "/api/v1/venues/3/". */
    static String last(String uri) {
        if (uri == null) return null;
        String[] p = uri.replaceAll("/+$", "").split("/");
        return p[p.length - 1];
    }

    static Integer idOf(String uri) {
        try { return Integer.valueOf(last(uri)); } catch (RuntimeException e) { return null; }
    }

    static String amount(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v); }
    static JsonObject price(double v, String currency) { return obj("amount", amount(v), "currency", currency); }

    static Http invalid(String field, Object... messages) {
        return new Http(400, obj("bookings", obj(field, List.of(messages))));
    }

    static Http bad(String field, String message) { return new Http(400, obj(field, List.of(message))); }

    /** Tastypie style page: objects plus meta, sliced by offset and limit, sorted by order_by. */
    JsonObject page(List<JsonObject> items, Req r) {
        List<JsonObject> sorted = new ArrayList<>(items);
        List<String> orders = new ArrayList<>(r.qs("order_by"));
        java.util.Collections.reverse(orders);
        for (String order : orders) {
            if (order.isEmpty() || order.endsWith("relevance")) continue;
            String f = order.replace("-", "");
            Comparator<JsonObject> c = Comparator.comparing(o -> o.has(f) && !o.get(f).isJsonNull() ? o.get(f).toString() : "");
            if (isNumericField(sorted, f)) c = Comparator.comparingDouble(o -> d(o, f));
            sorted.sort(order.startsWith("-") ? c.reversed() : c);
        }
        // A limit of 0 gives an empty page here, whereas Tastypie's paginator takes 0 as no limit,
        // up to its max_limit; its meta also carries next and previous links, which this page
        // leaves out.
        int offset = r.qi("offset", 0), limit = r.qi("limit", 20);
        List<JsonObject> slice = sorted.subList(Math.min(offset, sorted.size()), Math.min(sorted.size(), offset + limit));
        return obj("meta", obj("limit", limit, "offset", offset, "total_count", sorted.size()), "objects", new ArrayList<>(slice));
    }

    static boolean isNumericField(List<JsonObject> l, String f) {
        return !l.isEmpty() && l.get(0).has(f) && l.get(0).get(f).isJsonPrimitive() && l.get(0).getAsJsonPrimitive(f).isNumber();
    }

    static String norm(String v) {
        return v == null ? "" : Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(java.util.Locale.ROOT);
    }

    static DateTime parseDate(String v, DateTimeZone zone) {
        try { return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(v.trim().replace(' ', '+')).withZone(zone); }
        catch (RuntimeException e) { return null; }
    }

    static String fmt(DateTime t) { return t.toString(ISO); }

    DateTime now() { return DateTime.now(); }

    // ---------------------------------------------------------------- views

    JsonObject city(JsonObject venue) { return get("cities", i(get("neighborhoods", i(venue, "neighborhood")), "city")); }
    String currency(JsonObject venue) { return s(city(venue), "currency"); }
    DateTimeZone zone(JsonObject venue) { return DateTimeZone.forID(s(city(venue), "time_zone")); }

    /** Whether a city is in the request's country (every city is, for a host that names no country). */
    static boolean ours(Req r, JsonObject city) { return r.country == null || r.country.equals(s(city, "country")); }

    /** A venue of the request's country; another country's is not found, as on that country's own backend. */
    JsonObject venue(Req r, int id) {
        JsonObject v = get("venues", id);
        if (!ours(r, city(v))) throw new Http(404, obj("error", "No encontrado: venues " + id));
        return v;
    }

    JsonObject service(Req r, int id) {
        JsonObject s = get("services", id);
        venue(r, i(s, "venue"));
        return s;
    }

    JsonObject userView(JsonObject a) {
        JsonObject u = a.deepCopy();
        u.remove("password");
        u.addProperty("resource_uri", "/api/v1/accounts/" + i(a, "id") + "/");
        String avatar = s(a, "avatar");
        String thumb = avatar == null ? null : media + "/" + avatar;
        for (String k : new String[]{"user_profile_avatar_thumbnail", "user_comment_avatar_thumbnail", "user_topbar_avatar_thumbnail"}) u.addProperty(k, thumb);
        JsonArray favs = new JsonArray();
        for (int v : ints(a, "favorite_venues")) {
            JsonObject venue = get("venues", v);
            favs.add(obj("id", v, "name", s(venue, "name"), "address", s(venue, "address"), "geolat", d(venue, "geolat"), "geolng", d(venue, "geolng"),
                    "rating_decimal", d(venue, "rating_decimal"), "resource_uri", "/api/v1/venues/" + v + "/",
                    "favorite_venue_mobile_thumbnail", s(venue, "main_image")));
        }
        u.add("favorite_venues", favs);
        u.addProperty("bookings_count", where("bookings", o -> i(o, "account") == i(a, "id") && !b(o, "is_canceled")).size());
        return u;
    }

    JsonObject categoryView(int id) {
        JsonObject c = get("categories", id);
        return obj("id", id, "name", s(c, "name"), "icon", s(c, "icon"), "resource_uri", "/api/v1/categories/" + id + "/");
    }

    JsonObject discountTypeView(JsonObject t) {
        JsonObject v = t.deepCopy();
        int id = i(t, "id");
        List<JsonObject> ds = where("discounts", o -> i(o, "discount_type") == id);
        v.addProperty("total_active_discounts", ds.size());
        v.addProperty("total_active_venue_discounts", ds.stream().filter(o -> !o.has("services")).count());
        v.addProperty("total_active_service_discounts", ds.stream().filter(o -> o.has("services")).count());
        return v;
    }

    JsonObject discountView(JsonObject d) {
        return obj("id", i(d, "id"), "name", s(d, "name"), "is_canceled", false, "resource_uri", "/api/v1/discounts/" + i(d, "id") + "/",
                "discount_type", discountTypeView(get("discount_types", i(d, "discount_type"))), "value", obj("percentage", d(d, "percentage")));
    }

    List<JsonObject> discountsOf(JsonObject service) {
        return where("discounts", o -> i(o, "venue") == i(service, "venue") && (!o.has("services") || ints(o, "services").contains(i(service, "id"))));
    }

    static boolean allDay(JsonObject d) { return !d.has("weekdays") && !d.has("from_hour"); }

    /** Whether a discount applies at a moment, given in the venue's zone (weekdays 1 = Monday). */
    static boolean appliesAt(JsonObject d, DateTime t) {
        if (d.has("weekdays") && !ints(d, "weekdays").contains(t.getDayOfWeek())) return false;
        if (!d.has("from_hour")) return true;
        LocalTime lt = t.toLocalTime();
        return !lt.isBefore(LocalTime.parse(s(d, "from_hour"))) && lt.isBefore(LocalTime.parse(s(d, "to_hour")));
    }

    JsonObject bestDiscount(List<JsonObject> ds, Predicate<JsonObject> p) {
        return ds.stream().filter(p).max(Comparator.comparingDouble(o -> d(o, "percentage"))).orElse(null);
    }

    JsonObject venueView(JsonObject v, boolean withSchedule, Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name", "address", "description", "geolat", "geolng", "phone_number", "whatsapp_number", "email",
                "accepts_reservation", "rating_decimal", "main_image", "is_top_pick", "is_independent"}) if (v.has(k)) o.add(k, v.get(k));
        o.addProperty("resource_uri", "/api/v1/venues/" + i(v, "id") + "/");
        o.addProperty("neighborhood", s(get("neighborhoods", i(v, "neighborhood")), "name"));
        if (withSchedule) o.add("schedule", v.get("schedule"));
        o.add("discounts", json(where("discounts", d -> i(d, "venue") == i(v, "id")).stream().map(this::discountView).collect(Collectors.toList())));
        if (r != null && r.q("user_lat") != null) o.addProperty("distance", distance(v, r));
        return o;
    }

    static double distance(JsonObject v, Req r) {
        double lat1 = Math.toRadians(Double.parseDouble(r.q("user_lat"))), lng1 = Math.toRadians(Double.parseDouble(r.q("user_lng")));
        double lat2 = Math.toRadians(d(v, "geolat")), lng2 = Math.toRadians(d(v, "geolng"));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371 * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    JsonObject serviceView(JsonObject s, boolean withVenue) {
        JsonObject venue = get("venues", i(s, "venue"));
        String cur = currency(venue);
        List<JsonObject> ds = discountsOf(s);
        JsonObject always = bestDiscount(ds, BackendServer::allDay);
        JsonObject o = obj("id", i(s, "id"), "resource_uri", "/api/v1/venue_service/" + i(s, "id") + "/", "name", s(s, "name"),
                "description", s(s, "description"), "time_length", i(s, "time_length"), "position", i(s, "position"),
                "categories", ints(s, "categories").stream().map(this::categoryView).collect(Collectors.toList()),
                "price", price(d(s, "price"), cur), "discounted_price", always == null ? null : price(d(s, "price") * (1 - d(always, "percentage")), cur),
                "is_price_start_in", b(s, "is_price_start_in"), "is_bsp_required", b(s, "is_bsp_required"),
                "allowed_payment_methods", s.get("allowed_payment_methods"), "discount", always == null ? null : discountView(always),
                "discounts", ds.stream().map(this::discountView).collect(Collectors.toList()));
        if (withVenue) o.add("venue", venueView(venue, false, null));
        return o;
    }

    JsonObject providerView(JsonObject p) {
        return obj("id", i(p, "id"), "alias", s(p, "alias"), "colour", s(p, "colour"), "resource_uri", "/api/v1/beauty_providers/" + i(p, "id") + "/",
                "account", obj("first_name", s(p, "first_name"), "last_name", s(p, "last_name")));
    }

    JsonObject variantView(JsonObject v, JsonObject product) {
        JsonObject venue = get("venues", i(product, "venue"));
        JsonObject o = v.deepCopy();
        o.add("price", price(d(v, "price"), currency(venue)));
        o.add("discounted_price", v.has("discounted_price") ? price(d(v, "discounted_price"), currency(venue)) : null);
        o.add("venue", venueView(venue, false, null));
        return o;
    }

    JsonObject productView(JsonObject p, JsonObject chosen) {
        JsonObject o = p.deepCopy();
        o.add("categories", json(ints(p, "categories").stream().map(this::categoryView).collect(Collectors.toList())));
        JsonArray variants = new JsonArray();
        for (JsonElement v : p.getAsJsonArray("product_variants")) variants.add(variantView(v.getAsJsonObject(), p));
        o.add("product_variants", variants);
        o.add("product_variant", chosen != null ? variantView(chosen, p) : variants.size() > 0 ? variants.get(0) : null);
        return o;
    }

    JsonObject creditView(JsonObject c) {
        String cur = s(c, "currency");
        JsonObject o = obj("id", i(c, "id"), "code", s(c, "code"), "type", s(c, "type"), "amount", price(d(c, "amount"), cur),
                "used_amount", price(d(c, "used"), cur), "valid_from", s(c, "valid_from"), "valid_to", s(c, "valid_to"),
                "allowed_payment_method", s(c, "allowed_payment_method"), "applicable_platform", s(c, "applicable_platform"));
        for (String k : new String[]{"venues", "categories", "services"})
            o.add(k, json(ints(c, k).stream().map(x -> obj("id", x)).collect(Collectors.toList())));
        return o;
    }

    // ---------------------------------------------------------------- routes

    void registerRoutes() {
        // Accounts, sessions and passwords
        on("POST", "/api/v1/accounts", this::signup);
        on("POST", "/api/v1/accounts/auth/login", r -> {
            JsonObject body = r.body();
            for (JsonObject a : table("accounts"))
                if (a.get("email").getAsString().equalsIgnoreCase(String.valueOf(s(body, "email"))) && a.has("password")
                        && a.get("password").getAsString().equals(s(body, "password"))) return userView(a);
            throw new Http(400, obj("error", "Email o contraseña incorrectos."));
        });
        on("POST", "/api/v2/auth/facebook/login", r -> {
            String token = s(r.body(), "api_key");
            if (blank(token)) throw bad("api_key", "Falta el token de Facebook.");
            for (JsonObject a : table("accounts")) if (token.equals(s(a, "facebook_token"))) return userView(a);
            JsonObject a = insert("accounts", obj("email", "fb-" + token.hashCode() + "@facebook.invalid", "facebook_token", token,
                    "api_key", UUID.randomUUID().toString().replace("-", ""), "first_name", "", "last_name", "", "favorite_venues", new JsonArray()));
            return new Http(201, userView(a));
        });
        on("POST", "/api/v1/accounts/auth/reset_password", r -> {
            String email = s(r.body(), "email");
            if (table("accounts").stream().noneMatch(a -> s(a, "email").equalsIgnoreCase(String.valueOf(email))))
                throw bad("email", "No existe una cuenta con ese email.");
            insert("password_resets", obj("email", email, "token", UUID.randomUUID().toString()));
            return obj("email", email, "sent", true);
        });
        on("PUT", "/api/v1/accounts/auth/new_password", r -> {
            JsonObject a = r.user(), body = r.body();
            if (!s(a, "email").equalsIgnoreCase(String.valueOf(s(body, "email")))) throw bad("email", "El email no corresponde a tu cuenta.");
            if (!String.valueOf(s(body, "old_password")).equals(s(a, "password"))) throw bad("old_password", "La contraseña actual no es correcta.");
            if (String.valueOf(s(body, "new_password")).length() < 6) throw bad("new_password", "La contraseña debe tener al menos 6 caracteres.");
            a.addProperty("password", s(body, "new_password"));
            return userView(a);
        });
        on("GET", "/api/v1/accounts/auth/api_key", r -> obj("api_key", s(r.user(), "api_key")));
        on("POST", "/api/v1/accounts/device/(gcm|fcm)", r -> {
            JsonObject body = r.body();
            if (blank(s(body, "registration_id"))) throw bad("registration_id", "Falta el registration_id.");
            table("devices").removeIf(o -> s(o, "registration_id").equals(s(body, "registration_id")));
            body.addProperty("kind", r.g(1));
            if (r.account != null) body.addProperty("account", i(r.account, "id"));
            return new Http(201, insert("devices", body));
        });
        on("DELETE", "/api/v1/accounts/device/(gcm|fcm)/(.+)", r -> {
            if (!table("devices").removeIf(o -> s(o, "registration_id").equals(dec(r.g(2))))) throw new Http(404, obj("error", "Dispositivo desconocido."));
            return new Http(204, null);
        });
        on("GET", "/api/v1/accounts/wallet", r -> wallet(r.user(), c -> true));
        on("GET", "/api/v1/accounts/wallet/credits", r -> {
            boolean future = r.qb("future");
            return page(where("credits", c -> i(c, "account") == i(r.user(), "id") && (future ? isFuture(c) : isCurrent(c, now())))
                    .stream().map(this::creditView).collect(Collectors.toList()), r);
        });
        on("GET", "/api/v2/accounts/(\\d+)/coupons", r -> page(where("credits", c -> i(c, "account") == own(r, 1)
                && (!r.qb("is_redeemed") || d(c, "used") >= d(c, "amount"))).stream().map(this::creditView).collect(Collectors.toList()), r));
        on("POST", "/api/v1/accounts/wallet/booking", r -> {
            JsonObject body = r.body(), service = get("services", i(body.getAsJsonObject("service"), "id"));
            String method = s(body, "payment_method");
            DateTime at = body.has("start_date") ? parseDate(s(body, "start_date"), DateTimeZone.UTC) : null, start = at == null ? now() : at;
            return wallet(r.user(), c -> appliesTo(c, service, method) && isCurrent(c, start));
        });
        on("POST", "/api/v1/accounts/favorite_venues", r -> {
            Integer venue = idOf(s(r.body(), "venue"));
            if (venue == null || find("venues", venue) == null) throw bad("venue", "Local desconocido.");
            JsonArray favs = r.user().getAsJsonArray("favorite_venues");
            if (!ints(r.account, "favorite_venues").contains(venue)) favs.add(venue);
            return new Http(201, obj("venue", "/api/v1/venues/" + venue + "/", "user", "/api/v1/accounts/" + i(r.account, "id") + "/"));
        });
        on("DELETE", "/api/v1/accounts/favorite_venues/(\\d+)", r -> {
            JsonArray favs = r.user().getAsJsonArray("favorite_venues");
            if (!favs.remove(new JsonPrimitive(r.id(1)))) throw new Http(404, obj("error", "El local no está en tus favoritos."));
            return obj("venue", "/api/v1/venues/" + r.id(1) + "/", "deleted", true);
        });
        on("PUT", "/api/v1/accounts/bookings/(\\d+)/check_in", r -> {
            JsonObject booking = ownBooking(r, r.id(1));
            if (!b(get("venues", i(get("services", i(booking, "service")), "venue")).getAsJsonObject("options"), "allow_client_check_in"))
                throw bad("status", "Este local no permite check-in.");
            booking.addProperty("client_checked_in", b(r.body(), "status"));
            return obj("id", i(booking, "id"), "status", b(booking, "client_checked_in"));
        });
        on("GET", "/api/v1/accounts/(\\d+)/bookings", r -> {
            int a = own(r, 1);
            return page(where("bookings", o -> i(o, "account") == a).stream().map(this::bookingView).collect(Collectors.toList()), r);
        });
        on("GET", "/api/v1/accounts/(\\d+)/bookings/(\\d+)", r -> { own(r, 1); return bookingView(ownBooking(r, r.id(2))); });
        on("GET", "/api/v1/accounts/(\\d+)/timeline", r -> {
            int a = own(r, 1);
            JsonObject p = page(where("events", o -> i(o, "account") == a).stream().map(this::eventView).collect(Collectors.toList()), r);
            for (JsonElement e : p.getAsJsonArray("objects")) get("events", e.getAsJsonObject().get("id").getAsString()).addProperty("is_read", true);
            return p;
        });
        on("GET", "/api/v1/accounts/(\\d+)/avatar_upload_info", r -> {
            int a = own(r, 1);
            String key = "avatars/" + a + "/" + UUID.randomUUID().toString().substring(0, 8) + "-" + r.q("name");
            String policy = java.util.Base64.getEncoder().encodeToString(GSON.toJson(obj("key", key, "expiration", fmt(now().plusHours(1)))).getBytes(StandardCharsets.UTF_8));
            return obj("access_key_id", "backend-stand-in", "policy", policy, "signature", sign(policy), "key", key, "filename", key, "url", media + "/");
        });
        on("GET", "/api/v1/accounts/([^/]+)", r -> {
            JsonObject a = r.user();
            String who = dec(r.g(1));
            if (!who.equals(s(a, "id")) && !who.equalsIgnoreCase(s(a, "email"))) throw new Http(403, obj("error", "Solo puedes ver tu propia cuenta."));
            return userView(a);
        });
        on("PUT", "/api/v1/accounts/(\\d+)", r -> {
            own(r, 1);
            JsonObject body = r.body();
            for (String k : new String[]{"first_name", "last_name", "phone", "location", "avatar"})
                if (!blank(s(body, k))) r.account.addProperty(k, s(body, k));
            return userView(r.account);
        });
        // The image host: seeded images are plain placeholders sized by ?w=, avatars come in as a
        // signed multipart form upload and are served back
        String mediaPath = Pattern.quote(URI.create(media).getPath());
        on("POST", mediaPath, r -> {
            Map<String, byte[]> form = multipart(r);
            String policy = form.containsKey("policy") ? new String(form.get("policy"), StandardCharsets.UTF_8) : "";
            if (!form.containsKey("file") || !sign(policy).equals(new String(form.getOrDefault("signature", new byte[0]), StandardCharsets.UTF_8)))
                return new Raw(403, "text/plain", "Firma inválida".getBytes(StandardCharsets.UTF_8));
            uploads.put(new String(form.get("key"), StandardCharsets.UTF_8), form.get("file"));
            return new Http(204, null);
        });
        on("GET", mediaPath + "/(.+)", r -> {
            byte[] f = uploads.get(dec(r.g(1)));
            if (f != null) return new Raw(200, "image/jpeg", f);
            if (r.g(1).startsWith("avatars/")) throw new Http(404, obj("error", "No existe el archivo."));
            int w = Math.max(16, Math.min(r.qi("w", 320), 1080)), h = Math.max(8, w / 2);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.getHSBColor((r.g(1).hashCode() & 0xff) / 255f, 0.35f, 0.85f));
            g.fillRect(0, 0, w, h);
            g.dispose();
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", png);
            return new Raw(200, "image/png", png.toByteArray());
        });
        // The web pages the app shows in a web view, and the website's terms
        for (String page : new String[]{"/web/([^/]+)", "/(terminos)"}) on("GET", page, r -> new Raw(200, "text/html; charset=utf-8",
                ("<html><body><h1>" + r.g(1).replace('-', ' ') + "</h1></body></html>").getBytes(StandardCharsets.UTF_8)));

        // Venues, services, providers, products, discounts, comments
        on("GET", "/api/v1/venues", r -> {
            List<JsonObject> vs = where("venues", v -> ours(r, city(v)) && (r.q("acceptsReservation") == null || b(v, "accepts_reservation") == r.qb("acceptsReservation"))
                    && (r.q("is_top_pick") == null || b(v, "is_top_pick") == r.qb("is_top_pick")))
                    .stream().map(v -> venueView(v, false, r)).collect(Collectors.toList());
            if (r.q("user_lat") != null) vs.sort(Comparator.comparingDouble(v -> d(v, "distance")));
            return obj("meta", obj("total_count", vs.size()), "objects", vs);
        });
        on("GET", "/api/v1/venues/boundaries/([^/]+)/([^/]+)/([^/]+)/([^/]+)", r -> {
            double la1 = Double.parseDouble(r.g(1)), ln1 = Double.parseDouble(r.g(2)), la2 = Double.parseDouble(r.g(3)), ln2 = Double.parseDouble(r.g(4));
            List<JsonObject> vs = where("venues", v -> ours(r, city(v)) && between(d(v, "geolat"), la1, la2) && between(d(v, "geolng"), ln1, ln2)
                    && (r.q("acceptsReservation") == null || b(v, "accepts_reservation") == r.qb("acceptsReservation"))
                    && (r.q("categories") == null || venueInCategories(v, List.of(r.q("categories")))))
                    .stream().map(v -> venueView(v, false, r)).collect(Collectors.toList());
            return obj("meta", obj("total_count", vs.size()), "objects", vs);
        });
        on("GET", "/api/v[12]/venues/(\\d+)", r -> venueView(venue(r, r.id(1)), r.q("fields") != null && r.q("fields").contains("schedule") || r.path.startsWith("/api/v1"), r));
        on("GET", "/api/v1/venues/(\\d+)/options", r -> {
            JsonObject o = venue(r, r.id(1)).getAsJsonObject("options").deepCopy();
            o.addProperty("venue", "/api/v1/venues/" + r.id(1) + "/");
            o.addProperty("resource_uri", "/api/v1/venues/" + r.id(1) + "/options/");
            return o;
        });
        on("GET", "/api/v2/venues/(\\d+)/discounts", r -> { venue(r, r.id(1));
            return json(where("discounts", d -> i(d, "venue") == r.id(1)).stream().map(this::discountView).collect(Collectors.toList())); });
        on("GET", "/api/v2/venues/(\\d+)/comments", r -> { venue(r, r.id(1));
            return page(where("comments", c -> i(c, "venue") == r.id(1)).stream().map(this::commentView).collect(Collectors.toList()), r); });
        on("GET", "/api/v2/venues/(\\d+)/services", r -> { venue(r, r.id(1));
            return page(where("services", s -> i(s, "venue") == r.id(1)).stream().sorted(Comparator.comparingInt(s -> i(s, "position")))
                    .map(s -> serviceView(s, false)).collect(Collectors.toList()), r); });
        on("GET", "/api/v2/venue_service/(\\d+)", r -> serviceView(service(r, r.id(1)), true));
        on("GET", "/api/v2/venue_service/(\\d+)/providers", r -> { service(r, r.id(1));
            return page(where("providers", p -> ints(p, "services").contains(r.id(1))).stream().map(this::providerView).collect(Collectors.toList()), r); });
        on("GET", "/api/v1/venues/(\\d+)/products", r -> { venue(r, r.id(1));
            return page(where("products", p -> i(p, "venue") == r.id(1) && b(p, "is_active")).stream().sorted(Comparator.comparingInt(p -> i(p, "position")))
                    .map(p -> productView(p, null)).collect(Collectors.toList()), r); });
        on("GET", "/api/v1/venues/(\\d+)/products/([^/]+)", r -> {
            venue(r, r.id(1));
            for (JsonObject p : where("products", p -> i(p, "venue") == r.id(1)))
                if (r.g(2).equals(s(p, "id")) || r.g(2).equals(s(p, "slug"))) return productView(p, null);
            throw new Http(404, obj("error", "Producto desconocido."));
        });
        on("GET", "/api/v1/venues/(\\d+)/bookings", r -> {
            JsonObject venue = venue(r, r.id(1));
            DateTime from = parseDate(r.q("start_date"), zone(venue)), to = parseDate(r.q("end_date"), zone(venue));
            return page(where("bookings", o -> !b(o, "is_canceled") && i(get("services", i(o, "service")), "venue") == r.id(1)
                    && (to == null || parseDate(s(o, "start_date"), DateTimeZone.UTC).isBefore(to))
                    && (from == null || parseDate(s(o, "end_date"), DateTimeZone.UTC).isAfter(from)))
                    .stream().map(o -> obj("id", i(o, "id"), "is_unavailability", false, "is_canceled", false, "start_date", s(o, "start_date"),
                            "end_date", s(o, "end_date"), "beauty_provider", providerView(get("providers", i(o, "provider"))),
                            "venue_service", serviceView(get("services", i(o, "service")), false))).collect(Collectors.toList()), r);
        });
        on("GET", "/api/v1/services/(\\d+)/prices", this::prices);
        on("POST", "/api/v1/venue_comments", r -> {
            JsonObject body = r.body(), a = r.user();
            Integer venue = idOf(s(body, "venue"));
            if (venue == null || find("venues", venue) == null) throw bad("venue", "Local desconocido.");
            return new Http(201, commentView(addComment(a, venue, body)));
        });
        on("POST", "/api/v1/booking_comments", r -> {
            JsonObject body = r.body(), booking = ownBooking(r, idOf(s(body, "booking")));
            if (booking.has("comment")) throw bad("booking", "Esta reserva ya tiene un comentario.");
            if (b(booking, "is_canceled")) throw bad("booking", "No puedes comentar una reserva anulada.");
            JsonObject c = addComment(r.account, i(get("services", i(booking, "service")), "venue"), body);
            booking.addProperty("comment", i(c, "id"));
            event(booking, "Comentaste tu reserva");
            return new Http(201, obj("resource_uri", "/api/v1/booking_comments/" + i(c, "id") + "/", "user", "/api/v1/accounts/" + i(r.account, "id") + "/",
                    "rating", i(c, "rating"), "comment", s(c, "comment"), "when", s(c, "when")));
        });

        // Catalogue and search
        on("GET", "/api/v1/categories", r -> obj("meta", obj("total_count", where("categories", c -> !c.has("parent")).size()),
                "objects", where("categories", c -> !c.has("parent")).stream().map(c -> {
                    JsonObject o = categoryView(i(c, "id"));
                    o.add("subcategories", json(where("categories", x -> i(x, "parent") == i(c, "id")).stream().map(x -> {
                        JsonObject leaf = categoryView(i(x, "id"));
                        leaf.add("subcategories", new JsonArray());
                        return leaf;
                    }).collect(Collectors.toList())));
                    return o;
                }).collect(Collectors.toList())));
        on("GET", "/api/v1/neighborhood", r -> obj("objects", table("neighborhoods").stream().filter(n -> ours(r, get("cities", i(n, "city")))).map(n -> {
            JsonObject city = get("cities", i(n, "city"));
            return obj("id", i(n, "id"), "name", s(n, "name"), "center", obj("lat", d(n, "lat"), "lng", d(n, "lng")),
                    "city", obj("id", i(city, "id"), "name", s(city, "name")));
        }).collect(Collectors.toList())));
        on("GET", "/api/v1/search", this::search);
        on("GET", "/api/v1/discount_types", r -> page(where("discount_types", t -> (r.q("is_active") == null || b(t, "is_active") == r.qb("is_active"))
                && (r.q("is_benefit") == null || b(t, "is_benefit") == r.qb("is_benefit"))
                && (r.q("available_on_platforms__contains") == null || t.getAsJsonArray("available_on_platforms").contains(new JsonPrimitive(r.q("available_on_platforms__contains")))))
                .stream().map(this::discountTypeView).collect(Collectors.toList()), r));
        on("GET", "/api/v1/discount_types/([^/]+)", r -> {
            for (JsonObject t : table("discount_types")) if (r.g(1).equals(s(t, "slug")) || r.g(1).equals(s(t, "id"))) return discountTypeView(t);
            throw new Http(404, obj("error", "Promoción desconocida."));
        });

        // Bookings
        on("POST", "/api/v1/bookings/valid", r -> bookingApiView(compute(r, r.body(), null), null));
        on("PUT", "/api/v1/bookings/(\\d+)/valid", r -> {
            JsonObject old = ownBooking(r, r.id(1));
            return bookingApiView(compute(r, merged(old, r.body()), old), old);
        });
        on("POST", "/api/v1/bookings", r -> {
            JsonObject body = r.body(), draft = compute(r, body, null);
            draft.add("request", body);
            JsonObject booking = insert("bookings", draft);
            useCredits(booking, 1);
            earnRewards(booking);
            event(booking, "Reservaste " + s(get("services", i(booking, "service")), "name"));
            return new Http(201, bookingApiView(booking, booking));
        });
        on("GET", "/api/v1/bookings/(\\d+)", r -> { JsonObject o = ownBooking(r, r.id(1)); return bookingApiView(o, o); });
        on("PATCH", "/api/v1/bookings/(\\d+)", r -> {
            JsonObject old = ownBooking(r, r.id(1));
            if (b(old, "is_canceled") || b(old, "is_paid")) throw invalid("start_date", "Esta reserva ya no se puede modificar.");
            JsonObject request = merged(old, r.body()), draft = compute(r, request, old);
            useCredits(old, -1);
            table("credits").removeIf(c -> i(c, "booking") == i(old, "id"));
            for (String k : draft.keySet()) old.add(k, draft.get(k));
            old.add("request", request);
            useCredits(old, 1);
            earnRewards(old);
            return bookingApiView(old, old);
        });
        on("DELETE", "/api/v1/bookings/(\\d+)", r -> {
            JsonObject booking = ownBooking(r, r.id(1));
            if (b(booking, "is_canceled")) throw bad("booking", "La reserva ya estaba anulada.");
            booking.addProperty("is_canceled", true);
            useCredits(booking, -1);
            table("credits").removeIf(c -> i(c, "booking") == i(booking, "id"));
            event(booking, "Anulaste tu reserva");
            return bookingApiView(booking, booking);
        });

        // Billing stand-in: payments, saved cards, the WebPay page
        on("POST", "/api/v1/payments", this::pay);
        on("GET", "/api/v1/payments/token", r -> obj("token", insert("client_tokens", obj("account", i(r.user(), "id"), "token", UUID.randomUUID().toString())).get("token")));
        on("GET", "/api/v1/payments/cards/(pay_u|webpay|braintree|mercado_pago)", r -> page(where("cards", c -> i(c, "account") == i(r.user(), "id")
                && r.g(1).equals(s(c, "provider"))), r));
        on("GET", "/api/v1/payments/(\\d+)", r -> {
            JsonObject p = get("payments", r.id(1));
            if (i(p, "account") != i(r.user(), "id")) throw new Http(403, obj("error", "Pago ajeno."));
            return paymentView(p);
        });
        for (String m : new String[]{"GET", "POST"}) on(m, "/webpay/(pay|inscription)", this::webpayPage);
        on("GET", "/webpay/done", r -> new Raw(200, "text/html; charset=utf-8", "<html><body>Listo.</body></html>".getBytes(StandardCharsets.UTF_8)));

        // Product orders and shipping addresses
        on("POST", "/api/v1/productorders", this::order);
        on("GET", "/api/v1/productorders/(\\d+)", r -> {
            JsonObject o = get("orders", r.id(1));
            if (i(o, "account") != i(r.user(), "id")) throw new Http(403, obj("error", "Pedido ajeno."));
            return orderView(o);
        });
        on("GET", "/api/v1/deliveries/shipping-address", r -> page(where("addresses", o -> i(o, "account") == i(r.user(), "id") && b(o, "is_active"))
                .stream().map(this::addressView).collect(Collectors.toList()), r));
        on("POST", "/api/v1/deliveries/shipping-address", r -> {
            JsonObject body = r.body(), a = r.user();
            if (blank(s(body, "street_address"))) throw bad("street_address", "La dirección es obligatoria.");
            boolean first = where("addresses", o -> i(o, "account") == i(a, "id")).isEmpty();
            return new Http(201, addressView(insert("addresses", obj("account", i(a, "id"), "street_address", s(body, "street_address").trim(),
                    "notes", s(body, "notes"), "is_active", true, "is_default", first))));
        });

        // Rewards
        on("GET", "/api/v2/rewards/reward-rules", r -> {
            r.user();
            DateTime at = r.q("active_date") == null ? now() : parseDate(r.q("active_date"), DateTimeZone.UTC);
            return page(where("rewards", w -> (r.q("trigger") == null || r.q("trigger").equals(s(w, "trigger")))
                    && (r.q("good") == null || r.q("good").equals(s(w, "good"))) && (r.q("is_active") == null || b(w, "is_active") == r.qb("is_active"))
                    && active(w, at)), r);
        });
        on("POST", "/api/v2/rewards/reward-rules/valid", r -> {
            JsonObject body = r.body(), service = get("services", i(body.getAsJsonObject("venue_service"), "id"));
            double base = d(service, "price");
            JsonObject always = bestDiscount(discountsOf(service), BackendServer::allDay);
            if (always != null) base = base * (1 - d(always, "percentage"));
            return creditsPreview(service, base, s(body, "payment_method"));
        });

        // What a table holds (devices, customers, customer_devices, customer_events, install_reports...), for the tests
        on("GET", "/stand-in/(\\w+)", r -> obj("objects", table(r.g(1))));
        // The other hosts: PayU card tokens, Customer.io, Lemmonet install reports
        on("GET", ".*\\.token", this::payuToken);
        on("PUT", ".*/api/v1/customers/([^/]+)", r -> customerIo(r, "customers"));
        on("POST", ".*/api/v1/customers/([^/]+)/events", r -> customerIo(r, "customer_events"));
        on("PUT", ".*/api/v1/customers/([^/]+)/devices", r -> customerIo(r, "customer_devices"));
        on("POST", ".*/push/events", r -> customerIo(r, "push_events"));
        on("POST", "(/.*)?", r -> {
            if (blank(r.q("Event"))) throw new Http(404, obj("error", "Ruta desconocida: " + r.path));
            return insert("install_reports", obj("event", r.q("Event"), "campaign_token", r.q("CampaignToken"), "sub_pub_id", r.q("SubPubID"),
                    "click_id", r.q("ClickID"), "android_id", r.q("Android_ID"), "date", fmt(now())));
        });
    }

    static boolean between(double v, double a, double b) { return v >= Math.min(a, b) && v <= Math.max(a, b); }

    /** The path's account id, which must be the session's own account. */
    int own(Req r, int group) {
        if (r.id(group) != i(r.user(), "id")) throw new Http(403, obj("error", "Solo puedes ver tu propia cuenta."));
        return r.id(group);
    }

    JsonObject ownBooking(Req r, Integer id) {
        JsonObject o = get("bookings", id);
        if (i(o, "account") != i(r.user(), "id")) throw new Http(403, obj("error", "Reserva ajena."));
        return o;
    }

    // ---------------------------------------------------------------- accounts

    Object signup(Req r) {
        JsonObject body = r.body();
        String email = s(body, "email"), password = s(body, "password"), name = s(body, "name");
        JsonObject errors = new JsonObject();
        if (blank(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) errors.add("email", json(List.of("Ingresa un email válido.")));
        else if (table("accounts").stream().anyMatch(a -> email.equalsIgnoreCase(s(a, "email")))) errors.add("email", json(List.of("Ya existe una cuenta con ese email.")));
        if (password == null || password.length() < 6) errors.add("password", json(List.of("La contraseña debe tener al menos 6 caracteres.")));
        if (blank(name)) errors.add("name", json(List.of("Ingresa tu nombre.")));
        if (errors.size() > 0) throw new Http(400, obj("accounts", errors));
        String[] parts = name.trim().split("\\s+", 2);
        JsonObject a = insert("accounts", obj("email", email.trim(), "password", password, "first_name", parts[0], "last_name", parts.length > 1 ? parts[1] : "",
                "email_deals", b(body, "email_deals"), "api_key", UUID.randomUUID().toString().replace("-", ""),
                "referral_code", parts[0].toUpperCase(java.util.Locale.ROOT) + (ids.get("accounts") + 100), "favorite_venues", new JsonArray()));
        return new Http(201, userView(a));
    }

    static String sign(String policy) {
        try {
            byte[] h = java.security.MessageDigest.getInstance("SHA-256").digest(("backend-stand-in:" + policy).getBytes(StandardCharsets.UTF_8));
            return java.util.HexFormat.of().formatHex(h);
        } catch (java.security.NoSuchAlgorithmException e) { throw new IllegalStateException(e); }
    }

    /** The fields of a multipart form, by name. */
    static Map<String, byte[]> multipart(Req r) {
        Map<String, byte[]> form = new HashMap<>();
        String type = String.valueOf(r.header("Content-Type"));
        int at = type.indexOf("boundary=");
        if (at < 0) return form;
        String body = new String(r.bytes, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(at + 9).replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find() || name.start() > split) continue;
            String content = part.substring(split + 4).replaceAll("\r\n$", "");
            form.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    // ---------------------------------------------------------------- comments, events

    JsonObject addComment(JsonObject account, int venue, JsonObject body) {
        int rating = i(body, "rating");
        if (rating < 1 || rating > 5) throw bad("rating", "La nota debe estar entre 1 y 5.");
        if (blank(s(body, "comment"))) throw bad("comment", "Escribe un comentario.");
        JsonObject c = insert("comments", obj("venue", venue, "account", i(account, "id"), "rating", rating, "comment", s(body, "comment").trim(), "when", fmt(now())));
        get("venues", venue).addProperty("rating_decimal", where("comments", x -> i(x, "venue") == venue).stream().mapToInt(x -> i(x, "rating")).average().orElse(0));
        return c;
    }

    JsonObject commentView(JsonObject c) {
        JsonObject a = get("accounts", i(c, "account"));
        return obj("resource_uri", "/api/v1/venue_comments/" + i(c, "id") + "/", "rating", i(c, "rating"), "comment", s(c, "comment"), "when", s(c, "when"),
                "user", obj("id", i(a, "id"), "first_name", s(a, "first_name"), "last_name", s(a, "last_name"),
                        "user_comment_avatar_thumbnail", a.has("avatar") ? media + "/" + s(a, "avatar") : null));
    }

    void event(JsonObject booking, String title) {
        insert("events", obj("account", i(booking, "account"), "booking", i(booking, "id"), "display_title", title, "date", fmt(now()), "is_read", false));
    }

    JsonObject eventView(JsonObject e) {
        JsonObject booking = get("bookings", i(e, "booking")), service = get("services", i(booking, "service")), venue = get("venues", i(service, "venue"));
        JsonObject a = get("accounts", i(e, "account"));
        return obj("id", s(e, "id"), "display_title", s(e, "display_title"), "date", s(e, "date"), "is_read", b(e, "is_read"), "object_type", "booking",
                "activity", obj("actor", obj("name", (s(a, "first_name") + " " + s(a, "last_name")).trim(), "image", null),
                        "target", obj("name", s(venue, "name"), "image", s(venue, "main_image")),
                        "object", obj("id", i(booking, "id"), "is_paid", b(booking, "is_paid"), "is_canceled", b(booking, "is_canceled"),
                                "payment_method", s(booking, "payment_method"), "start_date", s(booking, "start_date"),
                                "venue", venueView(venue, false, null), "venue_service", serviceView(service, false),
                                "has_user_comment", booking.has("comment"), "client_checked_in", b(booking, "client_checked_in"))));
    }

    // ---------------------------------------------------------------- prices and search

    Object prices(Req r) {
        JsonObject service = service(r, r.id(1)), venue = get("venues", i(service, "venue"));
        DateTimeZone zone = zone(venue);
        String cur = currency(venue);
        DateTime from = parseDate(r.q("start"), zone), to = parseDate(r.q("end"), zone);
        if (from == null || to == null) throw bad("start", "Fechas inválidas.");
        JsonObject view = serviceView(service, false);
        JsonArray special = new JsonArray(), hourly = new JsonArray();
        for (DateTime day = from.withTimeAtStartOfDay(); day.isBefore(to); day = day.plusDays(1)) {
            for (JsonObject dsc : discountsOf(service)) {
                if (allDay(dsc) || (dsc.has("weekdays") && !ints(dsc, "weekdays").contains(day.getDayOfWeek()))) continue;
                JsonObject sp = obj("datetime", fmt(day), "discount", discountView(dsc), "discounted_price", price(d(service, "price") * (1 - d(dsc, "percentage")), cur));
                if (!dsc.has("from_hour")) { sp.addProperty("start", fmt(day)); sp.addProperty("end", fmt(day.plusDays(1))); special.add(sp); continue; }
                sp.addProperty("start", fmt(day.withFields(LocalTime.parse(s(dsc, "from_hour")))));
                sp.addProperty("end", fmt(day.withFields(LocalTime.parse(s(dsc, "to_hour")))));
                hourly.add(sp);
            }
        }
        return obj("start", fmt(from), "end", fmt(to), "service", "/api/v1/venue_service/" + r.id(1) + "/", "price", view.get("price"),
                "discounted_price", view.get("discounted_price"), "special_prices", special, "hourly_special_prices", hourly);
    }

    boolean serviceInCategories(JsonObject s, List<String> cats) {
        for (int c : ints(s, "categories"))
            if (cats.contains(String.valueOf(c)) || cats.contains(String.valueOf(i(get("categories", c), "parent")))) return true;
        return false;
    }

    boolean venueInCategories(JsonObject v, List<String> cats) {
        return table("services").stream().anyMatch(s -> i(s, "venue") == i(v, "id") && serviceInCategories(s, cats));
    }

    /** Search over venues, services and categories: text, filters, order and paging from the query. */
    Object search(Req r) {
        String text = norm(r.q("search")).trim(), type = r.q("match_type"), order = r.q("order_by");
        List<String> cats = r.qs("categories"), hoods = r.qs("neighborhood").stream().map(BackendServer::norm).collect(Collectors.toList());
        List<String> only = r.qs("id"), inVenues = r.qs("venue");
        String discountType = r.q("discounts");
        List<JsonObject> hits = new ArrayList<>();
        Function<String, Integer> score = t -> text.isEmpty() ? 0 : norm(t).contains(text) ? 1 : 0;
        for (JsonObject v : table("venues")) {
            if (type != null && !type.equals("venue")) break;
            String hood = s(get("neighborhoods", i(v, "neighborhood")), "name");
            int sc = 3 * score.apply(s(v, "name")) + score.apply(s(v, "description")) + score.apply(hood)
                    + where("services", s -> i(s, "venue") == i(v, "id")).stream().mapToInt(s -> score.apply(s(s, "name"))).sum();
            if (!ours(r, city(v)) || (!text.isEmpty() && sc == 0) || (!cats.isEmpty() && !venueInCategories(v, cats)) || (!hoods.isEmpty() && !hoods.contains(norm(hood)))
                    || (!only.isEmpty() && type != null && !only.contains(s(v, "id")))
                    || (r.q("is_independent") != null && b(v, "is_independent") != r.qb("is_independent"))
                    || (discountType != null && where("discounts", d -> i(d, "venue") == i(v, "id") && discountType.equals(s(d, "discount_type"))).isEmpty())) continue;
            hits.add(obj("match_type", "venue", "id", i(v, "id"), "name", s(v, "name"), "distance", r.q("user_lat") == null ? null : distance(v, r),
                    "thumbnail", s(v, "main_image"), "thumbnail_large_wide", s(v, "main_image"), "score", sc, "rating", d(v, "rating_decimal"),
                    "extra_info", obj("address", s(v, "address"), "neighborhood", hood, "position", hits.size() + 1, "rating", d(v, "rating_decimal"),
                            "accepts_reservation", b(v, "accepts_reservation"), "is_private", !b(v, "accepts_reservation"),
                            "discounts", venueView(v, false, null).get("discounts"), "categories", where("services", s -> i(s, "venue") == i(v, "id")).stream()
                                    .flatMap(s -> ints(s, "categories").stream()).distinct().map(this::categoryView).collect(Collectors.toList()))));
        }
        for (JsonObject s : table("services")) {
            if (type != null && !type.equals("service")) break;
            JsonObject v = get("venues", i(s, "venue"));
            String hood = s(get("neighborhoods", i(v, "neighborhood")), "name");
            int sc = 3 * score.apply(s(s, "name")) + score.apply(s(s, "description")) + score.apply(s(v, "name"))
                    + ints(s, "categories").stream().mapToInt(c -> score.apply(s(get("categories", c), "name"))).sum();
            if (!ours(r, city(v)) || (!text.isEmpty() && sc == 0) || (!cats.isEmpty() && !serviceInCategories(s, cats)) || (!hoods.isEmpty() && !hoods.contains(norm(hood)))
                    || (!only.isEmpty() && type != null && !only.contains(s(s, "id"))) || (!inVenues.isEmpty() && !inVenues.contains(s(v, "id")))
                    || (discountType != null && discountsOf(s).stream().noneMatch(d -> discountType.equals(s(d, "discount_type"))))) continue;
            JsonObject view = serviceView(s, false);
            hits.add(obj("match_type", "service", "id", i(s, "id"), "name", s(s, "name"), "distance", r.q("user_lat") == null ? null : distance(v, r),
                    "thumbnail", s(v, "main_image"), "thumbnail_large_wide", s(v, "main_image"), "score", sc, "rating", d(v, "rating_decimal"),
                    "extra_info", obj("description", s(s, "description"), "price", view.get("price"), "discounted_price", view.get("discounted_price"),
                            "categories", view.get("categories"), "is_price_start_in", b(s, "is_price_start_in"), "time_length", i(s, "time_length"),
                            "venue", venueView(v, false, r), "is_bsp_required", b(s, "is_bsp_required"))));
        }
        if ("category".equals(type)) for (JsonObject c : table("categories")) {
            if ((!text.isEmpty() && score.apply(s(c, "name")) == 0) || (!only.isEmpty() && !only.contains(s(c, "id")))
                    || (r.q("is_root") != null && c.has("parent") == r.qb("is_root"))) continue;
            hits.add(obj("match_type", "category", "id", i(c, "id"), "name", s(c, "name"), "thumbnail", s(c, "icon"), "score", score.apply(s(c, "name")),
                    "extra_info", obj("parent", c.has("parent") ? categoryView(i(c, "parent")) : null)));
        }
        if ("-rating".equals(order)) hits.sort(Comparator.comparingDouble((JsonObject o) -> -d(o, "rating")));
        else if (order != null && order.endsWith("relevance")) hits.sort(Comparator.comparingInt((JsonObject o) -> -i(o, "score")).thenComparingDouble(o -> -d(o, "rating")));
        else if (r.q("user_lat") != null) hits.sort(Comparator.comparingDouble(o -> d(o, "distance")));
        Req paging = new Req();
        paging.query.put("offset", List.of(String.valueOf(r.qi("offset", 0))));
        paging.query.put("limit", List.of(String.valueOf(r.qi("limit", 20))));
        return page(hits, paging);
    }

    // ---------------------------------------------------------------- bookings

    /** The stored request of a booking with the new request's fields laid over it. */
    static JsonObject merged(JsonObject booking, JsonObject body) {
        JsonObject m = booking.getAsJsonObject("request").deepCopy();
        for (String k : body.keySet()) if (!body.get(k).isJsonNull()) m.add(k, body.get(k));
        return m;
    }

    /**
     * Checks a booking request against the service, the venue's opening hours, the providers' other
     * bookings, the venue's required fields, the coupon and the account's credits, and prices it.
     * Errors come back as 400 {"bookings": {field: [message]}}, the shape the app reads.
     */
    JsonObject compute(Req r, JsonObject body, JsonObject existing) {
        JsonObject account = r.user();
        Integer serviceId = idOf(s(body, "venue_service"));
        JsonObject service = serviceId == null ? null : find("services", serviceId);
        if (service == null) throw invalid("venue_service", "Elige un servicio válido.");
        JsonObject venue = get("venues", i(service, "venue")), options = venue.getAsJsonObject("options");
        if (!b(venue, "accepts_reservation")) throw invalid("venue_service", "Este local no acepta reservas.");
        DateTimeZone zone = zone(venue);
        String cur = currency(venue);
        DateTime start = blank(s(body, "start_date")) ? null : parseDate(s(body, "start_date"), zone);
        if (start == null) throw invalid("start_date", "Elige la fecha y hora de la reserva.");
        if (start.isBefore(now())) throw invalid("start_date", "La fecha de la reserva ya pasó.");
        DateTime end = start.plusMinutes(i(service, "time_length"));
        JsonObject schedule = venue.getAsJsonObject("schedule");
        String day = DAYS[start.getDayOfWeek() - 1], open = s(schedule, day + "_start_hour"), close = s(schedule, day + "_end_hour");
        if (open == null || close == null || start.toLocalTime().isBefore(LocalTime.parse(open)) || end.toLocalTime().isAfter(LocalTime.parse(close))
                || !end.toLocalDate().equals(start.toLocalDate())) throw invalid("start_date", "El local está cerrado en ese horario.");
        JsonObject user = body.has("user") && body.get("user").isJsonObject() ? body.getAsJsonObject("user") : new JsonObject();
        if (b(options, "is_phone_required") && blank(s(user, "phone")) && blank(s(account, "phone"))) throw invalid("phone", "El teléfono es obligatorio en este local.");
        if (b(options, "is_email_required") && blank(s(user, "email")) && blank(s(account, "email"))) throw invalid("user", "El email es obligatorio en este local.");
        String method = blank(s(body, "payment_method")) ? "local" : s(body, "payment_method");
        // The service names the app's payment methods; a booking names its kind (local, or credit_card for every card method)
        if (service.has("allowed_payment_methods") && strings(service.getAsJsonArray("allowed_payment_methods")).stream()
                .noneMatch(m -> method.equals("LOCAL_PAYMENT".equals(m) ? "local" : "credit_card")))
            throw invalid("payment_method", "Este servicio no acepta ese medio de pago.");
        // The provider: the one asked for if free, else any free provider doing the service
        Integer wanted = idOf(s(body, "beauty_provider"));
        if (wanted == null && b(service, "is_bsp_required") && !b(body, "any_beauty_provider")) throw invalid("provider", "Elige una profesional.");
        JsonObject provider = null;
        for (JsonObject p : where("providers", p -> ints(p, "services").contains(serviceId) && (wanted == null || i(p, "id") == wanted))) {
            boolean busy = table("bookings").stream().anyMatch(o -> i(o, "provider") == i(p, "id") && !b(o, "is_canceled")
                    && (existing == null || i(o, "id") != i(existing, "id"))
                    && parseDate(s(o, "start_date"), zone).isBefore(end) && parseDate(s(o, "end_date"), zone).isAfter(start));
            if (!busy) { provider = p; break; }
        }
        if (provider == null) throw wanted != null ? invalid("provider", "La profesional no está disponible en ese horario.") : invalid("start_date", "No quedan horas disponibles en ese horario.");
        // Prices: the discount in force at that time, then the coupon, then the credits
        double price = d(service, "price");
        JsonObject discount = bestDiscount(discountsOf(service), dsc -> appliesAt(dsc, start));
        double base = discount == null ? price : price * (1 - d(discount, "percentage"));
        double couponAmount = 0;
        String code = last(s(body, "coupon"));
        if (!blank(code)) {
            JsonObject coupon = table("coupons").stream().filter(c -> s(c, "code").equalsIgnoreCase(code)).findFirst().orElse(null);
            if (coupon == null || !b(options, "allow_coupon_discounts")) throw invalid("coupon", "Cupón inválido.");
            DateTime from = parseDate(s(coupon, "valid_from"), zone), to = parseDate(s(coupon, "valid_to"), zone);
            if (start.isBefore(from) || start.isAfter(to)) throw invalid("coupon", "El cupón " + s(coupon, "code") + " no es válido para esa fecha.", obj("from", s(coupon, "valid_from"), "to", s(coupon, "valid_to")));
            couponAmount = Math.min(base, coupon.has("percentage") ? Math.round(base * d(coupon, "percentage")) : d(coupon, "amount"));
        }
        JsonArray used = new JsonArray();
        double creditsAmount = 0;
        if (b(body, "use_credits")) for (JsonObject c : where("credits", c -> i(c, "account") == i(account, "id") && isCurrent(c, now())
                && appliesTo(c, service, method))) {
            double left = d(c, "amount") - d(c, "used") + usedBy(existing, c), take = Math.min(left, base - couponAmount - creditsAmount);
            if (take <= 0) continue;
            creditsAmount += take;
            used.add(obj("credit", i(c, "id"), "amount", take));
        }
        double fin = base - couponAmount - creditsAmount;
        return obj("account", i(account, "id"), "service", serviceId, "provider", i(provider, "id"), "start_date", fmt(start), "end_date", fmt(end),
                "message", s(body, "message"), "coupon", blank(code) ? null : code.toUpperCase(java.util.Locale.ROOT), "payment_method", method,
                "use_credits", b(body, "use_credits"), "discount", discount == null ? null : i(discount, "id"), "currency", cur,
                "price", price, "discounted_price", discount == null ? null : base, "base_price", base, "saved_money", couponAmount + creditsAmount,
                "final_price", fin, "used_credits", used, "is_paid", existing != null && b(existing, "is_paid"), "is_canceled", false,
                "user_name", s(user, "name"), "user_phone", s(user, "phone"), "user_email", s(user, "email"));
    }

    static List<String> strings(JsonArray a) { List<String> l = new ArrayList<>(); a.forEach(e -> l.add(e.getAsString())); return l; }

    static double usedBy(JsonObject booking, JsonObject credit) {
        if (booking == null) return 0;
        double sum = 0;
        for (JsonElement e : booking.getAsJsonArray("used_credits"))
            if (i(e.getAsJsonObject(), "credit") == i(credit, "id")) sum += d(e.getAsJsonObject(), "amount");
        return sum;
    }

    /** Takes (sign 1) or gives back (sign -1) the credits a booking uses. */
    void useCredits(JsonObject booking, int sign) {
        for (JsonElement e : booking.getAsJsonArray("used_credits")) {
            JsonObject c = get("credits", i(e.getAsJsonObject(), "credit"));
            c.addProperty("used", d(c, "used") + sign * d(e.getAsJsonObject(), "amount"));
        }
    }

    boolean isCurrent(JsonObject c, DateTime at) {
        return !parseDate(s(c, "valid_from"), DateTimeZone.UTC).isAfter(at) && parseDate(s(c, "valid_to"), DateTimeZone.UTC).isAfter(at) && d(c, "used") < d(c, "amount");
    }

    boolean isFuture(JsonObject c) { return parseDate(s(c, "valid_from"), DateTimeZone.UTC).isAfter(now()); }

    boolean appliesTo(JsonObject c, JsonObject service, String method) {
        return (ints(c, "venues").isEmpty() || ints(c, "venues").contains(i(service, "venue")))
                && (ints(c, "services").isEmpty() || ints(c, "services").contains(i(service, "id")))
                && (ints(c, "categories").isEmpty() || serviceInCategories(service, ints(c, "categories").stream().map(String::valueOf).collect(Collectors.toList())))
                && (s(c, "allowed_payment_method") == null || s(c, "allowed_payment_method").equals(method));
    }

    JsonObject wallet(JsonObject account, Predicate<JsonObject> current) {
        List<JsonObject> mine = where("credits", c -> i(c, "account") == i(account, "id"));
        String cur = mine.isEmpty() ? "CLP" : s(mine.get(0), "currency");
        return obj("total_credits", price(mine.stream().filter(c -> isCurrent(c, now()) && current.test(c)).mapToDouble(c -> d(c, "amount") - d(c, "used")).sum(), cur),
                "future_credits", price(mine.stream().filter(this::isFuture).mapToDouble(c -> d(c, "amount") - d(c, "used")).sum(), cur));
    }

    boolean active(JsonObject rule, DateTime at) {
        return b(rule, "is_active") && !parseDate(s(rule, "active_from"), DateTimeZone.UTC).isAfter(at) && parseDate(s(rule, "active_to"), DateTimeZone.UTC).isAfter(at);
    }

    /** New-booking reward rules that a service paid this way earns, with the credits each gives. */
    Map<JsonObject, Double> rewardsFor(JsonObject service, double amount, String method) {
        Map<JsonObject, Double> out = new LinkedHashMap<>();
        for (JsonObject w : where("rewards", w -> "NEWBOOKING".equals(s(w, "trigger")) && active(w, now()))) {
            JsonObject spec = w.getAsJsonObject("trigger_specification_data"), good = w.getAsJsonObject("good_creation_data");
            if (!ints(spec, "categories").isEmpty() && !serviceInCategories(service, ints(spec, "categories").stream().map(String::valueOf).collect(Collectors.toList()))) continue;
            if (s(spec, "payment_method") != null && !s(spec, "payment_method").equals(method)) continue;
            if (spec.has("min_value") && amount < d(spec.getAsJsonObject("min_value"), "amount")) continue;
            double credit = good.has("fixed_value") ? d(good.getAsJsonObject("fixed_value"), "amount") : Math.round(amount * d(good, "percentual_value") / 100);
            if (good.has("max_value")) credit = Math.min(credit, d(good.getAsJsonObject("max_value"), "amount"));
            if (credit > 0) out.put(w, credit);
        }
        return out;
    }

    JsonObject creditsPreview(JsonObject service, double amount, String method) {
        String cur = currency(get("venues", i(service, "venue")));
        return obj("total_credits", price(rewardsFor(service, amount, method).values().stream().mapToDouble(Double::doubleValue).sum(), cur));
    }

    /** A booking earns its reward credits, usable once the service has taken place. */
    void earnRewards(JsonObject booking) {
        JsonObject service = get("services", i(booking, "service"));
        DateTime end = parseDate(s(booking, "end_date"), DateTimeZone.UTC);
        rewardsFor(service, d(booking, "final_price"), s(booking, "payment_method")).forEach((w, amount) -> insert("credits", obj("account", i(booking, "account"),
                "booking", i(booking, "id"), "code", "RESERVA-" + i(booking, "id") + "-" + i(w, "id"), "type", s(w, "good"), "amount", amount,
                "currency", s(booking, "currency"), "valid_from", fmt(end), "valid_to", fmt(end.plusDays(90)))));
    }

    /** The booking as the app's BookingAPI reads it: related objects as resource URIs. */
    JsonObject bookingApiView(JsonObject o, JsonObject stored) {
        String cur = s(o, "currency");
        JsonObject service = get("services", i(o, "service"));
        JsonArray used = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("used_credits")) {
            JsonObject c = creditView(get("credits", i(e.getAsJsonObject(), "credit")));
            c.add("used_amount", price(d(e.getAsJsonObject(), "amount"), cur));
            used.add(c);
        }
        return obj("id", stored == null ? 0 : i(stored, "id"), "resource_uri", stored == null ? null : "/api/v1/bookings/" + i(stored, "id") + "/",
                "start_date", s(o, "start_date"), "end_date", s(o, "end_date"), "user", "/api/v1/accounts/" + i(o, "account") + "/",
                "venue_service", "/api/v1/venue_service/" + i(o, "service") + "/", "beauty_provider", "/api/v1/beauty_providers/" + i(o, "provider") + "/",
                "provider", s(get("providers", i(o, "provider")), "alias"), "message", s(o, "message"),
                "venue_service_discount", o.has("discount") && !o.get("discount").isJsonNull() ? "/api/v1/discounts/" + i(o, "discount") + "/" : null,
                "applied_discounts", o.has("discount") && !o.get("discount").isJsonNull() ? List.of(discountView(get("discounts", i(o, "discount")))) : List.of(),
                "price", price(d(o, "price"), cur), "discounted_price", o.get("discounted_price").isJsonNull() ? null : price(d(o, "discounted_price"), cur),
                "base_price", price(d(o, "base_price"), cur), "saved_money", price(d(o, "saved_money"), cur), "final_price", price(d(o, "final_price"), cur),
                "coupon", s(o, "coupon") == null ? null : obj("code", s(o, "coupon")), "use_credits", b(o, "use_credits"), "used_credits", used,
                "payment_method", s(o, "payment_method"), "is_paid", b(o, "is_paid"), "is_canceled", b(o, "is_canceled"), "payment", s(o, "payment"),
                "has_used_seasonal_promo", false, "credits_preview", creditsPreview(service, d(o, "final_price"), s(o, "payment_method")));
    }

    /** The booking as the app's Booking reads it: related objects nested. */
    JsonObject bookingView(JsonObject o) {
        JsonObject v = bookingApiView(o, o);
        JsonObject service = serviceView(get("services", i(o, "service")), true);
        v.add("venue_service", service);
        v.add("beauty_provider", providerView(get("providers", i(o, "provider"))));
        v.add("venue_service_discount", o.get("discount").isJsonNull() ? null : discountView(get("discounts", i(o, "discount"))));
        v.addProperty("client_checked_in", b(o, "client_checked_in"));
        if (o.has("comment")) {
            JsonObject c = get("comments", i(o, "comment"));
            v.add("booking_comment", obj("resource_uri", "/api/v1/booking_comments/" + i(c, "id") + "/", "user", v.get("user"), "rating", i(c, "rating"),
                    "comment", s(c, "comment"), "when", s(c, "when")));
            v.addProperty("rating", i(c, "rating"));
        }
        return v;
    }

    // ---------------------------------------------------------------- billing stand-in

    /** A local payment is paid at once, a card payment is answered at once; WebPay waits for its page to be visited. */
    Object pay(Req r) {
        JsonObject body = r.body(), account = r.user();
        String method = String.valueOf(s(body, "method")), model = s(body, "model_payment"), token = s(body, "cc_token");
        Integer paramId = blank(s(body, "param_id")) ? null : Integer.valueOf(s(body, "param_id"));
        String table = "booking".equals(model) ? "bookings" : "product-order".equals(model) ? "orders" : null;
        JsonObject target = table == null || paramId == null ? null : find(table, paramId);
        if (target == null || i(target, "account") != i(account, "id")) throw bad("param_id", "No hay nada que pagar con ese identificador.");
        if (b(target, "is_paid")) throw bad("param_id", "Ya está pagado.");
        if (b(target, "is_canceled")) throw bad("param_id", "La reserva está anulada.");
        JsonObject p = obj("account", i(account, "id"), "target_table", table, "target", paramId, "method", method, "status", "pending",
                "amount", d(target, "final_price"), "date", fmt(now()));
        switch (method) {
            case "LOCAL_PAYMENT" -> p.addProperty("status", "paid");
            case "PAYU", "MERCADO_PAGO" -> {
                if (blank(token)) throw bad("cc_token", "Falta el token de la tarjeta.");
                p.addProperty("status", billed());
                if (b(body, "store_card") && "paid".equals(s(p, "status"))) card(account, "PAYU".equals(method) ? "pay_u" : "mercado_pago", token, s(body, "masked_number"), s(body, "card_type"));
            }
            case "BT" -> {
                if (blank(token) && blank(s(body, "nonce"))) throw bad("nonce", "Falta la tarjeta.");
                p.addProperty("status", billed());
                if (blank(token) && b(body, "store_card") && "paid".equals(s(p, "status"))) card(account, "braintree", "bt-" + UUID.randomUUID(), s(body, "masked_number"), s(body, "card_type"));
            }
            case "WP_N" -> p.add("webpay_normal", obj("token", UUID.randomUUID().toString().replace("-", ""), "payment_url", base + "/webpay/pay/",
                    "voucher_url", base + "/webpay/done/", "errors", null));
            case "WP_ONE_CLICK" -> {
                if (!blank(token)) {
                    if (where("cards", c -> i(c, "account") == i(account, "id") && token.equals(s(c, "token"))).isEmpty()) throw bad("cc_token", "Tarjeta desconocida.");
                    p.addProperty("status", billed());
                } else p.add("webpay_one_click", obj("inscription_token", UUID.randomUUID().toString().replace("-", ""),
                        "inscription_url", base + "/webpay/inscription/", "voucher_url", base + "/webpay/done/", "errors", null));
            }
            default -> throw bad("method", "Medio de pago desconocido: " + method + ".");
        }
        insert("payments", p);
        target.addProperty("payment", "/api/v1/payments/" + i(p, "id") + "/");
        target.addProperty("payment_id", i(p, "id"));
        if ("paid".equals(s(p, "status"))) settle(p);
        return new Http(201, paymentView(p));
    }

    void card(JsonObject account, String provider, String token, String masked, String type) {
        insert("cards", obj("account", i(account, "id"), "provider", provider, "token", token, "masked_number", masked, "name", type, "created_date", fmt(now())));
    }

    /** A paid payment marks what it paid for. */
    void settle(JsonObject p) {
        JsonObject target = get(s(p, "target_table"), i(p, "target"));
        target.addProperty("is_paid", true);
        if (!"LOCAL_PAYMENT".equals(s(p, "method"))) target.addProperty("payment_method", "credit_card");
        if ("bookings".equals(s(p, "target_table"))) event(target, "Pagaste tu reserva");
    }

    JsonObject paymentView(JsonObject p) {
        return obj("id", i(p, "id"), "resource_uri", "/api/v1/payments/" + i(p, "id") + "/", "status", s(p, "status"), "method", s(p, "method"),
                "amount", amount(d(p, "amount")), "webpay_normal", p.get("webpay_normal"), "webpay_one_click", p.get("webpay_one_click"));
    }

    /** The WebPay page: the app's web view posts token_ws (or TBK_TOKEN for a one-click inscription) here. */
    Object webpayPage(Req r) {
        Map<String, List<String>> form = new HashMap<>(r.query);
        for (String kv : new String(r.bytes, StandardCharsets.UTF_8).split("&")) if (kv.contains("=")) form.put(dec(kv.substring(0, kv.indexOf('='))), List.of(dec(kv.substring(kv.indexOf('=') + 1))));
        boolean inscription = r.g(1).equals("inscription");
        String token = form.getOrDefault(inscription ? "TBK_TOKEN" : "token_ws", List.of("")).get(0);
        JsonObject p = table("payments").stream().filter(x -> x.has(inscription ? "webpay_one_click" : "webpay_normal")
                && token.equals(s(x.getAsJsonObject(inscription ? "webpay_one_click" : "webpay_normal"), inscription ? "inscription_token" : "token"))).findFirst().orElse(null);
        if (p == null) return new Raw(404, "text/html; charset=utf-8", "<html><body>Pago no encontrado.</body></html>".getBytes(StandardCharsets.UTF_8));
        // Visiting the page settles a pending payment at once with billed()'s answer, unlike
        // WebPay, whose page collects the card and returns the buyer to the merchant, which then
        // confirms the transaction.
        if ("pending".equals(s(p, "status"))) {
            p.addProperty("status", billed());
            if (inscription && "paid".equals(s(p, "status"))) card(get("accounts", i(p, "account")), "webpay", "wp-" + UUID.randomUUID(), "XXXX-XXXX-XXXX-" + token.substring(0, 4), "Webpay Oneclick");
            if ("paid".equals(s(p, "status"))) settle(p);
        }
        String html = "<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + base + "/webpay/done/?token=" + token + "\"></head><body>Pago "
                + ("paid".equals(s(p, "status")) ? "aprobado" : "rechazado") + ".</body></html>";
        return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** PayU's card token call (JSONP): a card that passes the checks gets a token, else an error code. */
    Object payuToken(Req r) {
        String number = String.valueOf(r.q("_card[number]")).replaceAll("\\D", "");
        JsonObject answer;
        int sum = 0;
        for (int k = 0; k < number.length(); k++) {
            int digit = number.charAt(number.length() - 1 - k) - '0';
            sum += k % 2 == 1 ? (digit * 2 > 9 ? digit * 2 - 9 : digit * 2) : digit;
        }
        int year = r.qi("_card[exp_year]", 0), month = r.qi("_card[exp_month]", 0);
        if (blank(r.q("public_key")) || blank(r.q("account_id"))) answer = obj("error_code", "1");
        else if (number.length() < 13 || sum % 10 != 0) answer = obj("error_code", "2");
        else if (year * 12 + month < now().getYear() * 12 + now().getMonthOfYear() || month < 1 || month > 12) answer = obj("error_code", "3");
        else if (blank(r.q("_card[name_card]"))) answer = obj("error_code", "4");
        else answer = insert("payu_tokens", obj("token", UUID.randomUUID().toString(), "masked_number", number.substring(0, 6) + "******" + number.substring(number.length() - 4),
                "payer_id", r.q("_card[payer_id]"), "method", r.q("_card[method]")));
        return new Raw(200, "application/javascript", (r.q("callback") == null ? GSON.toJson(answer) : r.q("callback") + "(" + GSON.toJson(answer) + ")").getBytes(StandardCharsets.UTF_8));
    }

    /** Customer.io: a site's Basic credentials, then the customer's attributes, events and devices are kept. */
    Object customerIo(Req r, String table) {
        String auth = r.header("Authorization");
        // Any Basic credentials pass here; Customer.io answers 401 to a request whose site ID and
        // API key do not match.
        if (auth == null || !auth.startsWith("Basic ")) throw new Http(401, obj("meta", obj("error", "Unauthorized request")));
        JsonObject body = r.body();
        if (table.equals("customers")) {
            JsonObject c = find("customers", dec(r.g(1)));
            if (c == null) c = insert("customers", obj("id", dec(r.g(1))));
            for (String k : body.keySet()) c.add(k, body.get(k));
        } else {
            body.addProperty("customer", r.m.groupCount() > 0 ? dec(r.g(1)) : null);
            body.addProperty("received", fmt(now()));
            table(table).add(body);
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- product orders

    Object order(Req r) {
        JsonObject body = r.body(), account = r.user();
        Integer variantId = body.has("product_variant") && body.get("product_variant").isJsonObject() ? i(body.getAsJsonObject("product_variant"), "id") : null;
        JsonObject product = null, variant = null;
        for (JsonObject p : table("products")) for (JsonElement v : p.getAsJsonArray("product_variants"))
            if (variantId != null && i(v.getAsJsonObject(), "id") == variantId) { product = p; variant = v.getAsJsonObject(); }
        if (variant == null || !b(variant, "is_active")) throw bad("product_variant", "Producto no disponible.");
        int quantity = i(body, "quantity");
        if (quantity < 1) throw bad("quantity", "La cantidad debe ser al menos 1.");
        if (quantity > i(variant, "stock")) throw bad("quantity", "No hay stock suficiente (quedan " + i(variant, "stock") + ").");
        JsonObject delivery = body.has("delivery") && body.get("delivery").isJsonObject() ? body.getAsJsonObject("delivery") : obj("method", "pick_up");
        Integer address = null;
        if (delivery.has("shipping_address") && delivery.get("shipping_address").isJsonObject()) {
            address = i(delivery.getAsJsonObject("shipping_address"), "id");
            JsonObject a = find("addresses", address);
            if (a == null || i(a, "account") != i(account, "id")) throw bad("shipping_address", "Dirección desconocida.");
        }
        variant.addProperty("stock", i(variant, "stock") - quantity);
        double unit = d(variant, "price"), paid = variant.has("discounted_price") ? d(variant, "discounted_price") : unit;
        return new Http(201, orderView(insert("orders", obj("account", i(account, "id"), "product", i(product, "id"), "variant", variantId, "quantity", quantity,
                "currency", currency(get("venues", i(product, "venue"))), "unit_price", unit, "final_price", paid * quantity, "original_price", unit * quantity,
                "is_paid", false, "delivery_method", s(delivery, "method"), "address", address, "buyer_phone", s(body.getAsJsonObject("buyer"), "phone")))));
    }

    JsonObject orderView(JsonObject o) {
        String cur = s(o, "currency");
        JsonObject product = get("products", i(o, "product")), variant = null;
        for (JsonElement v : product.getAsJsonArray("product_variants")) if (i(v.getAsJsonObject(), "id") == i(o, "variant")) variant = v.getAsJsonObject();
        JsonObject address = o.get("address").isJsonNull() ? null : addressView(get("addresses", i(o, "address")));
        return obj("id", i(o, "id"), "quantity", i(o, "quantity"), "product", productView(product, variant), "price", price(d(o, "original_price"), cur),
                "base_price", price(d(o, "original_price"), cur), "original_price", price(d(o, "original_price"), cur),
                "discounted_price", d(o, "final_price") < d(o, "original_price") ? price(d(o, "final_price"), cur) : null, "final_price", price(d(o, "final_price"), cur),
                "saved_money", price(d(o, "original_price") - d(o, "final_price"), cur), "is_paid", b(o, "is_paid"),
                "payment", o.has("payment_id") ? paymentView(get("payments", i(o, "payment_id"))) : null, "payment_method", s(o, "payment_method"),
                "delivery", obj("id", i(o, "id"), "method", s(o, "delivery_method"), "status", b(o, "is_paid") ? "paid" : "pending", "shipping_address", address));
    }

    JsonObject addressView(JsonObject a) {
        return obj("id", i(a, "id"), "street_address", s(a, "street_address"), "notes", s(a, "notes"), "is_active", b(a, "is_active"),
                "is_default", b(a, "is_default"), "resource_uri", "/api/v1/deliveries/shipping-address/" + i(a, "id") + "/");
    }
}
