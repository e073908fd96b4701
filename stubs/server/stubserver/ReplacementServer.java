/*
 * Replacement for MotoTrack's three outside servers, which cannot be had here: the tracking web
 * service (mobilws.example/mobilws/services/...), the route deletion (tracking.example/ws/services/route)
 * and the POI service (geo.example/locationbox/services). Written from the app's callers (the json/
 * classes, webService and EndPoints' URLs), it answers in the shapes they parse: one item as an
 * object, several as an array. Users, mobiles, telemetry and places come from a JSON data file;
 * tokens, alarms, routes and password changes live in memory for its run.
 * Run: java stubserver.ReplacementServer [data.json] [port]; the hosts file beside it points the
 * three names at 127.0.0.1, and the URLs name no port, so it listens on 80.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReplacementServer {
    public static final String DEFAULT_DATA = "stubs/data.json";
    private static final String MISSING = "Registration failed! Input parameters are missing!";

    private final HttpServer server;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final JsonArray places;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, JsonObject> alarms = new LinkedHashMap<>();
    private final List<JsonObject> routes = new ArrayList<>();
    private int nextRouteId = 1;
    private int nextAlarmNo = 1;

    public ReplacementServer(String dataPath, int port) throws IOException {
        JsonObject data;
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("username").getAsString(), user.getAsJsonObject());
        }
        places = data.getAsJsonArray("places");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new ReplacementServer(args.length > 0 ? args[0] : DEFAULT_DATA,
                args.length > 1 ? Integer.parseInt(args[1]) : 80);
        System.out.println("Replacement servers listening on 127.0.0.1");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        if (method.equals("POST")) {
            try (InputStream body = exchange.getRequestBody()) {
                params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
            }
        }
        String services = "/mobilws/services/";
        Object[] reply;
        if (path.equals(services + "register")) {
            reply = register(params);
        } else if (path.equals(services + "mobiles")) {
            reply = mobiles(params);
        } else if (path.equals(services + "alarm")) {
            reply = alarm(method, params);
        } else if (path.equals(services + "route")) {
            reply = method.equals("PUT") ? addRoute(params) : listRoutes(params);
        } else if (path.equals("/ws/services/route") && method.equals("DELETE")) {
            reply = deleteRoute(params);
        } else if (path.equals(services + "auth/changepassword") && method.equals("PUT")) {
            reply = changePassword(params);
        } else if (path.startsWith(services + "telemetry/")) {
            reply = telemetry(path.substring((services + "telemetry/").length()), params);
        } else if (path.equals("/locationbox/services")) {
            reply = poiSearch(method, params);
        } else {
            reply = answer(404, error("Not found."));
        }
        byte[] bytes = reply[1].toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders((Integer) reply[0], bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static Object[] answer(int status, JsonElement body) {
        return new Object[] {status, body};
    }

    private static Object[] ok(String key, Object value) {
        JsonObject body = new JsonObject();
        if (value instanceof JsonElement) {
            body.add(key, (JsonElement) value);
        } else {
            body.addProperty(key, (String) value);
        }
        return answer(200, body);
    }

    private static JsonObject error(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("errorDesc", text);
        return body;
    }

    /* One item as an object, several (or none) as an array */
    private static JsonElement oneOrMany(List<JsonObject> items) {
        if (items.size() == 1) {
            return items.get(0);
        }
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    private static boolean missing(Map<String, String> params, String... names) {
        for (String name : names) {
            if (params.get(name) == null || params.get(name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private JsonObject userOf(Map<String, String> params) {
        return tokens.get(params.get("token"));
    }

    private JsonObject mobileOf(JsonObject user, String mobileId) {
        for (JsonElement mobile : user.getAsJsonArray("mobiles")) {
            if (mobile.getAsJsonObject().get("mobile").getAsString().equals(mobileId)) {
                return mobile.getAsJsonObject();
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private Object[] register(Map<String, String> params) {
        if (missing(params, "username", "company", "language", "password")) {
            return ok("token", MISSING);
        }
        JsonObject user = users.get(params.get("username"));
        if (user == null || !user.get("password").getAsString().equals(params.get("password"))) {
            return ok("token", JsonNull.INSTANCE);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return ok("token", token);
    }

    private Object[] mobiles(Map<String, String> params) {
        JsonObject user = userOf(params);
        if (user == null) {
            return answer(401, error("Invalid token."));
        }
        List<JsonObject> mobiles = new ArrayList<>();
        for (JsonElement element : user.getAsJsonArray("mobiles")) {
            JsonObject mobile = element.getAsJsonObject().deepCopy();
            mobile.remove("telemetry");
            mobiles.add(mobile);
        }
        if (params.get("orderParam") != null) {
            String field = params.get("orderParam").toLowerCase();
            Comparator<JsonObject> order = Comparator.comparing(m -> m.has(field) ? m.get(field).getAsString() : "");
            mobiles.sort("DESC".equals(params.get("ordering")) ? order.reversed() : order);
        }
        return ok("mobile", oneOrMany(mobiles));
    }

    private Object[] alarm(String method, Map<String, String> params) {
        JsonObject user = userOf(params);
        if (user == null) {
            return answer(401, error("Invalid token."));
        }
        if (mobileOf(user, params.get("mobile")) == null) {
            return answer(404, error("Mobile not found."));
        }
        if (method.equals("GET")) {
            List<JsonObject> list = new ArrayList<>();
            alarms.forEach((key, alarm) -> {
                if (key.startsWith(params.get("mobile") + "/")) {
                    list.add(alarm);
                }
            });
            return ok("alarm", oneOrMany(list));
        }
        if (missing(params, "alarmType")) {
            return answer(400, error("Input parameters are missing!"));
        }
        String key = params.get("mobile") + "/" + params.get("alarmType");
        if (method.equals("DELETE")) {
            return answer(200, error(alarms.remove(key) != null ? "Alarm removed." : "Alarm not found."));
        }
        if (alarms.containsKey(key)) {
            return answer(200, error("Alarm already exists."));
        }
        JsonObject alarm = new JsonObject();
        alarm.addProperty("active_flag", "1");
        alarm.addProperty("alarm_type", params.get("alarmType"));
        alarm.addProperty("distance", params.getOrDefault("distance", "0"));
        alarm.addProperty("exception_no", String.valueOf(nextAlarmNo++));
        alarm.addProperty("notify_gsm_number", user.has("phone") ? user.get("phone").getAsString() : "");
        alarm.addProperty("time_stamp", now());
        alarm.addProperty("xcoor", params.getOrDefault("longitude", "0"));
        alarm.addProperty("ycoor", params.getOrDefault("latitude", "0"));
        alarms.put(key, alarm);
        return answer(200, error("Alarm inserted."));
    }

    private Object[] listRoutes(Map<String, String> params) {
        JsonObject user = userOf(params);
        if (user == null) {
            return answer(401, error("Invalid token."));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject route : routes) {
            if (route.get("owner").getAsString().equals(user.get("username").getAsString())) {
                JsonObject item = new JsonObject();
                item.add("id", route.get("id"));
                item.add("name", route.get("name"));
                list.add(item);
            }
        }
        return ok("route", oneOrMany(list));
    }

    private Object[] addRoute(Map<String, String> params) {
        JsonObject user = userOf(params);
        if (user == null || missing(params, "name", "mobileId", "startDate", "endDate")
                || mobileOf(user, params.get("mobileId")) == null) {
            return ok("routeId", "-1");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setLenient(false);
        try {
            format.parse(params.get("startDate"));
            format.parse(params.get("endDate"));
        } catch (ParseException e) {
            return ok("routeId", "-1");
        }
        JsonObject route = new JsonObject();
        String id = String.valueOf(nextRouteId++);
        route.addProperty("id", id);
        route.addProperty("owner", user.get("username").getAsString());
        for (String name : new String[] {"name", "mobileId", "startDate", "endDate", "colorKey"}) {
            route.addProperty(name, params.get(name));
        }
        routes.add(route);
        return ok("routeId", id);
    }

    private Object[] deleteRoute(Map<String, String> params) {
        JsonObject user = userOf(params);
        for (JsonObject route : routes) {
            if (user != null && route.get("id").getAsString().equals(params.get("routeId"))
                    && route.get("owner").getAsString().equals(user.get("username").getAsString())) {
                routes.remove(route);
                return answer(200, error("Route removed."));
            }
        }
        return answer(500, error("Route could not be removed."));
    }

    private Object[] changePassword(Map<String, String> params) {
        JsonObject user = userOf(params);
        String errorDesc;
        String status = "FAILED";
        if (user == null) {
            errorDesc = "Invalid token.";
        } else if (missing(params, "newPassword")) {
            errorDesc = "New password is missing!";
        } else {
            user.addProperty("password", params.get("newPassword"));
            errorDesc = "Password changed.";
            status = "SUCCESS";
        }
        JsonObject result = new JsonObject();
        result.addProperty("data", user == null ? "" : user.get("username").getAsString());
        result.addProperty("errorDesc", errorDesc);
        result.addProperty("status", status);
        return answer(200, result);
    }

    private Object[] telemetry(String mobileId, Map<String, String> params) {
        JsonObject user = userOf(params);
        if (user == null) {
            return answer(401, error("Invalid token."));
        }
        JsonObject mobile = mobileOf(user, mobileId);
        if (mobile == null) {
            return answer(404, error("Mobile not found."));
        }
        List<JsonObject> list = new ArrayList<>();
        if (mobile.has("telemetry")) {
            for (JsonElement element : mobile.getAsJsonArray("telemetry")) {
                JsonObject item = element.getAsJsonObject().deepCopy();
                item.add("mobile", mobile.get("mobile"));
                item.add("alias", mobile.get("alias"));
                list.add(item);
            }
        }
        return ok("telemetry", oneOrMany(list));
    }

    /* POST (the app's webService) answers {"poilist": [...]}; GET answers {"service": ...} */
    private Object[] poiSearch(String method, Map<String, String> params) {
        if (missing(params, "Key", "Latitude", "Longitude", "Radius", "Category")
                || !"PoiSearch".equals(params.get("Cmd")) || !"JSON".equals(params.get("Typ"))) {
            return answer(400, error("Input parameters are missing!"));
        }
        double latitude, longitude, radius;
        try {
            latitude = Double.parseDouble(params.get("Latitude"));
            longitude = Double.parseDouble(params.get("Longitude"));
            radius = Double.parseDouble(params.get("Radius"));
        } catch (NumberFormatException e) {
            return answer(400, error("Latitude, Longitude and Radius must be numbers."));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : places) {
            JsonObject place = element.getAsJsonObject();
            double distance = distance(latitude, longitude,
                    place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            if (place.get("category").getAsString().equals(params.get("Category")) && distance <= radius) {
                JsonObject item = place.deepCopy();
                item.remove("category");
                item.addProperty("subtype", params.get("Category"));
                item.addProperty("distance", String.valueOf(Math.round(distance)));
                found.add(item);
            }
        }
        found.sort(Comparator.comparingDouble(p -> p.get("distance").getAsDouble()));
        if (method.equals("GET")) {
            return ok("service", oneOrMany(found));
        }
        JsonArray poilist = new JsonArray();
        found.forEach(poilist::add);
        return ok("poilist", poilist);
    }

    /* Great-circle distance in metres */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.asin(Math.sqrt(a));
    }
}
