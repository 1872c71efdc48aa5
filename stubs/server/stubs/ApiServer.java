/*
 * Stand-in for the app's API server (ical/api/...), which can't be had here: a small working
 * replacement on this machine, started by the tests and by the start. It listens at the app's
 * api_base_url setting and checks each call's "secret" against the app's api_key, both read from
 * src/main/res/values/strings.xml. Users registered here live in memory for as long as the server
 * runs; users, categories, news and messages are seeded from stubs/data, and the files those rows
 * link to are served from stubs/data/files.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    private static final File DATA = new File("stubs/data");
    private static ApiServer running;

    private final String baseUrl;
    private final String secret;
    private final HttpServer server;
    private final Map<String, JSONObject> usersByImei = new LinkedHashMap<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private int nextUserId;
    private String appVersion = "1.0";
    private String isCompulsory = "0";

    /**
     * Starts the server once per process and returns it with its seed data loaded afresh.
     */
    public static synchronized ApiServer start() throws IOException {
        if (running == null) {
            running = new ApiServer();
        }
        running.reset();
        return running;
    }

    /**
     * Stops the server, so that the app finds nothing listening; start() brings it back.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    private ApiServer() throws IOException {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        baseUrl = stringResource(strings, "api_base_url");
        secret = stringResource(strings, "api_key");
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/ical/api/", this::api);
        server.createContext("/ical/files/", this::file);
        server.start();
    }

    private static String stringResource(String strings, String name) {
        Matcher matcher = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
        if (!matcher.find()) {
            throw new IllegalStateException("strings.xml has no " + name);
        }
        return matcher.group(1);
    }

    /**
     * Forgets registered users and added messages and sets the version back to "1.0", optional.
     */
    public synchronized void reset() throws IOException {
        usersByImei.clear();
        messages.clear();
        nextUserId = 1;
        try {
            for (JSONObject user : seed("users.json")) {
                usersByImei.put(user.getString("IMEI"), user);
                nextUserId = Math.max(nextUserId, user.getInt("app_user_id") + 1);
            }
            messages.addAll(seed("messages.json"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        appVersion = "1.0";
        isCompulsory = "0";
    }

    /**
     * The version that app_version reports, and whether it is compulsory ("1") or not ("0").
     */
    public synchronized void setAppVersion(String version, String compulsory) {
        appVersion = version;
        isCompulsory = compulsory;
    }

    /**
     * Publishes one more market update; fields as in messages.json.
     */
    public synchronized void addMessage(JSONObject message) {
        messages.add(message);
    }

    private List<JSONObject> seed(String name) throws IOException, JSONException {
        String text = new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
        JSONArray array = new JSONArray(text.replace("{base}", baseUrl));
        List<JSONObject> rows = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            rows.add(array.getJSONObject(i));
        }
        return rows;
    }

    private void api(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/ical/api/".length());
        Map<String, String> form = form(new String(readAll(exchange), StandardCharsets.UTF_8));
        int code = 200;
        JSONObject reply;
        try {
            synchronized (this) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    code = 405;
                    reply = refusal("POST only");
                } else if (!secret.equals(form.get("secret"))) {
                    code = 401;
                    reply = refusal("Invalid secret");
                } else {
                    reply = answer(call, form);
                    if (reply == null) {
                        code = 404;
                        reply = refusal("Unknown call " + call);
                    }
                }
            }
            send(exchange, code, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String call, Map<String, String> form) throws JSONException {
        String imei = form.getOrDefault("IMEI", "");
        switch (call) {
            case "register":
                return register(form);
            case "guest_login":
                if (!usersByImei.containsKey(imei)) {
                    return unknownDevice();
                }
                return success("Welcome back").put("data", new JSONArray().put(usersByImei.get(imei)));
            case "app_version":
                return success("").put("data", new JSONArray().put(new JSONObject()
                        .put("app_version", appVersion).put("is_compulsory", isCompulsory)));
            case "list_card_category":
                if (!usersByImei.containsKey(imei)) {
                    return unknownDevice();
                }
                return success("").put("data", new JSONArray(seedOrEmpty("categories.json")));
            case "list_news": {
                if (!usersByImei.containsKey(imei)) {
                    return unknownDevice();
                }
                JSONArray news = new JSONArray();
                for (JSONObject item : seedOrEmpty("news.json")) {
                    if (item.getString("card_cat_id").equals(form.get("card_cat_id"))) {
                        news.put(item);
                    }
                }
                return success("").put("data", news);
            }
            case "list_messages": {
                if (!usersByImei.containsKey(imei)) {
                    return unknownDevice();
                }
                int lastIndex = Integer.parseInt(form.getOrDefault("last_index", "0"));
                List<JSONObject> newer = new ArrayList<>();
                for (JSONObject message : messages) {
                    if (message.getInt("message_id") > lastIndex) {
                        newer.add(message);
                    }
                }
                newer.sort((a, b) -> Integer.compare(b.optInt("message_id"), a.optInt("message_id")));
                return success("").put("data", new JSONArray(newer));
            }
            default:
                return null;
        }
    }

    private List<JSONObject> seedOrEmpty(String name) throws JSONException {
        try {
            return seed(name);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    private JSONObject register(Map<String, String> form) throws JSONException {
        String name = form.getOrDefault("person_name", "").trim();
        String email = form.getOrDefault("email_id", "").trim();
        String mobile = form.getOrDefault("mobile_no", "").trim();
        String imei = form.getOrDefault("IMEI", "").trim();
        String problem = null;
        if (name.isEmpty() || form.getOrDefault("city", "").trim().isEmpty() || form.getOrDefault("state", "").trim().isEmpty()) {
            problem = "Name, city and state are required.";
        } else if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            problem = "Please enter a valid email ID.";
        } else if (email.isEmpty() && !mobile.matches("\\d{10}")) {
            problem = "Please enter a valid 10 digit mobile number.";
        } else if (imei.isEmpty()) {
            problem = "The device ID is missing.";
        } else if (usersByImei.containsKey(imei)) {
            problem = "This device is already registered.";
        }
        if (problem != null) {
            return refusal(problem);
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject user = new JSONObject()
                .put("app_user_id", nextUserId++)
                .put("name", name)
                .put("city", form.get("city").trim())
                .put("state", form.get("state").trim())
                .put("mobile_no", mobile)
                .put("email_id", email)
                .put("IMEI", imei)
                .put("app_version", form.getOrDefault("app_version", ""))
                .put("device_type", form.getOrDefault("device_type", ""))
                .put("c_date", now)
                .put("last_access", now);
        usersByImei.put(imei, user);
        return success("Registered successfully.").put("data", new JSONArray().put(user));
    }

    private static JSONObject success(String message) throws JSONException {
        return new JSONObject().put("status", 1).put("message", message);
    }

    private static JSONObject refusal(String message) throws JSONException {
        return new JSONObject().put("status", 0).put("message", message);
    }

    private static JSONObject unknownDevice() throws JSONException {
        return refusal("This device is not registered.").put("user_exists", 0);
    }

    private void file(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(DATA, "files/" + name);
        readAll(exchange);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
