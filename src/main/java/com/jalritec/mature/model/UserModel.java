/*
 * Builds the body of each user request and hands it to BaseModel.request, with the tag, loading
 * flag, activity and presenter callback. The third argument is an extra returned with the reply:
 * the target id for report and block, and null everywhere else. A body is one of three things: a
 * map, a JSON tree parsed from text, or a PreferenceInfo object.
 */
package com.jalritec.mature.model;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonParser;
import com.match.library.mvp.model.BaseModel;
import com.match.library.mvp.presenter.BasePresenter;
import com.jalritec.mature.entity.PreferenceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户数据: the requests of the user's own profile and of other users. Block and report hand the
 * target user id back with the reply.
 */
public class UserModel extends BaseModel {

    public void reportUser(String tag, String targetID, String reason, boolean loading, FragmentActivity activity, BasePresenter<?> callBack) {
        // A HashMap is used because this request has two entries. The other requests use
        // Collections.singletonMap, which is immutable and holds one.
        Map<String, String> params = new HashMap<>();
        params.put("targetID", targetID);
        params.put("reason", reason);
        request(tag, params, targetID, loading, activity, callBack);
    }

    public void blockUser(String tag, String targetID, boolean loading, FragmentActivity activity, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("targetID", targetID), targetID, loading, activity, callBack);
    }

    /**
     * From here on the activity comes before the loading flag, the reverse of report and block, so
     * check argument order when calling.
     */
    public void findUserDetail(String tag, String targetID, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, Collections.singletonMap("targetID", targetID), null, loading, activity, callBack);
    }

    /**
     * @param json the ProfileDetailInfo list as JSON
     */
    public void updateDetailsInfos(String tag, String json, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        // The text is parsed into a tree first, so the list is nested under "infos" as JSON, not
        // as an escaped string. Malformed text throws here, before any request is sent.
        request(tag, Collections.singletonMap("infos", JsonParser.parseString(json)), null, loading, activity, callBack);
    }

    public void updateDetailsInfo(String tag, String json, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        // Here the parsed JSON is the whole body, unlike updateDetailsInfos, which wraps a list
        // under a key.
        request(tag, JsonParser.parseString(json), null, loading, activity, callBack);
    }

    public void updatePreference(String tag, PreferenceInfo info, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, info, null, loading, activity, callBack);
    }

    public void updateQuestionInfo(String tag, String json, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        request(tag, JsonParser.parseString(json), null, loading, activity, callBack);
    }

    public void findSignActivityInfo(String tag, FragmentActivity activity, boolean loading, BasePresenter<?> callBack) {
        // This request has no body and no extra.
        request(tag, null, null, loading, activity, callBack);
    }
}
