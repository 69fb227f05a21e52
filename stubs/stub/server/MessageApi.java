/*
 * Part of the server stand-in (see StubServer): the users near the signed-in one, matches (likes
 * on both sides) and gifts bought with coins.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts users whose latitude and longitude each differ from the signed-in user's by under NEAR
 * degrees, lists matches as likers the user also liked, pages the gifts, and charges price times
 * count for a gift, refusing when coins fall short.
 */
final class MessageApi {
    /** how near "near" is, in degrees of latitude and longitude */
    private static final double NEAR = 1.0;

    private MessageApi() {
    }

    static void install(StubServer server) {
        server.on("nearByStatusBar", (me, body) -> {
            JsonObject mine = server.signedIn(me).getAsJsonObject("baseInfo");
            int count = 0;
            for (String userId : server.users.keySet()) {
                JsonObject other = server.user(userId).getAsJsonObject("baseInfo");
                if (!userId.equals(me) && Math.abs(other.get("latitude").getAsDouble() - mine.get("latitude").getAsDouble()) < NEAR
                        && Math.abs(other.get("longitude").getAsDouble() - mine.get("longitude").getAsDouble()) < NEAR) {
                    count++;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("count", count);
            return reply;
        });
        server.on("findMatches", (me, body) -> {
            List<JsonElement> matches = new ArrayList<>();
            for (String userId : server.likers(me)) {
                if (Boolean.TRUE.equals(server.account(me).choices.get(userId))) {
                    matches.add(server.user(userId).get("baseInfo"));
                }
            }
            return matches;
        });
        server.on("findGifts", (me, body) -> {
            List<JsonElement> gifts = new ArrayList<>();
            server.seed.getAsJsonArray("gifts").forEach(gifts::add);
            return StubServer.page(gifts, body);
        });
        server.on("sendGift", (me, body) -> {
            StubServer.Account account = server.account(me);
            server.detail(me, StubServer.text(body, "targetId"));
            for (JsonElement gift : server.seed.getAsJsonArray("gifts")) {
                if (StubServer.text(gift.getAsJsonObject(), "giftId").equals(StubServer.text(body, "giftId"))) {
                    int price = gift.getAsJsonObject().get("coins").getAsInt() * body.get("count").getAsInt();
                    if (price > account.coins) {
                        throw new StubServer.ApiError(6200, "Not enough coins");
                    }
                    account.coins -= price;
                    return account.coinsMinutes();
                }
            }
            throw new StubServer.ApiError(404, "No such gift");
        });
    }
}
