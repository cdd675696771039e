// Stand-in for the app's backend and Google's web APIs (Geocoding, Places Autocomplete, Directions),
// which can't be had here. Started in-process by the tests and by the start command; every answer is
// computed from the request and the data in stubs/backend.json. REST on 80 (HTTP) and 443 (HTTPS),
// socket.io on 127.0.0.1:3000. The hosts file stubs/hosts points the app's hosts at this machine.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Backend {
    private static final String EXPIRED = "Session expired, please log in again";
    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer http;
    private static HttpsServer https;
    private static SocketIOServer io;
    private static ExecutorService pool;
    private static JSONObject data;

    private Backend() {}

    /** Loads stubs/backend.json afresh and listens; does nothing when already running. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend.json")), StandardCharsets.UTF_8));
            RECEIVED.clear();
            pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-http"); t.setDaemon(true); return t; });
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("target/stub-keystore.p12")) { ks.load(in, "changeit".toCharArray()); }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Robolectric puts Conscrypt first among the security providers when its first test starts;
            // the JDK's TLS, first used after that, fails to set itself up (Conscrypt lacks its binary
            // curves). Making one engine now sets it up while this context's provider is still in charge.
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer s : new HttpServer[] {http, https}) {
                s.createContext("/", Backend::handle);
                s.setExecutor(pool);
                s.start();
            }
            Configuration c = new Configuration();
            c.setHostname("127.0.0.1");
            c.setPort(3000);
            c.getSocketConfig().setReuseAddress(true);
            io = new SocketIOServer(c);
            io.addEventListener("join", Map.class, (client, m, ack) -> {
                Map<String, String> p = new LinkedHashMap<>();
                for (Object k : m.keySet()) p.put(String.valueOf(k), String.valueOf(m.get(k)));
                record("join", p);
                client.sendEvent("nearest_drivers", nearest(p));
            });
            io.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** Closes every port so that start() can run again. */
    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (io != null) io.stop();
        if (pool != null) pool.shutdownNow();
        http = null; https = null; io = null; pool = null;
    }

    /** The parameters of each request received for a route (last path part) since start, in order. */
    public static List<Map<String, String>> received(String route) {
        List<Map<String, String>> l = RECEIVED.getOrDefault(route, Collections.emptyList());
        synchronized (l) { return new ArrayList<>(l); }
    }

    private static void record(String route, Map<String, String> p) {
        List<Map<String, String>> l = RECEIVED.computeIfAbsent(route, k -> new ArrayList<>());
        synchronized (l) { l.add(Collections.unmodifiableMap(p)); }
    }

    private static void handle(HttpExchange ex) throws java.io.IOException {
        int code = 200;
        byte[] body;
        try {
            Map<String, String> p = new LinkedHashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            JSONObject out;
            synchronized (LOCK) { out = answer(path, p, ex.getRequestHeaders().getFirst("Host"), ex instanceof HttpsExchange); }
            if (out == null) {
                code = 404;
                out = new JSONObject().put("error", "not found");
            } else {
                String[] parts = path.split("/");
                String last = parts[parts.length - 1];
                record(last, p);
                if (last.equals("json")) record(parts[parts.length - 2], p); // maps routes: also "geocode" etc.
            }
            body = out.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            body = ("{\"error\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject answer(String path, Map<String, String> p, String host, boolean secure) throws JSONException {
        // a token sent in the clear counts as none: only HTTPS carries a session
        String token = secure ? p.getOrDefault("oauth_token", "") : "";
        switch (path) {
            case "/cab_app/api/Rider/apiKeys":
                return new JSONObject().put("success", 1).put("api_key", data.getJSONArray("api_keys"));
            case "/cab_app/api/Rider/crashReport":
                return reply(1, "Report received");
            case "/cab_app/api/Rider/Login": {
                JSONObject out, r = find("riders", "mobile", p.getOrDefault("mobile_number", "").trim());
                if (p.getOrDefault("token", "").isEmpty()) out = reply(3, "Could not register this device for notifications, please try again");
                else if (r == null) out = reply(0, "This mobile number is not registered");
                else {
                    r.put("oauth_token", String.format("%032x", new java.math.BigInteger(128, RANDOM)));
                    out = reply(1, "Login successful").put("login_data", new JSONArray().put(new JSONObject()
                            .put("status_type", new JSONObject().put("status", 1))
                            .put("rider_id", r.getString("rider_id")).put("full_name", r.getString("full_name"))
                            .put("email_address", r.getString("email")).put("contact_number", r.getString("mobile"))
                            .put("invite_code", r.getString("invite_code")).put("otp_status", r.getString("otp_status"))
                            .put("profile_image", r.getString("profile_image")).put("oauth_token", r.getString("oauth_token"))));
                }
                return out.put("api_key", data.getJSONArray("api_keys"));
            }
            case "/app/api/Rider/getPermotion": {
                JSONObject pr = data.getJSONObject("promotion");
                return new JSONObject().put("success", 1).put("record", new JSONObject().put("permotion_text", pr.getString("text"))
                        .put("permotion_text_popup", pr.getString("popup")).put("permotion_price_user", pr.getString("price_user")));
            }
            case "/app/api/Driver/reportIssue": {
                JSONObject r = find("riders", "oauth_token", token);
                if (token.isEmpty() || r == null || !r.getString("rider_id").equals(p.get("sender_id"))) return reply(2, EXPIRED);
                if (p.getOrDefault("message", "").trim().isEmpty()) return reply(0, "Please describe the issue");
                return reply(1, "Thank you, your issue has been reported");
            }
            case "/cab_app/api/Rider/afterBookingDriverInfo":
            case "/cab_app/api/Rider/riderReview":
            case "/rider_app/api/Rider/riderBookingView": {
                JSONObject r = find("riders", "oauth_token", token);
                if (token.isEmpty() || r == null) return reply(2, EXPIRED);
                JSONObject b = find("bookings", "ride_booking_id", p.getOrDefault("ride_booking_id", ""));
                if (b == null) return reply(0, "No such booking");
                if (!b.getString("rider_id").equals(r.getString("rider_id"))) return reply(2, EXPIRED);
                JSONObject f = fare(b), d = find("drivers", "driver_id", b.getString("driver_id"));
                if (path.endsWith("afterBookingDriverInfo")) {
                    return new JSONObject().put("success", 1).put("driverinfo", new JSONObject().put("first_name", d.getString("first_name"))
                            .put("taxi_name", f.getString("taxi_name")).put("profile_image", d.getString("profile_image"))
                            .put("trip_price", f.getString("trip_price")).put("pickup_location", b.getString("pickup"))
                            .put("destination", b.getString("destination")));
                }
                if (path.endsWith("riderBookingView")) return new JSONObject().put("success", 1).put("record", f);
                double rating; // the app sends the rating bar's float, e.g. "4.0"
                try { rating = Double.parseDouble(p.getOrDefault("rating", "0").trim()); } catch (NumberFormatException e) { rating = 0; }
                if (rating <= 0) return reply(0, "Please rate your trip");
                b.put("review", new JSONObject(p)); // kept in memory for this run
                return reply(1, "Thank you for your review");
            }
            case "/rider_app/api/Rider/taxi/all_taxi": {
                JSONArray list = new JSONArray();
                for (JSONObject t : each("taxis")) {
                    list.put(new JSONObject().put("taxi_id", t.getInt("taxi_id")).put("taxi_name", t.getString("taxi_name"))
                            .put("taxi_icon_image", t.getString("taxi_icon_image")).put("message", t.getString("message"))
                            .put("message1", t.getString("message1")));
                }
                return new JSONObject().put("success", 1).put("folder_path", "http://" + (host == null ? "api.example" : host) + "/images/")
                        .put("taxi_list", list);
            }
            case "/cab_app/api/Rider/riderBookings": {
                JSONObject r = find("riders", "oauth_token", token);
                if (token.isEmpty() || r == null) return reply(2, EXPIRED);
                JSONArray list = new JSONArray();
                for (JSONObject b : each("bookings")) {
                    if (!b.getString("rider_id").equals(r.getString("rider_id"))) continue;
                    JSONObject f = fare(b), d = find("drivers", "driver_id", b.getString("driver_id"));
                    list.put(new JSONObject().put("ride_booking_id", b.getString("ride_booking_id")).put("date", b.getString("date"))
                            .put("time", b.getString("time")).put("trip_price", f.getString("trip_price"))
                            .put("first_name", d.getString("first_name")).put("taxi_name", f.getString("taxi_name"))
                            .put("pickup_location", b.getString("pickup")).put("destination", b.getString("destination"))
                            .put("profile_image", d.getString("profile_image")).put("payment", b.getString("payment"))
                            .put("status", b.getString("status")).put("cancel_charge", f.getString("cancel_charge")));
                }
                return new JSONObject().put("success", 1).put("bookings", list);
            }
            case "/maps/api/geocode/json": {
                // Google adds an error_message beside REQUEST_DENIED; this answer has only the
                // status and an empty list.
                if (!keyOk(p)) return new JSONObject().put("status", "REQUEST_DENIED").put("results", new JSONArray());
                JSONArray res = new JSONArray();
                // Google's reverse geocoding lists several results, from the street up to the
                // country; this gives only the nearest place in the data, and an unparseable
                // latlng yields ZERO_RESULTS where Google answers INVALID_REQUEST.
                if (p.containsKey("latlng")) {
                    double[] at = latLng(p.get("latlng"));
                    JSONObject best = null;
                    for (JSONObject pl : each("places")) {
                        if (at != null && (best == null || km(at, pl) < km(at, best))) best = pl;
                    }
                    if (best != null) res.put(geocoded(best));
                } else {
                    // Google parses the address; here a place matches when either lowercased name
                    // contains the other, and a request with neither latlng nor address gets
                    // ZERO_RESULTS where Google answers INVALID_REQUEST.
                    String q = p.getOrDefault("address", "").trim().toLowerCase(Locale.ROOT);
                    for (JSONObject pl : each("places")) {
                        String n = pl.getString("name").toLowerCase(Locale.ROOT);
                        if (!q.isEmpty() && (n.contains(q) || q.contains(n))) res.put(geocoded(pl));
                    }
                }
                return new JSONObject().put("status", res.length() > 0 ? "OK" : "ZERO_RESULTS").put("results", res);
            }
            case "/maps/api/place/autocomplete/json": {
                if (!keyOk(p)) return new JSONObject().put("status", "REQUEST_DENIED").put("predictions", new JSONArray());
                // A missing or blank input leaves the query empty, which every name contains, so
                // every place is predicted; Google answers INVALID_REQUEST when input is missing.
                String q = p.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
                JSONArray res = new JSONArray();
                for (JSONObject pl : each("places")) {
                    // Google's predictions also carry place_id, terms and matched substrings;
                    // these hold only the description.
                    if (pl.getString("name").toLowerCase(Locale.ROOT).contains(q)) res.put(new JSONObject().put("description", pl.getString("name")));
                }
                return new JSONObject().put("status", res.length() > 0 ? "OK" : "ZERO_RESULTS").put("predictions", res);
            }
            case "/maps/api/directions/json":
                // Unlike Google, Directions takes no key here, and origin and destination must be
                // "lat,lng": an address, which Google would accept, gives INVALID_REQUEST.
                return directions(latLng(p.get("origin")), latLng(p.get("destination")), "imperial".equals(p.get("units")));
            default:
                return null;
        }
    }

    private static JSONObject reply(int success, String text) throws JSONException {
        return new JSONObject().put("success", success).put("text", text);
    }

    private static List<JSONObject> each(String list) throws JSONException {
        JSONArray a = data.getJSONArray(list);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    private static JSONObject find(String list, String field, String value) throws JSONException {
        for (JSONObject o : each(list)) if (o.get(field).toString().equals(value)) return o;
        return null;
    }

    private static boolean keyOk(Map<String, String> p) throws JSONException {
        if ("bundled-maps-key".equals(p.get("key"))) return true; // the app's own key (R.string.key), used when Splash got none
        JSONArray keys = data.getJSONArray("api_keys");
        for (int i = 0; i < keys.length(); i++) if (keys.getString(i).equals(p.get("key"))) return true;
        return false;
    }

    private static double[] latLng(String s) {
        try {
            String[] a = s.split(",");
            return new double[] {Double.parseDouble(a[0].trim()), Double.parseDouble(a[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Google's results also carry address_components, place_id and types; these have only the
     * address text and location.
     */
    private static JSONObject geocoded(JSONObject pl) throws JSONException {
        return new JSONObject().put("formatted_address", pl.getString("name")).put("geometry", new JSONObject().put("location",
                new JSONObject().put("lat", pl.getDouble("latitude")).put("lng", pl.getDouble("longitude"))));
    }

    /** Haversine distance in km. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double km(double[] at, JSONObject o) throws JSONException {
        return km(at[0], at[1], o.getDouble("latitude"), o.getDouble("longitude"));
    }

    private static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static int minutes(double km) throws JSONException {
        return (int) Math.round(km / data.getDouble("average_speed_kmh") * 60);
    }

    /** The riderBookingView record of a booking, with its fare worked out from the taxi's plan. */
    private static JSONObject fare(JSONObject b) throws JSONException {
        JSONObject from = find("places", "name", b.getString("pickup")), to = find("places", "name", b.getString("destination"));
        JSONObject t = find("taxis", "taxi_id", b.get("taxi_id").toString()), d = find("drivers", "driver_id", b.getString("driver_id"));
        double dist = r2(km(from.getDouble("latitude"), from.getDouble("longitude"), to.getDouble("latitude"), to.getDouble("longitude")));
        int min = minutes(dist), plan = t.getInt("show_status");
        double base = 0, perKm = 0, perMin = 0, extra = 0;
        JSONObject r = new JSONObject();
        if (plan == 1) {
            double over = r2(Math.max(0, dist - t.getDouble("fixed_km")));
            extra = t.getDouble("fixed_price") + r2(over * t.getDouble("per_km"));
            r.put("fixed_distance", money(t.getDouble("fixed_km"))).put("fixed_distance_price", money(t.getDouble("fixed_price")))
                    .put("fixed_distance_charge", money(t.getDouble("per_km"))).put("extra_distance_in_fixed", money(over))
                    .put("extra_distance_price_in_fixed", money(over * t.getDouble("per_km")));
        } else {
            base = t.getDouble("base_price");
            perKm = r2(dist * t.getDouble("per_km"));
            perMin = r2(min * t.getDouble("per_minute"));
            if (plan == 2) {
                double over = r2(Math.max(0, dist - t.getDouble("additional_after_km")));
                extra = r2(over * t.getDouble("additional_per_km"));
                r.put("additional_distance", money(t.getDouble("additional_after_km"))).put("additional_distance_charge", money(t.getDouble("additional_per_km")))
                        .put("extra_additional_distance", money(over)).put("extra_additional_distance_price", money(extra));
            }
        }
        boolean cancelled = "cancelled".equals(b.getString("status"));
        double sub = cancelled ? b.getDouble("cancel_charge") : base + perKm + perMin + extra + b.getDouble("waiting_amount");
        double gst = r2(sub * data.getDouble("gst_percent") / 100), coupon = b.getDouble("coupon_discount");
        double cash = "Cash".equals(b.getString("payment")) ? b.getDouble("cash_charge_rate") : 0;
        if (cash > 0) r.put("cash_charge_rate", money(cash));
        return r.put("pickup_latitude", from.getDouble("latitude")).put("pickup_longitude", from.getDouble("longitude"))
                .put("destination_latitude", to.getDouble("latitude")).put("destination_longitude", to.getDouble("longitude"))
                .put("duration", String.valueOf(min)).put("trip_price", money(Math.max(0, sub + gst - coupon + cash)))
                .put("payment_type", "Cash".equals(b.getString("payment")) ? 1 : 2).put("distance", money(dist))
                .put("trip_start_date", b.getString("date") + " " + b.getString("time"))
                .put("per_minuts", money(perMin)).put("per_miles", money(perKm)).put("base_price", money(base))
                .put("show_status", String.valueOf(plan)).put("first_name", d.getString("first_name"))
                .put("profile_image", d.getString("profile_image")).put("rating", d.getString("rating"))
                .put("taxi_name", t.getString("taxi_name")).put("waiting_amount", money(b.getDouble("waiting_amount")))
                .put("cancel_charge", money(b.getDouble("cancel_charge"))).put("coupon_discount", money(coupon))
                .put("discount_status", coupon > 0 ? "1" : "0").put("gst", data.get("gst_percent").toString()).put("gst_price", money(gst));
    }

    /** A straight route from a to b in four steps, each with its encoded polyline. */
    private static JSONObject directions(double[] a, double[] b, boolean imperial) throws JSONException {
        if (a == null || b == null) return new JSONObject().put("status", "INVALID_REQUEST").put("routes", new JSONArray());
        double dist = km(a[0], a[1], b[0], b[1]);
        // Google follows roads; here the distance is the straight haversine one, the steps split
        // the lat/lng line into four equal parts, and the time is rounded to whole minutes at the
        // data's average speed.
        int secs = minutes(dist) * 60, n = 4;
        JSONArray steps = new JSONArray();
        for (int i = 0; i < n; i++) {
            StringBuilder enc = new StringBuilder();
            long[] prev = {0, 0};
            for (int j = i; j <= i + 1; j++) {
                long lat = Math.round((a[0] + (b[0] - a[0]) * j / n) * 1e5), lng = Math.round((a[1] + (b[1] - a[1]) * j / n) * 1e5);
                encode(lat - prev[0], enc);
                encode(lng - prev[1], enc);
                prev = new long[] {lat, lng};
            }
            // Google's steps also carry distance, duration, start and end locations and
            // html_instructions; these hold only the polyline.
            steps.put(new JSONObject().put("polyline", new JSONObject().put("points", enc.toString())));
        }
        String text = imperial ? String.format(Locale.US, "%.1f mi", dist / 1.609344) : String.format(Locale.US, "%.1f km", dist);
        JSONObject leg = new JSONObject().put("distance", new JSONObject().put("text", text).put("value", Math.round(dist * 1000)))
                .put("duration", new JSONObject().put("text", secs / 60 + " mins").put("value", secs)).put("steps", steps);
        // Google's route also has overview_polyline, bounds, a summary and the leg's start and end
        // addresses and locations; this one has only the leg.
        return new JSONObject().put("status", "OK").put("routes", new JSONArray().put(new JSONObject().put("legs", new JSONArray().put(leg))));
    }

    /** Google's encoded polyline algorithm, for one coordinate delta in 1e-5 degrees. */
    private static void encode(long v, StringBuilder out) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }

    /** The data's drivers of that taxi (all taxis for "") within 10 km of the point, nearest first. */
    private static List<Map<String, Object>> nearest(Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        try {
            double[] at = {Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude"))};
            String taxi = p.getOrDefault("taxi_id", "");
            synchronized (LOCK) {
                for (JSONObject d : each("drivers")) {
                    double k = km(at, d);
                    if (k > 10 || !(taxi.isEmpty() || taxi.equals(d.get("taxi_id").toString()))) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("driver_id", d.getString("driver_id"));
                    m.put("latitude", d.getDouble("latitude"));
                    m.put("longitude", d.getDouble("longitude"));
                    m.put("distance", r2(k));
                    m.put("status", d.getInt("status"));
                    out.add(m);
                }
            }
        } catch (RuntimeException | JSONException e) {
            return out; // no usable point: no drivers
        }
        out.sort((x, y) -> Double.compare((Double) x.get("distance"), (Double) y.get("distance")));
        return out;
    }
}
