// Replacement for the app's backend (not reachable from here), on the JDK's HTTP server: the
// sign-in service as a plain stand-in (a sign-in page, OAuth tokens issued for the name that is
// given, refreshed and revoked), and the services the backend client calls, which store what the
// app sends and answer from what they hold: customer profile (with dealers and vehicles), push
// devices, app-usage reports, V2B mappings, cloud sync collections and files, and dealer and
// charging-station search over the places of places.json beside this file; the weather service
// (WeatherService) and the vehicle-info service (VehicleService).
// Start: java server.BackendServer [port]   (8089 by default; the app's backend_base_url setting points at it)
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer implements AutoCloseable {
    private static final String DEFAULT_APP_USAGE_CREDENTIALS = "Basic Y25yZDphcHB1c2FnZQ==";

    private final HttpServer http;
    private final JsonObject places;
    private final String appUsageCredentials;
    private volatile long accessTokenSeconds = 3600;
    private final AtomicInteger failures = new AtomicInteger();
    private volatile int failureStatus = 500;

    private static final class Token {
        final String gcid;
        final long expiresAt;

        Token(String gcid, long expiresAt) {
            this.gcid = gcid;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> profiles = new ConcurrentHashMap<>();
    private final Map<String, Map<String, JsonObject>> consents = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final List<JsonObject> appUsageReports = new ArrayList<>();
    // V2B: per VIN, each account's mapping (role, token, status PENDING until the bike presents the token)
    private final Map<String, Map<String, JsonObject>> v2bMappings = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Map<String, JsonObject>>> collections = new ConcurrentHashMap<>();
    private final Map<String, Map<String, byte[]>> files = new ConcurrentHashMap<>();
    private final VehicleService vehicles = new VehicleService();

    public BackendServer(int port) throws IOException {
        this(port, DEFAULT_APP_USAGE_CREDENTIALS);
    }

    public BackendServer(int port, String appUsageCredentials) throws IOException {
        this.appUsageCredentials = appUsageCredentials;
        try (InputStream in = BackendServer.class.getResourceAsStream("places.json")) {
            places = JsonParser.parseReader(new InputStreamReader(in != null ? in : Files.newInputStream(dataFile("places")), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
        http.start();
    }

    /** The data file [name].json beside this file, else the one that the property backend.[name] names. */
    static Path dataFile(String name) {
        Path here = Paths.get("stubs", "server", name + ".json");
        return Files.exists(here) ? here : Paths.get(System.getProperty("backend." + name, name + ".json"));
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/";
    }

    /** How long the access tokens issued from now on stay valid. */
    public void setAccessTokenLifetime(long seconds) {
        accessTokenSeconds = seconds;
    }

    /** Makes the next [count] requests fail with [status], as an overloaded backend does. */
    public void failNextRequests(int count, int status) {
        failureStatus = status;
        failures.set(count);
    }

    /** The app-usage reports received so far. */
    public synchronized List<JsonObject> appUsageReports() {
        return new ArrayList<>(appUsageReports);
    }

    @Override
    public void close() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer server = new BackendServer(port);
        System.out.println("Backend server on " + server.baseUrl());
    }

    // ---- dispatch ----

    static final class HttpError extends RuntimeException {
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (failures.getAndUpdate(n -> Math.max(0, n - 1)) > 0) throw new HttpError(failureStatus, "server_error");
            route(exchange, exchange.getRequestMethod(), exchange.getRequestURI().getPath());
        } catch (HttpError e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            send(exchange, e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", String.valueOf(e));
            send(exchange, 400, error);
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex, String method, String path) throws IOException {
        // the cloud's file services, as the app's cloud feature addresses them
        if (path.startsWith("/cnrd/cloudsync/v1/")) path = path.substring("/cnrd/cloudsync/v1".length());
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String head = p[0];
        if (path.startsWith("/oneid")) {
            signInPage(ex, method);
        } else if (path.startsWith("/gcdm/oauth/")) {
            oauth(ex, p[2]);
        } else if (path.startsWith("/gcdm/protected/v4/customers")) {
            profile(ex, method, gcid(ex), false);
        } else if (path.startsWith("/gcdm/protected/") && path.endsWith("/customers")) {
            profile(ex, method.equals("GET") ? "CUSTOMER" : method, gcid(ex), true);
        } else if (path.equals("/oauth/tokeninfo")) {
            tokenInfo(ex, "Bearer " + parseForm(ex.getRequestURI().getRawQuery()).getOrDefault("access_token", ""));
        } else if (head.equals("pm2")) {
            policies(ex, method, p);
        } else if (head.equals("los")) {
            places(ex, path.substring("/los/".length()));
        } else if (head.equals("devices")) {
            devices(ex, method, p.length > 1 ? p[1] : null, gcid(ex));
        } else if (head.equals("legacy") && p.length > 1 && p[1].equals("devices")) {
            devices(ex, method, p.length > 2 ? p[2] : null, null);
        } else if (head.equals("appusage") && method.equals("POST")) {
            appUsage(ex);
        } else if (head.equals("v2b") && p.length > 1 && p[1].equals("vehicle")) {
            v2bVehicle(ex);
        } else if (head.equals("v2b")) {
            v2b(ex, gcid(ex), String.join("/", java.util.Arrays.copyOfRange(p, 1, p.length)));
        } else if (head.equals("cloudsync")) {
            cloudSync(ex, method, gcid(ex), java.util.Arrays.copyOfRange(p, 1, p.length));
        } else if (head.equals("file") || head.equals("eraseCloudData")) {
            cloudSync(ex, method, gcid(ex), p);
        } else if (path.equals("/cnrd/bike/v2/staticdata") && method.equals("POST")) {
            send(ex, 200, vehicles.matches(ex, body(ex), baseUrl()));
        } else if (path.startsWith("/cnrd/bike/v1/")) {
            JsonObject info = vehicles.answer(ex, method, path.substring("/cnrd/bike/v1/".length()), baseUrl(), body(ex));
            if (info != null) send(ex, 200, info);
        } else if (head.equals("weather") && path.endsWith("/apim1.php")) {
            WeatherService.answer(ex, parseForm(ex.getRequestURI().getRawQuery()), WeatherService.SECRET);
        } else {
            throw new HttpError(404, "not_found");
        }
    }

    // ---- sign-in stand-in ----

    /** A plain sign-in page: the name that is entered becomes the authorization code. */
    private void signInPage(HttpExchange ex, String method) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            // The password field of the form is never read, and whatever name is entered goes back
            // as the code, so any name signs in. A real sign-in service checks the password before
            // it issues a code.
            Map<String, String> form = parseForm(body(ex));
            String target = form.getOrDefault("redirect_uri", "") + "?code=" + encode(form.getOrDefault("username", ""))
                    + "&state=" + encode(form.getOrDefault("state", ""));
            ex.getResponseHeaders().add("Location", target);
            ex.sendResponseHeaders(302, -1);
            return;
        }
        String page = "<html><body><form method='post' action='/oneid/login'>"
                + "<input name='username'/><input type='password' name='password'/>"
                + "<input type='hidden' name='redirect_uri' value='" + query.getOrDefault("redirect_uri", "") + "'/>"
                + "<input type='hidden' name='state' value='" + query.getOrDefault("state", "") + "'/>"
                + "<button type='submit'>Sign in</button></form>"
                // the app's address gives the redirect and state after its '#', which a browser keeps to the page
                + "<script>var q=new URLSearchParams(location.hash.split('?')[1]||'');"
                + "['redirect_uri','state'].forEach(function(n){if(q.has(n))document.getElementsByName(n)[0].value=q.get(n);});</script>"
                + "</body></html>";
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private void oauth(HttpExchange ex, String action) throws IOException {
        switch (action) {
            case "token": {
                Map<String, String> form = parseForm(body(ex));
                String grant = form.getOrDefault("grant_type", "");
                String gcid;
                if (grant.equals("authorization_code")) {
                    // The code is the entered name itself, and it is never used up, so the same
                    // code can be redeemed again and again. The form's client_id and redirect_uri
                    // are not compared with anything. An OAuth 2.0 server denies a code used a
                    // second time and checks that redirect_uri matches the one sent with the
                    // authorization request.
                    String name = form.getOrDefault("code", "");
                    if (name.isEmpty()) throw new HttpError(400, "invalid_grant");
                    gcid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)).toString();
                    profiles.computeIfAbsent(gcid, id -> newProfile(id, name));
                } else if (grant.equals("refresh_token")) {
                    gcid = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
                    if (gcid == null) throw new HttpError(400, "invalid_grant");
                } else {
                    throw new HttpError(400, "unsupported_grant_type");
                }
                send(ex, 200, issueTokens(gcid));
                return;
            }
            case "revoke": {
                String token = parseForm(body(ex)).getOrDefault("token", "");
                String gcid = refreshTokens.remove(token);
                Token access = accessTokens.remove(token);
                String owner = gcid != null ? gcid : access != null ? access.gcid : null;
                if (owner != null) {
                    refreshTokens.values().removeIf(owner::equals);
                    accessTokens.values().removeIf(t -> t.gcid.equals(owner));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                send(ex, 200, answer);
                return;
            }
            case "tokeninfo": {
                tokenInfo(ex, ex.getRequestHeaders().getFirst("Authorization"));
                return;
            }
            case "config": {
                JsonObject answer = new JsonObject();
                answer.addProperty("accessTokenLifetime", accessTokenSeconds);
                send(ex, 200, answer);
                return;
            }
            default:
                throw new HttpError(404, "not_found");
        }
    }

    private JsonObject issueTokens(String gcid) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(gcid, System.currentTimeMillis() + accessTokenSeconds * 1000));
        refreshTokens.put(refresh, gcid);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", access);
        answer.addProperty("expires_in", accessTokenSeconds);
        answer.addProperty("refresh_token", refresh);
        answer.addProperty("scope", "openid profile");
        // The id_token here is a random UUID, not the signed JWT that OpenID Connect requires when
        // the openid scope is granted. A client cannot decode it or verify a signature on it.
        answer.addProperty("id_token", UUID.randomUUID().toString());
        answer.addProperty("gcid", gcid);
        return answer;
    }

    /** The hashed customer id behind an access token. */
    private void tokenInfo(HttpExchange ex, String authorization) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("user_id", sha256(gcid(authorization)));
        send(ex, 200, answer);
    }

    /** The customer behind the request's bearer token; 401 without a valid one. */
    private String gcid(HttpExchange ex) {
        return gcid(ex.getRequestHeaders().getFirst("Authorization"));
    }

    private String gcid(String header) {
        Token token = header != null && header.startsWith("Bearer ") ? accessTokens.get(header.substring(7)) : null;
        if (token == null || token.expiresAt <= System.currentTimeMillis()) throw new HttpError(401, "invalid_token");
        return token.gcid;
    }

    // ---- customer profile ----

    private JsonObject newProfile(String gcid, String name) {
        JsonObject partner = new JsonObject();
        partner.addProperty("gcid", gcid);
        partner.addProperty("givenName", name);
        partner.addProperty("partnerCategory", "PERSON");
        JsonObject vehicles = new JsonObject();
        vehicles.add("vehicles", new JsonArray());
        partner.add("vehicles", vehicles);
        JsonObject dealers = new JsonObject();
        dealers.add("dealers", new JsonArray());
        partner.add("dealers", dealers);
        return partner;
    }

    /** The customer's profile; the cloud feature's form (dirc) keys its dealers by dealerGUID. */
    private void profile(HttpExchange ex, String method, String gcid, boolean dirc) throws IOException {
        JsonObject partner = profiles.get(gcid);
        if (method.equals("CUSTOMER")) {
            JsonObject answer = new JsonObject();
            answer.add("businessPartner", snapshot(partner));
            send(ex, 200, answer);
            return;
        }
        if (method.equals("GET")) {
            JsonArray answer = new JsonArray();
            answer.add(snapshot(partner));
            send(ex, 200, answer);
            return;
        }
        if (!method.equals("PUT") && !method.equals("POST")) throw new HttpError(405, "method_not_allowed");
        JsonObject change = JsonParser.parseString(body(ex)).getAsJsonObject().getAsJsonObject("businessPartner");
        synchronized (partner) {
            for (Map.Entry<String, JsonElement> field : change.entrySet()) {
                switch (field.getKey()) {
                    case "gcid":
                        break;
                    case "dealers":
                        if (dirc) mergeList(partner, "dealers", field.getValue(), "dealerGUID", "delete", "isMainDealer");
                        else mergeList(partner, "dealers", field.getValue(), "id", "deleted", "primary");
                        break;
                    case "vehicles":
                        mergeList(partner, "vehicles", field.getValue(), "vin", "isStateErased", "primary");
                        break;
                    default:
                        partner.add(field.getKey(), field.getValue());
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("businessPartner", snapshot(partner));
        send(ex, 200, answer);
    }

    /** A copy of the profile taken under its lock, so that an answer is not written while a change merges into it. */
    private static JsonObject snapshot(JsonObject partner) {
        if (partner == null) return null;
        synchronized (partner) {
            return partner.deepCopy();
        }
    }

    /**
     * Merges the entries of a list field by their key: an entry marked removed goes, another
     * updates the fields of the one with its key or is added; a primary entry makes the others
     * non-primary.
     */
    private static void mergeList(JsonObject partner, String field, JsonElement change, String key, String removedFlag, String primary) {
        JsonArray held = partner.getAsJsonObject(field).getAsJsonArray(field);
        JsonElement sentList = change.isJsonObject() ? change.getAsJsonObject().get(field) : null;
        if (sentList == null || !sentList.isJsonArray()) return;
        for (JsonElement element : sentList.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            if (!entry.has(key) || entry.get(key).isJsonNull()) entry.addProperty(key, UUID.randomUUID().toString());
            String id = entry.get(key).getAsString();
            for (int i = held.size() - 1; i >= 0; i--) {
                if (!held.get(i).getAsJsonObject().get(key).getAsString().equals(id)) continue;
                for (Map.Entry<String, JsonElement> kept : held.remove(i).getAsJsonObject().entrySet()) {
                    if (!entry.has(kept.getKey())) entry.add(kept.getKey(), kept.getValue());
                }
            }
            if (entry.has(removedFlag) && entry.get(removedFlag).getAsBoolean()) continue;
            if (entry.has(primary) && entry.get(primary).getAsBoolean()) {
                for (JsonElement other : held) other.getAsJsonObject().addProperty(primary, false);
            }
            held.add(entry);
        }
    }

    // ---- policies and consents ----

    /**
     * The policy documents of places.json ("policies": by name and country), and the customers'
     * consents to them: a consent replaces the one to the same policy.
     */
    private void policies(HttpExchange ex, String method, String[] p) throws IOException {
        String service = p.length > 1 ? p[1] : "";
        if (service.equals("pm-document-service") && p.length == 7 && method.equals("GET")) {
            for (JsonElement policy : places.getAsJsonArray("policies")) {
                JsonObject document = policy.getAsJsonObject();
                if (document.get("name").getAsString().equals(p[5]) && document.get("country").getAsString().equals(p[6])) {
                    send(ex, 200, document);
                    return;
                }
            }
            throw new HttpError(404, "unknown_policy");
        }
        if (!service.equals("pm-consent-service")) throw new HttpError(404, "not_found");
        Map<String, JsonObject> held = consents.computeIfAbsent(gcid(ex), id -> new LinkedHashMap<>());
        JsonArray answer = new JsonArray();
        synchronized (held) {
            if (method.equals("POST")) {
                JsonObject consent = JsonParser.parseString(body(ex)).getAsJsonObject();
                held.put(consent.get("policyId").getAsString(), consent);
                answer.add(consent);
            } else if (method.equals("GET")) {
                held.values().forEach(answer::add);
            } else {
                throw new HttpError(405, "method_not_allowed");
            }
        }
        send(ex, 200, answer);
    }

    // ---- places: dealers and charging stations ----

    private void places(HttpExchange ex, String path) throws IOException {
        if (path.endsWith("/pois")) {
            dealerPois(ex, parseForm(ex.getRequestURI().getRawQuery()));
            return;
        }
        JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
        boolean dealers = path.startsWith("dealers/");
        JsonArray source = places.getAsJsonArray(dealers ? "dealers" : "chargingStations");
        List<JsonObject> items = new ArrayList<>();
        if (path.endsWith("details")) {
            for (JsonElement wanted : request.getAsJsonArray("places")) {
                String id = wanted.getAsJsonObject().get("providerPlaceId").getAsString();
                for (JsonElement place : source) {
                    if (place.getAsJsonObject().get("providerPlaceId").getAsString().equals(id)) items.add(item(place.getAsJsonObject(), 0));
                }
            }
        } else if (path.equals("dealers/search") || path.equals("places")) {
            // one "lat,lng" point, or a route's points joined by "|": a place's distance is to the nearest of them
            String[] points = request.get("searchLocation").getAsString().split("\\|");
            String query = request.has("query") && !request.get("query").isJsonNull() ? request.get("query").getAsString().toLowerCase() : null;
            int max = request.has("maxResult") ? request.get("maxResult").getAsInt() : request.has("maxResults") ? request.get("maxResults").getAsInt() : 20;
            for (JsonElement place : source) {
                JsonObject position = place.getAsJsonObject().getAsJsonObject("position");
                double distance = Double.MAX_VALUE;
                for (String point : points) {
                    String[] location = point.split(",");
                    distance = Math.min(distance, distanceMeters(Double.parseDouble(location[0].trim()),
                            Double.parseDouble(location[1].trim()), position.get("lat").getAsDouble(), position.get("lng").getAsDouble()));
                }
                boolean matches = query == null || place.getAsJsonObject().get("title").getAsString().toLowerCase().contains(query);
                if (matches) items.add(item(place.getAsJsonObject(), distance));
            }
            items.sort(Comparator.comparingDouble(i -> i.get("distance").getAsDouble()));
            if (items.size() > max) items = items.subList(0, max);
        } else {
            throw new HttpError(404, "not_found");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("translationsVersion", "1");
        answer.addProperty("filtersVersion", "1");
        JsonArray list = new JsonArray();
        items.forEach(list::add);
        answer.add("items", list);
        send(ex, 200, answer);
    }

    /**
     * The dealer locator as the cloud feature asks it: one dealer by its key
     * ("distributionPartnerId_outletId") or the dealers nearest to lat/lng.
     */
    private void dealerPois(HttpExchange ex, Map<String, String> query) throws IOException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places.getAsJsonArray("dealers")) found.add(element.getAsJsonObject());
        if (query.containsKey("key")) {
            found.removeIf(place -> !place.get("providerPlaceId").getAsString().equals(query.get("key")));
        } else {
            double lat = Double.parseDouble(query.getOrDefault("lat", "0"));
            double lng = Double.parseDouble(query.getOrDefault("lng", "0"));
            found.sort(Comparator.comparingDouble(place -> distanceMeters(lat, lng,
                    place.getAsJsonObject("position").get("lat").getAsDouble(), place.getAsJsonObject("position").get("lng").getAsDouble())));
            int max = Integer.parseInt(query.getOrDefault("maxResults", "10"));
            if (found.size() > max) found = found.subList(0, max);
        }
        JsonArray dealers = new JsonArray();
        for (JsonObject place : found) {
            JsonObject address = place.getAsJsonObject("address");
            JsonObject contact = place.has("contact") ? place.getAsJsonObject("contact") : new JsonObject();
            String[] key = place.get("providerPlaceId").getAsString().split("_");
            JsonObject dealer = new JsonObject();
            dealer.addProperty("key", place.get("providerPlaceId").getAsString());
            dealer.addProperty("name", place.get("title").getAsString());
            dealer.addProperty("country", address.get("country").getAsString());
            dealer.addProperty("countryCode", address.get("country").getAsString());
            dealer.addProperty("city", address.get("city").getAsString());
            dealer.addProperty("postalCode", address.get("postalCode").getAsString());
            dealer.addProperty("street", address.get("street").getAsString() + " " + address.get("houseNumber").getAsString());
            dealer.add("lat", place.getAsJsonObject("position").get("lat"));
            dealer.add("lng", place.getAsJsonObject("position").get("lng"));
            dealer.addProperty("category", "BD");
            JsonObject attributes = new JsonObject();
            attributes.add("homepage", contact.get("website"));
            attributes.add("phone", contact.get("phoneNumber"));
            attributes.add("mail", contact.get("email"));
            attributes.addProperty("distributionPartnerId", key[0]);
            attributes.addProperty("outletId", key.length > 1 ? key[1] : "");
            // the portfolio of the dealer's brand, under the name the app's dealer mapper keeps
            if (place.getAsJsonObject("dealer").get("brand").getAsString().equals("MOTORRAD")) attributes.addProperty("portfolioCode", "BMW Motorrad");
            dealer.add("attributes", attributes);
            dealers.add(dealer);
        }
        JsonObject data = new JsonObject();
        data.add("dealers", dealers);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        send(ex, 200, answer);
    }

    private static JsonObject item(JsonObject place, double distance) {
        JsonObject item = new JsonObject();
        item.addProperty("distance", Math.round(distance));
        item.add("place", place.deepCopy());
        return item;
    }

    private static double distanceMeters(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- push devices ----

    /**
     * One registry of devices by client id, whether registered with the customer's token or not; a device
     * registered or updated with the customer's token is the customer's ([gcid]), one without is no one's.
     */
    private void devices(HttpExchange ex, String method, String clientId, String gcid) throws IOException {
        Map<String, JsonObject> held = devices;
        switch (method) {
            case "GET": {
                JsonArray list = new JsonArray();
                held.values().forEach(list::add);
                JsonObject answer = new JsonObject();
                answer.add("devices", list);
                send(ex, 200, answer);
                return;
            }
            case "POST":
            case "PUT": {
                JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
                String id = request.has("clientId") && !request.get("clientId").isJsonNull() ? request.get("clientId").getAsString() : null;
                if (method.equals("PUT") && (id == null || !held.containsKey(id))) throw new HttpError(404, "unknown_client");
                if (id == null) id = UUID.randomUUID().toString();
                JsonObject device = new JsonObject();
                device.addProperty("id", id);
                device.addProperty("clientId", id);
                device.addProperty("deviceName", str(request, "deviceName"));
                device.addProperty("name", str(request, "deviceName"));
                device.addProperty("modelVariant", str(request, "deviceModel"));
                device.addProperty("token", str(request, "pushToken"));
                if (gcid != null) device.addProperty("gcid", gcid);
                JsonObject before = held.get(id);
                device.addProperty("creationDate", before != null ? before.get("creationDate").getAsString() : java.time.Instant.now().toString());
                held.put(id, device);
                JsonObject answer = new JsonObject();
                answer.addProperty("clientId", id);
                send(ex, method.equals("POST") ? 201 : 200, answer);
                return;
            }
            case "DELETE":
                if (clientId == null || held.remove(clientId) == null) throw new HttpError(404, "unknown_client");
                send(ex, 204, null);
                return;
            default:
                throw new HttpError(405, "method_not_allowed");
        }
    }

    // ---- app usage ----

    private void appUsage(HttpExchange ex) throws IOException {
        // the app's static credentials, as the backend client sends them or as the app's usage queue does (its API key header)
        String credentials = ex.getRequestHeaders().getFirst("Authorization");
        if (credentials == null) credentials = ex.getRequestHeaders().getFirst("x-cd-apigw-key");
        if (!appUsageCredentials.equals(credentials)) throw new HttpError(401, "invalid_client");
        JsonArray reports = JsonParser.parseString(body(ex)).getAsJsonArray();
        synchronized (this) {
            for (JsonElement report : reports) appUsageReports.add(report.getAsJsonObject());
        }
        send(ex, 204, null);
    }

    // ---- V2B ----

    private void v2b(HttpExchange ex, String gcid, String action) throws IOException {
        JsonObject request = ex.getRequestMethod().equals("POST") ? JsonParser.parseString(body(ex)).getAsJsonObject() : new JsonObject();
        switch (action) {
            case "token":
            case "token/refresh": {
                String vin = request.get("vin").getAsString();
                String role = request.get("role").getAsString();
                Map<String, JsonObject> mappings = v2bMappings.computeIfAbsent(vin, v -> new ConcurrentHashMap<>());
                if (action.equals("token/refresh") && !mappings.containsKey(gcid)) throw new HttpError(404, "unknown_vehicle");
                long validity = System.currentTimeMillis() + 15 * 60 * 1000;
                // the token is the bytes that the bike's LSC is handed, as hex
                String token = UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
                JsonObject mapping = new JsonObject();
                mapping.addProperty("role", role);
                mapping.addProperty("token", token);
                mapping.addProperty("validity", validity);
                mapping.addProperty("requestedSince", System.currentTimeMillis());
                mapping.addProperty("status", "PENDING");
                mappings.put(gcid, mapping);
                JsonObject answer = new JsonObject();
                answer.addProperty("vin", vin);
                answer.addProperty("role", role);
                answer.addProperty("token", token);
                answer.addProperty("validity", validity);
                send(ex, 200, answer);
                return;
            }
            case "vehicles": {
                // the account's confirmed mappings, and those it requested that are not confirmed
                JsonArray confirmedMappings = new JsonArray();
                JsonArray requested = new JsonArray();
                v2bMappings.forEach((vin, mappings) -> {
                    JsonObject mapping = mappings.get(gcid);
                    if (mapping == null) return;
                    JsonArray roles = new JsonArray();
                    roles.add(mapping.get("role").getAsString());
                    if (v2bStatus(mapping).equals("CONFIRMED")) {
                        JsonObject confirmed = new JsonObject();
                        confirmed.addProperty("vin", vin);
                        confirmed.add("roles", roles);
                        confirmed.addProperty("status", "CONFIRMED");
                        confirmed.addProperty("mappedSince", mapping.get("mappedSince").getAsString());
                        confirmedMappings.add(confirmed);
                    } else {
                        JsonObject pending = new JsonObject();
                        pending.addProperty("requestedSince", mapping.get("requestedSince").getAsLong());
                        pending.addProperty("roles", mapping.get("role").getAsString());
                        pending.addProperty("status", v2bStatus(mapping));
                        pending.addProperty("vin", vin);
                        requested.add(pending);
                    }
                });
                JsonObject customer = new JsonObject();
                customer.addProperty("gcid", gcid);
                customer.add("mappings", confirmedMappings);
                JsonArray customers = new JsonArray();
                customers.add(customer);
                JsonObject confirmed = new JsonObject();
                confirmed.add("mappings", customers);
                JsonObject answer = new JsonObject();
                answer.add("confirmed", confirmed);
                answer.add("requested", requested);
                send(ex, 200, answer);
                return;
            }
            case "subscribers": {
                // each VIN's confirmed subscribers, for a caller mapped to it
                JsonArray answer = new JsonArray();
                for (JsonElement vinElement : request.getAsJsonArray("vins")) {
                    String vin = vinElement.getAsString();
                    Map<String, JsonObject> mappings = v2bMappings.getOrDefault(vin, Map.of());
                    if (!confirmedFor(mappings, gcid)) throw new HttpError(403, "not_mapped");
                    JsonArray subscribers = new JsonArray();
                    mappings.forEach((subscriberGcid, mapping) -> {
                        if (!v2bStatus(mapping).equals("CONFIRMED")) return;
                        JsonObject subscriber = new JsonObject();
                        subscriber.addProperty("id", subscriberGcid);
                        subscriber.addProperty("userId", subscriberGcid);
                        JsonObject partner = profiles.get(subscriberGcid);
                        if (partner != null && partner.has("givenName")) subscriber.addProperty("firstName", partner.get("givenName").getAsString());
                        if (partner != null && partner.has("familyName")) subscriber.addProperty("lastName", partner.get("familyName").getAsString());
                        JsonArray roles = new JsonArray();
                        roles.add(mapping.get("role").getAsString());
                        subscriber.add("roles", roles);
                        subscriber.addProperty("mappingValidTo", java.time.Instant.parse(mapping.get("mappedSince").getAsString()).plus(java.time.Duration.ofDays(365)).toString());
                        subscribers.add(subscriber);
                    });
                    JsonObject item = new JsonObject();
                    item.addProperty("vin", vin);
                    item.add("mappings", subscribers);
                    answer.add(item);
                }
                send(ex, 200, answer);
                return;
            }
            case "precondition": {
                // a second primary is impossible; a mapping the account has already is a repeat
                String vin = request.get("vin").getAsString();
                String role = request.get("role").getAsString();
                Map<String, JsonObject> mappings = v2bMappings.getOrDefault(vin, Map.of());
                long subscribers = mappings.values().stream().filter(m -> v2bStatus(m).equals("CONFIRMED")).count();
                boolean otherPrimary = mappings.entrySet().stream().anyMatch(e -> !e.getKey().equals(gcid)
                        && v2bStatus(e.getValue()).equals("CONFIRMED") && e.getValue().get("role").getAsString().equals("PRIMARY"));
                String result = mappings.containsKey(gcid) && !v2bStatus(mappings.get(gcid)).equals("EXPIRED") ? "ALREADY_MAPPED"
                        : role.equals("PRIMARY") && otherPrimary ? "MAPPING_IMPOSSIBLE" : "OK";
                JsonObject answer = new JsonObject();
                answer.addProperty("vin", vin);
                answer.addProperty("gcid", gcid);
                answer.addProperty("result", result);
                answer.addProperty("marketChange", false);
                answer.addProperty("numSubscribers", subscribers);
                JsonArray answers = new JsonArray();
                answers.add(answer);
                send(ex, 200, answers);
                return;
            }
            case "mapping/delete": {
                // the subscriber itself, or the bike's primary subscriber, deletes a mapping
                String vin = request.get("vin").getAsString();
                String subscriber = request.get("gcid").getAsString();
                Map<String, JsonObject> mappings = v2bMappings.getOrDefault(vin, Map.of());
                JsonObject own = mappings.get(gcid);
                boolean primary = own != null && v2bStatus(own).equals("CONFIRMED") && own.get("role").getAsString().equals("PRIMARY");
                if (!subscriber.equals(gcid) && !primary) throw new HttpError(403, "not_primary");
                if (mappings.remove(subscriber) == null) throw new HttpError(404, "unknown_mapping");
                send(ex, 204, null);
                return;
            }
            case "dynamicdata":
                throw new HttpError(404, "no_vehicle_data");
            default:
                throw new HttpError(404, "not_found");
        }
    }

    /** The bike's LSC presents a token it was handed: the pending mapping with that token is confirmed. */
    private void v2bVehicle(HttpExchange ex) throws IOException {
        JsonObject request = JsonParser.parseString(body(ex)).getAsJsonObject();
        String vin = request.get("vin").getAsString();
        String token = request.get("token").getAsString();
        for (JsonObject mapping : v2bMappings.getOrDefault(vin, Map.of()).values()) {
            if (mapping.get("token").getAsString().equals(token) && v2bStatus(mapping).equals("PENDING")) {
                mapping.addProperty("status", "CONFIRMED");
                mapping.addProperty("mappedSince", java.time.Instant.now().toString());
                send(ex, 204, null);
                return;
            }
        }
        throw new HttpError(400, "invalid_token");
    }

    private static boolean confirmedFor(Map<String, JsonObject> mappings, String gcid) {
        JsonObject mapping = mappings.get(gcid);
        return mapping != null && v2bStatus(mapping).equals("CONFIRMED");
    }

    /** A pending mapping whose token ran out is EXPIRED. */
    private static String v2bStatus(JsonObject mapping) {
        String status = mapping.get("status").getAsString();
        return status.equals("PENDING") && mapping.get("validity").getAsLong() < System.currentTimeMillis() ? "EXPIRED" : status;
    }

    // ---- cloud sync: collections of items and protobuf files, per customer ----

    private void cloudSync(HttpExchange ex, String method, String gcid, String[] p) throws IOException {
        if (p.length == 1 && p[0].equals("eraseCloudData") && method.equals("DELETE")) {
            Map<String, Map<String, JsonObject>> items = collections.remove(gcid);
            Map<String, byte[]> stored = files.remove(gcid);
            int count = (items == null ? 0 : items.values().stream().mapToInt(Map::size).sum()) + (stored == null ? 0 : stored.size());
            send(ex, 200, new com.google.gson.JsonPrimitive("erased " + count));
            return;
        }
        if (p.length >= 1 && p[0].equals("file")) {
            Map<String, byte[]> held = files.computeIfAbsent(gcid, g -> new ConcurrentHashMap<>());
            String name = p.length > 1 ? p[1] : parseForm(ex.getRequestURI().getRawQuery()).get("filename");
            if (name == null) throw new HttpError(400, "no_file_name");
            if (method.equals("POST") || method.equals("PUT")) {
                try (InputStream in = ex.getRequestBody()) {
                    held.put(name, in.readAllBytes());
                }
                send(ex, 204, null);
            } else {
                byte[] bytes = held.get(name);
                if (bytes == null) throw new HttpError(404, "no_such_file");
                ex.getResponseHeaders().add("Content-Type", "application/x-protobuf");
                ex.sendResponseHeaders(200, bytes.length);
                ex.getResponseBody().write(bytes);
            }
            return;
        }
        if (p.length == 0 || p[0].isEmpty()) throw new HttpError(404, "not_found");
        String collection = p[0];
        Map<String, JsonObject> items = collections.computeIfAbsent(gcid, g -> new ConcurrentHashMap<>())
                .computeIfAbsent(collection, c -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
        String itemId = p.length > 1 ? p[1] : null;
        switch (method) {
            case "GET":
                if (itemId != null) {
                    JsonObject item = items.get(itemId);
                    if (item == null) throw new HttpError(404, "no_such_item");
                    send(ex, 200, item);
                } else {
                    sendPage(ex, collection, items);
                }
                return;
            case "POST": {
                JsonObject item = JsonParser.parseString(body(ex)).getAsJsonObject();
                String id = item.has("itemId") && !item.get("itemId").isJsonNull() && !item.get("itemId").getAsString().isEmpty() ? item.get("itemId").getAsString() : UUID.randomUUID().toString();
                if (items.containsKey(id)) throw new HttpError(409, "exists");
                item.addProperty("itemId", id);
                item.addProperty("_version", 1);
                item.addProperty("_deleted", false);
                item.addProperty("_lastChangedAt", System.currentTimeMillis());
                items.put(id, item);
                send(ex, 200, item);
                return;
            }
            case "PUT":
            case "DELETE": {
                String sent = body(ex);
                JsonObject change = sent.isBlank() ? new JsonObject() : JsonParser.parseString(sent).getAsJsonObject();
                if (itemId == null && change.has("itemId") && !change.get("itemId").isJsonNull()) itemId = change.get("itemId").getAsString();
                JsonObject held = itemId == null ? null : items.get(itemId);
                if (held == null) throw new HttpError(404, "no_such_item");
                if (method.equals("DELETE")) {
                    JsonObject versionOnly = new JsonObject();
                    if (change.has("_version")) versionOnly.add("_version", change.get("_version"));
                    change = versionOnly;
                }
                synchronized (held) {
                    int version = held.get("_version").getAsInt();
                    if (change.has("_version") && !change.get("_version").isJsonNull() && change.get("_version").getAsInt() != version) {
                        throw new HttpError(409, "version_conflict");
                    }
                    for (Map.Entry<String, JsonElement> field : change.entrySet()) held.add(field.getKey(), field.getValue());
                    held.addProperty("itemId", itemId);
                    held.addProperty("_version", version + 1);
                    held.addProperty("_deleted", method.equals("DELETE"));
                    held.addProperty("_lastChangedAt", System.currentTimeMillis());
                }
                send(ex, 200, held);
                return;
            }
            default:
                throw new HttpError(405, "method_not_allowed");
        }
    }

    /** A page of the items changed since startedAt (all when absent), limit at a time. */
    private void sendPage(HttpExchange ex, String collection, Map<String, JsonObject> items) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        long since = query.containsKey("startedAt") ? Long.parseLong(query.get("startedAt")) : 0L;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 100;
        int offset = query.containsKey("nextToken") ? Integer.parseInt(query.get("nextToken")) : 0;
        List<JsonObject> changed = new ArrayList<>();
        synchronized (items) {
            for (JsonObject item : items.values()) {
                if (item.get("_lastChangedAt").getAsLong() >= since) changed.add(item);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < Math.min(changed.size(), offset + limit); i++) page.add(changed.get(i));
        JsonObject answer = new JsonObject();
        answer.add(collection, page);
        if (offset + limit < changed.size()) answer.addProperty("nextToken", String.valueOf(offset + limit));
        else answer.add("nextToken", null);
        answer.addProperty("startedAt", System.currentTimeMillis());
        send(ex, 200, answer);
    }

    // ---- plumbing ----

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) return fields;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static String encode(String value) {
        return java.net.URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    static String sha256(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(HttpExchange ex, int status, JsonElement body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
