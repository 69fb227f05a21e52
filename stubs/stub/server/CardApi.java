/*
 * Part of the server stand-in (see StubServer): recommended cards (with a daily limit; a card holds
 * the answered questions), likes and passes, matches, greetings, reports and the user's location.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;

/**
 * Serves recommendation cards, capped per day by dailyCardLimit with the count reset on a new
 * date, skipping the viewer, users already chosen or hidden and those who blocked the viewer;
 * cards keep only answered questions. A like is a match when the other liked first.
 */
final class CardApi {
    private CardApi() {
    }

    static void install(StubServer server) {
        server.on("recommendCards", (me, body) -> {
            StubServer.Account account = server.account(me);
            if (!LocalDate.now().equals(account.cardsDay)) {
                account.cardsDay = LocalDate.now();
                account.cardsServed = 0;
            }
            int limit = server.seed.getAsJsonObject("config").get("dailyCardLimit").getAsInt();
            if (account.cardsServed >= limit) {
                throw new StubServer.ApiError(6100, "That is all for today");
            }
            JsonArray cards = new JsonArray();
            for (String userId : server.users.keySet()) {
                if (cards.size() + account.cardsServed < limit && !userId.equals(me) && !account.choices.containsKey(userId)
                        && !account.hides(userId)
                        && !server.account(userId).blocked.contains(me)) {
                    JsonObject card = server.detail(me, userId);
                    JsonArray answered = new JsonArray();
                    for (JsonElement question : card.getAsJsonArray("questionInfos")) {
                        if (question.getAsJsonObject().has("answer")) {
                            answered.add(question);
                        }
                    }
                    card.add("questionInfos", answered);
                    cards.add(card);
                }
            }
            account.cardsServed += cards.size();
            return cards;
        });
        server.on("likeChoose", (me, body) -> {
            String userId = StubServer.text(body, "userId");
            server.detail(me, userId);
            boolean like = body.get("like").getAsBoolean();
            server.account(me).choices.put(userId, like);
            JsonObject reply = new JsonObject();
            reply.addProperty("match", like && Boolean.TRUE.equals(server.account(userId).choices.get(me)));
            return reply;
        });
        server.on("sayHi", (me, body) -> server.account(me).greeted.add(StubServer.text(body, "targetID")));
        server.on("reportUser", (me, body) -> {
            server.detail(me, StubServer.text(body, "targetID"));
            return server.account(me).reported.add(StubServer.text(body, "targetID"));
        });
        server.on("updateLocation", (me, body) -> {
            JsonObject baseInfo = server.signedIn(me).getAsJsonObject("baseInfo");
            baseInfo.add("latitude", body.get("latitude"));
            baseInfo.add("longitude", body.get("longitude"));
            return true;
        });
    }
}
