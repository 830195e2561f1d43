/*
 * Stand-in for the game SDK's (host program, not served) HTTP queue: sends each item's request on
 * the queue's worker thread and passes the response body (empty on failure) to its callback.
 */
package com.netease.ntunisdk.base.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HTTPQueue {

    private static final String TAG = "HTTPQueue";
    private static final Map<String, HTTPQueue> QUEUES = new HashMap<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public static synchronized HTTPQueue getInstance(String name) {
        return QUEUES.computeIfAbsent(name, key -> new HTTPQueue());
    }

    public static QueueItem NewQueueItem() {
        return new QueueItem();
    }

    public void addItem(final QueueItem item) {
        worker.execute(() -> {
            String body = send(item);
            if (item.callback != null) {
                item.callback.processResult(body, item.url);
            }
        });
    }

    private static String send(QueueItem item) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(item.url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod(item.method);
            if (item.body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(item.body);
                }
            }
            if (connection.getResponseCode() / 100 != 2) {
                return "";
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Log.e(TAG, item.url + " -> " + e);
            return "";
        }
    }

    public static class QueueItem {
        public String method = "GET";
        public String url;
        public HTTPCallback callback;
        private byte[] body;

        public void setBody(String body) {
            this.body = body.getBytes(StandardCharsets.UTF_8);
        }
    }
}
