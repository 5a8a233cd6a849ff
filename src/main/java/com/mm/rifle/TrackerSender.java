/*
 * Posts batches of names over HTTP on a single-thread executor, so posts run one at a time in the
 * order sent. hibernate and resume swap that executor out and back in under the class lock. While
 * the executor is null, send only stores names in kept, and resume replays them as one batch. A
 * failed post is logged and never reaches the caller.
 */
package com.mm.rifle;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts names, one a line, to the report server on one background worker. While it hibernates,
 * sent names are kept for resume().
 */
public final class TrackerSender {
    /** The report server's address. */
    public static String serverUrl = "http://localhost:8765/names";
    /**
     * Null means hibernating; every read and write of it happens inside the synchronized methods.
     */
    private static ExecutorService worker = Executors.newSingleThreadExecutor();
    private static final List<String> kept = new ArrayList<>();

    public static synchronized void send(String[] items) {
        if (worker == null) {
            Collections.addAll(kept, items);
            return;
        }
        // Joins with newlines, so {"a", "b"} posts the body a\nb.
        String body = TextUtils.join("\n", items);
        worker.execute(() -> post(body));
    }

    /** Stops the worker once the posts it already holds are done. */
    public static synchronized void hibernate() {
        worker.shutdown();
        worker = null;
    }

    public static synchronized void resume() {
        worker = Executors.newSingleThreadExecutor();
        if (kept.isEmpty()) return;
        // This runs while the lock is still held, which synchronized allows. worker is already
        // set, so the names post instead of going back into kept.
        send(kept.toArray(new String[0]));
        kept.clear();
    }

    private static void post(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
            connection.setDoOutput(true); // makes it a POST
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // Any status outside 200 to 299 counts as refused: 204 / 100 is 2 and passes, while
            // 404 / 100 is 4 and throws.
            if (connection.getResponseCode() / 100 != 2) throw new IOException("post refused");
        } catch (Throwable e) {
            Logger.report(e);
        }
    }
}
