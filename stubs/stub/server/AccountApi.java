/*
 * Part of the server stand-in (see StubServer): the app's configuration, coins and minutes, the
 * daily sign-in reward, blocked users, the push token and what is for sale.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers handlers on the given StubServer for the app config, coin and minute balances, a daily
 * sign-in count, blocking, the push token and products. The reward index is signDays modulo the
 * reward count, so rewards wrap around; a second sign-in on the same day is refused.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void install(StubServer server) {
        server.on("findAppConfig", (me, body) -> server.seed.get("config"));
        server.on("findCoinsMinutes", (me, body) -> server.account(me).coinsMinutes());
        server.on("findSignActivityInfo", (me, body) -> {
            StubServer.Account account = server.account(me);
            JsonArray rewards = server.seed.getAsJsonArray("signRewards");
            boolean signedToday = LocalDate.now().equals(account.lastSign);
            int today = (signedToday ? account.signDays - 1 : account.signDays) % rewards.size();
            JsonArray days = new JsonArray();
            for (int i = 0; i < rewards.size(); i++) {
                JsonObject day = new JsonObject();
                day.addProperty("day", i + 1);
                day.add("coins", rewards.get(i));
                day.addProperty("signed", i < today || i == today && signedToday);
                day.addProperty("today", i == today);
                days.add(day);
            }
            JsonObject info = new JsonObject();
            info.add("enable", server.seed.getAsJsonObject("config").get("signSwitchFlag"));
            info.add("dayInfoList", days);
            return info;
        });
        server.on("signIn", (me, body) -> {
            StubServer.Account account = server.account(me);
            if (LocalDate.now().equals(account.lastSign)) {
                throw new StubServer.ApiError(400, "You have signed in today");
            }
            JsonArray rewards = server.seed.getAsJsonArray("signRewards");
            account.coins += rewards.get(account.signDays % rewards.size()).getAsInt();
            account.signDays++;
            account.lastSign = LocalDate.now();
            return account.coinsMinutes();
        });
        server.on("blockUser", (me, body) -> {
            server.detail(me, StubServer.text(body, "targetID"));
            server.account(me).blocked.add(StubServer.text(body, "targetID"));
            return true;
        });
        server.on("unblockUser", (me, body) -> server.account(me).blocked.remove(StubServer.text(body, "targetID")));
        server.on("findBlockedMembers", (me, body) -> {
            List<JsonElement> users = new ArrayList<>();
            for (String userId : server.account(me).blocked) {
                users.add(server.user(userId).get("baseInfo"));
            }
            return StubServer.page(users, body);
        });
        server.on("updateFcmToken", (me, body) -> server.account(me).fcmToken = StubServer.text(body, "token"));
        server.on("findProducts", (me, body) -> server.seed.getAsJsonObject("products").get(StubServer.text(body, "type")));
    }
}
