/*
 * Downloads one gift animation off the main thread and reports the result on the main thread.
 * doInBackground writes the first URL to the cache, and onPostExecute passes the file, or null
 * after any failure, to the listener given at construction.
 */
package com.match.library.utils;

import android.os.AsyncTask;

import com.match.library.application.App;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 礼物缓存: downloads a gift animation to cacheDir/svga/&lt;md5 of the URL&gt;&lt;the URL's
 * extension&gt;; the listener gets that file, or null when the download failed.
 */
public class AsyncGiftCache extends AsyncTask<String, Void, File> {
    private final OnGiftCacheListener listener;

    public interface OnGiftCacheListener {
        void onPostExecute(File file);
    }

    public AsyncGiftCache(OnGiftCacheListener listener) {
        this.listener = listener;
    }

    @Override
    protected File doInBackground(String... urls) {
        String url = urls[0];
        // The name is the URL's MD5 plus everything from its last dot, so one URL always maps to
        // one file. The URL must contain a dot: when lastIndexOf returns -1, substring throws
        // here, outside the try.
        File file = new File(new File(App.mContext.getCacheDir(), "svga"), Tools.md5(url) + url.substring(url.lastIndexOf(".")));
        try (InputStream in = new URL(url).openStream()) {
            file.getParentFile().mkdirs();
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        listener.onPostExecute(file);
    }
}
