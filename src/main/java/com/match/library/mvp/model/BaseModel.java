/*
 * Runs server requests one at a time on a shared background thread and hands each Result to the
 * presenter on the main thread. request turns params into JSON with Gson, may show a loading
 * dialog, and queues the call. post opens the connection, adds the stored token, writes the body
 * and parses the reply's success, code, data and message. Any I/O or parsing failure becomes a
 * failed Result with code 0, so the callback runs for every request.
 */
package com.match.library.mvp.model;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.match.library.R;
import com.match.library.application.App;
import com.match.library.entity.Result;
import com.match.library.manager.AppUserManager;
import com.match.library.mvp.presenter.BasePresenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据模型基类: sends one request to the server (POST of the values as JSON to server_url + tag,
 * with the user's token) and calls the presenter back on the main thread with a Result.
 */
public class BaseModel {
    /**
     * A single thread means requests complete in the order they were queued, and one slow request
     * delays every request behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void request(String tag, Object params, Object extra, boolean loading, FragmentActivity activity, BasePresenter<?> callBack) {
        String body = new Gson().toJson(params);
        // The dialog is created on the calling thread, so when loading is true, request must be
        // called from the main thread.
        ProgressDialog dialog = loading && activity != null && !activity.isFinishing()
                ? ProgressDialog.show(activity, null, activity.getString(R.string.lab_loading)) : null;
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Result result = post(tag, body);
            handler.post(() -> {
                // activity is non-null whenever dialog is, because a dialog is only created with
                // an activity. If that activity is destroyed, its dialog is not dismissed here.
                if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
                // Runs even when the activity is gone. extra is handed back unchanged so the
                // presenter can tell its calls apart.
                callBack.findDataCallBack(result, extra);
            });
        });
    }

    private static Result post(String tag, String body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(App.mContext.getString(R.string.server_url) + tag).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            String token = AppUserManager.Instance().getToken();
            if (token != null) {
                // Requests made before sign-in go out without this header.
                conn.setRequestProperty("token", token);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            String text;
            try (InputStream in = conn.getInputStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            JsonElement data = reply.get("data");
            JsonElement message = reply.get("message");
            // A primitive data value is kept as plain text, so data true gives "true"; objects and
            // arrays stay as JSON text. A missing success or code field throws, and that is caught
            // below.
            return new Result(tag, reply.get("success").getAsBoolean(), reply.get("code").getAsInt(),
                    data == null || data.isJsonNull() ? null : data.isJsonPrimitive() ? data.getAsString() : data.toString(),
                    message == null || message.isJsonNull() ? null : message.getAsString());
        } catch (IOException | RuntimeException e) {
            // A status of 400 or above makes getInputStream throw, so server errors also end up
            // here. A code of 0 marks a reply that was never read.
            return new Result(tag, false, 0, null, null);
        }
    }
}
