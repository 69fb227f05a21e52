/*
 * Stand-in for the app's backend server, which is not part of this project: a small HTTP server on
 * loopback (the JDK's com.sun.net.httpserver) that keeps users, their profiles and all they do in
 * memory, starting from seed.json. Each request is a POST to /<tag> with its values as JSON and the
 * signed-in user's "token" header; each reply is {"success", "code", "data", "message"}.
 */
package stub.server;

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
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubServer {
    /** the port of the app's server_url setting */
    public static final int PORT = 8765;
    private static StubServer running;

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, Api> apis = new HashMap<>();
    final JsonObject seed;
    /** userId -> the user's detail: baseInfo, albumInfos, questionInfos, profileDetailInfos, contactDetailList */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    /** uploaded photos by file name, served at /photo/<name> with the seeded ones */
    private final Map<String, byte[]> photos = new HashMap<>();
    private int nextUserId = 20001;

    /** one request tag's work: returns the reply's data */
    interface Api {
        Object handle(String userId, JsonObject body);
    }

    /** what the server keeps of a user beside the profile */
    static class Account {
        int coins;
        int minutes;
        int signDays;
        LocalDate lastSign;
        final Set<String> blocked = new LinkedHashSet<>();
        final Set<String> reported = new LinkedHashSet<>();
        final Set<String> greeted = new LinkedHashSet<>();
        String fcmToken;
        /** who opened this user's card, the latest last */
        final Set<String> visitors = new LinkedHashSet<>();
        /** user id -> liked (true) or passed */
        final Map<String, Boolean> choices = new LinkedHashMap<>();
        LocalDate cardsDay;
        int cardsServed;

        /** a blocked or reported user is no longer shown to this one */
        boolean hides(String userId) {
            return blocked.contains(userId) || reported.contains(userId);
        }

        JsonObject coinsMinutes() {
            JsonObject value = new JsonObject();
            value.addProperty("coins", coins);
            value.addProperty("minutes", minutes);
            return value;
        }
    }

    /** a refused request */
    static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    StubServer(int port) throws IOException {
        seed = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            JsonObject detail = user.getAsJsonObject().deepCopy();
            users.put(detail.getAsJsonObject("baseInfo").get("userId").getAsString(), detail);
        }
        on("checkName", (me, body) -> String.valueOf(findByName(text(body, "nickName")) == null));
        on("register", this::register);
        ProfileApi.install(this);
        AccountApi.install(this);
        CardApi.install(this);
        SearchApi.install(this);
        MessageApi.install(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.createContext("/photo/", this::servePhoto);
        http.start();
    }

    /** Stops the running server, if any, and starts a new one with the seed data. */
    public static synchronized StubServer restart() throws IOException {
        stop();
        running = new StubServer(PORT);
        return running;
    }

    /** Stops the running server. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on http://127.0.0.1:" + (args.length > 0 ? args[0] : PORT) + "/");
    }

    void on(String tag, Api api) {
        apis.put(tag, api);
    }

    /** Runs one request tag as the given user (null: signed out), as a request would. */
    public JsonElement call(String tag, String userId, JsonObject body) {
        return gson.toJsonTree(apis.get(tag).handle(userId, body));
    }

    /** the users who liked this one */
    List<String> likers(String userId) {
        List<String> likers = new ArrayList<>();
        for (String other : users.keySet()) {
            if (Boolean.TRUE.equals(account(other).choices.get(userId))) {
                likers.add(other);
            }
        }
        return likers;
    }

    /** the push token the user's device sent last */
    public String fcmToken(String userId) {
        return account(userId).fcmToken;
    }

    /** every user's id */
    public Set<String> userIds() {
        return users.keySet();
    }

    /** a user's detail */
    public JsonObject user(String userId) {
        return users.get(userId);
    }

    JsonObject findByName(String nickName) {
        for (JsonObject detail : users.values()) {
            if (detail.getAsJsonObject("baseInfo").get("nickName").getAsString().equalsIgnoreCase(nickName.trim())) {
                return detail;
            }
        }
        return null;
    }

    /** a string value of the request, "" when it has none */
    static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** the detail of the signed-in user */
    JsonObject signedIn(String userId) {
        if (userId == null) {
            throw new ApiError(401, "Please sign in again");
        }
        return users.get(userId);
    }

    /** the signed-in user's account */
    Account account(String userId) {
        signedIn(userId);
        return accounts.computeIfAbsent(userId, id -> {
            Account account = new Account();
            account.coins = seed.getAsJsonObject("config").get("startCoins").getAsInt();
            account.minutes = seed.getAsJsonObject("config").get("startMinutes").getAsInt();
            return account;
        });
    }

    /** one page of the items: body's pageIndex (from 1) and pageSize */
    static JsonObject page(List<JsonElement> items, JsonObject body) {
        int index = body.has("pageIndex") ? body.get("pageIndex").getAsInt() : 1;
        int size = body.has("pageSize") ? body.get("pageSize").getAsInt() : 20;
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) {
            list.add(items.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("currentPage", index);
        page.addProperty("totalPage", Math.max(1, (items.size() + size - 1) / size));
        page.add("list", list);
        return page;
    }

    /** @return the name, trimmed, when it may be taken */
    String checkName(String nickName) {
        nickName = nickName.trim();
        if (nickName.length() < 6 || nickName.length() > 20) {
            throw new ApiError(400, "The name needs 6 to 20 characters");
        }
        if (findByName(nickName) != null) {
            throw new ApiError(400, "This name has been used");
        }
        return nickName;
    }

    /**
     * A user's detail as the app reads it: every question of the server, with the user's answers.
     */
    JsonObject detail(String viewerId, String userId) {
        JsonObject stored = users.get(userId);
        if (stored == null) {
            throw new ApiError(404, "User not found");
        }
        JsonObject detail = stored.deepCopy();
        for (String list : new String[]{"albumInfos", "profileDetailInfos", "contactDetailList"}) {
            if (!detail.has(list)) {
                detail.add(list, new JsonArray());
            }
        }
        JsonElement answers = detail.remove("answers");
        JsonArray questions = new JsonArray();
        for (JsonElement question : seed.getAsJsonArray("questions")) {
            JsonObject copy = question.getAsJsonObject().deepCopy();
            if (answers != null && answers.getAsJsonObject().has(text(copy, "id"))) {
                copy.add("answer", answers.getAsJsonObject().get(text(copy, "id")));
            }
            questions.add(copy);
        }
        detail.add("questionInfos", questions);
        detail.addProperty("sayHi", account(viewerId).greeted.contains(userId));
        return detail;
    }

    /** @return the photo's address */
    String savePhoto(byte[] bytes) {
        String name = "p" + (photos.size() + 1) + ".jpg";
        photos.put(name, bytes);
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/photo/" + name;
    }

    private void servePhoto(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/photo/".length());
        byte[] bytes = photos.get(name);
        // the seeded users' photos lie beside seed.json
        if (bytes == null && StubServer.class.getResource("photo/" + name) != null) {
            try (InputStream in = StubServer.class.getResourceAsStream("photo/" + name)) {
                bytes = in.readAllBytes();
            }
        }
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private Object register(String me, JsonObject body) {
        String nickName = checkName(text(body, "nickName"));
        String userId = String.valueOf(nextUserId++);
        JsonObject baseInfo = seed.getAsJsonObject("newUser").deepCopy();
        baseInfo.addProperty("userId", userId);
        baseInfo.addProperty("nickName", nickName);
        JsonObject detail = new JsonObject();
        detail.add("baseInfo", baseInfo);
        users.put(userId, detail);
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("userInfo", baseInfo);
        return data;
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            Api api = apis.get(exchange.getRequestURI().getPath().substring(1));
            if (api == null) {
                throw new ApiError(404, "Unknown request");
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String userId = tokens.get(exchange.getRequestHeaders().getFirst("token"));
            Object data = api.handle(userId, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject());
            reply.addProperty("success", true);
            reply.addProperty("code", 200);
            reply.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            reply.addProperty("success", false);
            reply.addProperty("code", e.code);
            reply.addProperty("message", e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
