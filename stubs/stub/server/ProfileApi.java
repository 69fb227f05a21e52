/*
 * Part of the server stand-in (see StubServer): a user's detail (another user's is a visit), who
 * liked and visited the user, and the updates of the user's own profile, photos included.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;

/**
 * Serves a user's detail and records a visit to another user by moving the viewer to the end of
 * the target's visitors set, so contact lists, built by inserting at index 0, show the latest
 * visitor first. Profile updates write into the signed-in user's stored detail: answers go into an
 * answers object that StubServer.detail merges into questions, entries are replaced by type and
 * code, and photos append to albumInfos with the first one kept as the avatar.
 */
final class ProfileApi {
    private ProfileApi() {
    }

    static void install(StubServer server) {
        server.on("findUserDetail", (me, body) -> {
            String userId = StubServer.text(body, "targetID");
            JsonObject detail = server.detail(me, userId);
            if (!userId.equals(me)) {
                server.account(userId).visitors.remove(me);
                server.account(userId).visitors.add(me);
            }
            return detail;
        });
        server.on("findContacts", (me, body) -> {
            List<JsonElement> users = new ArrayList<>();
            Collection<String> ids = "Visitors".equals(StubServer.text(body, "tabType")) ? server.account(me).visitors : server.likers(me);
            for (String userId : ids) {
                if (!server.account(me).hides(userId)) {
                    users.add(0, server.user(userId).get("baseInfo"));
                }
            }
            return StubServer.page(users, body);
        });
        server.on("updateQuestionInfo", (me, body) -> {
            JsonObject detail = server.signedIn(me);
            if (!detail.has("answers")) {
                detail.add("answers", new JsonObject());
            }
            detail.getAsJsonObject("answers").addProperty(body.get("id").getAsString(), StubServer.text(body, "answer"));
            return true;
        });
        server.on("updateDetailsInfo", (me, body) -> {
            putDetail(server.signedIn(me), body);
            return true;
        });
        server.on("updateDetailsInfos", (me, body) -> {
            JsonObject detail = server.signedIn(me);
            for (JsonElement info : body.getAsJsonArray("infos")) {
                putDetail(detail, info.getAsJsonObject());
            }
            return true;
        });
        server.on("updatePreference", (me, body) -> {
            server.signedIn(me).getAsJsonObject("baseInfo").add("preference", body);
            return true;
        });
        server.on("updateNickName", (me, body) -> {
            JsonObject detail = server.signedIn(me);
            String nickName = server.checkName(StubServer.text(body, "nickName"));
            detail.getAsJsonObject("baseInfo").addProperty("nickName", nickName);
            return true;
        });
        server.on("updateContacts", (me, body) -> {
            server.signedIn(me).add("contactDetailList", body.getAsJsonArray("contacts"));
            return true;
        });
        server.on("uploadPhoto", (me, body) -> {
            JsonObject detail = server.signedIn(me);
            String url = server.savePhoto(Base64.getDecoder().decode(StubServer.text(body, "photo")));
            JsonObject album = new JsonObject();
            album.addProperty("url", url);
            albums(detail).add(album);
            updateAvatar(detail);
            return album;
        });
        server.on("deletePhoto", (me, body) -> {
            JsonObject detail = server.signedIn(me);
            JsonArray albums = albums(detail);
            for (int i = 0; i < albums.size(); i++) {
                if (albums.get(i).getAsJsonObject().get("url").getAsString().equals(StubServer.text(body, "url"))) {
                    albums.remove(i);
                    updateAvatar(detail);
                    return true;
                }
            }
            throw new StubServer.ApiError(404, "No such photo");
        });
    }

    private static JsonArray albums(JsonObject detail) {
        if (!detail.has("albumInfos")) {
            detail.add("albumInfos", new JsonArray());
        }
        return detail.getAsJsonArray("albumInfos");
    }

    /** the first photo is the avatar */
    private static void updateAvatar(JsonObject detail) {
        JsonArray albums = albums(detail);
        JsonObject baseInfo = detail.getAsJsonObject("baseInfo");
        if (albums.size() == 0) {
            baseInfo.remove("avatar");
        } else {
            baseInfo.add("avatar", albums.get(0).getAsJsonObject().get("url"));
        }
    }

    /** sets one profile entry by type and code; an empty value takes it away */
    private static void putDetail(JsonObject detail, JsonObject info) {
        if (!detail.has("profileDetailInfos")) {
            detail.add("profileDetailInfos", new JsonArray());
        }
        JsonArray infos = detail.getAsJsonArray("profileDetailInfos");
        for (int i = 0; i < infos.size(); i++) {
            JsonObject old = infos.get(i).getAsJsonObject();
            if (old.get("type").equals(info.get("type")) && old.get("code").equals(info.get("code"))) {
                infos.remove(i);
                break;
            }
        }
        if (!StubServer.text(info, "value").isEmpty()) {
            infos.add(info);
        }
    }
}
