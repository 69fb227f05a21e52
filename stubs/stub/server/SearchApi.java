/*
 * Part of the server stand-in (see StubServer): the search of users by a condition, in pages.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Filters every user but the searcher and those the searcher hides against a condition whose empty
 * fields match anything: comma-separated id lists, low,high ranges for age and height, a vipFlag,
 * and a distanceType of 1 to 4 picking a reach in DISTANCES, measured with the haversine formula
 * on a 6371 km sphere. The New tab reverses the found list before paging.
 */
final class SearchApi {
    /** the reach of distance types 1 to 4 in km; 4 is anywhere */
    private static final double[] DISTANCES = {50, 300, 2000, Double.MAX_VALUE};

    private SearchApi() {
    }

    static void install(StubServer server) {
        server.on("searchUsers", (me, body) -> {
            StubServer.Account account = server.account(me);
            JsonObject condition = body.has("condition") && body.get("condition").isJsonObject() ? body.getAsJsonObject("condition") : new JsonObject();
            List<JsonElement> found = new ArrayList<>();
            for (String userId : server.users.keySet()) {
                if (!userId.equals(me) && !account.hides(userId) && matches(condition, server.users.get(userId))) {
                    found.add(server.users.get(userId).get("baseInfo"));
                }
            }
            if ("New".equals(StubServer.text(body, "tabType"))) {
                Collections.reverse(found);
            }
            return StubServer.page(found, body);
        });
    }

    /** true when no ids are asked for, or the value is one of them */
    private static boolean in(String ids, String value) {
        return ids.isEmpty() || Arrays.asList(ids.split(",")).contains(value);
    }

    /** true when no range is asked for, or the value lies in it */
    private static boolean between(String range, double value) {
        String[] ends = range.split(",");
        return range.isEmpty() || Double.parseDouble(ends[0]) <= value && value <= Double.parseDouble(ends[ends.length - 1]);
    }

    /** the user's profile entry of the dictionary, "" when not set */
    private static String entry(JsonObject detail, int code) {
        if (detail.has("profileDetailInfos")) {
            for (JsonElement info : detail.getAsJsonArray("profileDetailInfos")) {
                if (info.getAsJsonObject().get("code").getAsInt() == code) {
                    return StubServer.text(info.getAsJsonObject(), "value");
                }
            }
        }
        return "";
    }

    private static boolean matches(JsonObject condition, JsonObject detail) {
        JsonObject baseInfo = detail.getAsJsonObject("baseInfo");
        int age = Period.between(LocalDate.parse(StubServer.text(baseInfo, "birthday")), LocalDate.now()).getYears();
        boolean vip = baseInfo.has("vipFlag") && baseInfo.get("vipFlag").getAsBoolean();
        String height = entry(detail, 5);
        String distanceType = StubServer.text(condition, "distanceType");
        return in(StubServer.text(condition, "gender"), StubServer.text(baseInfo, "gender"))
                && between(StubServer.text(condition, "ageRange"), age)
                && (!condition.has("vipFlag") || condition.get("vipFlag").isJsonNull() || condition.get("vipFlag").getAsBoolean() == vip)
                && in(StubServer.text(condition, "zodiac"), entry(detail, 4))
                && (StubServer.text(condition, "height").isEmpty() || !height.isEmpty() && between(StubServer.text(condition, "height"), Double.parseDouble(height)))
                && in(StubServer.text(condition, "drinking"), entry(detail, 6))
                && in(StubServer.text(condition, "smoking"), entry(detail, 7))
                && (distanceType.isEmpty() || StubServer.text(condition, "latitude").isEmpty()
                || distance(condition, baseInfo) <= DISTANCES[Integer.parseInt(distanceType) - 1]);
    }

    /** in km, between the condition's point and the user */
    private static double distance(JsonObject condition, JsonObject baseInfo) {
        double lat1 = Math.toRadians(condition.get("latitude").getAsDouble());
        double lat2 = Math.toRadians(baseInfo.get("latitude").getAsDouble());
        double dLng = Math.toRadians(baseInfo.get("longitude").getAsDouble() - condition.get("longitude").getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }
}
