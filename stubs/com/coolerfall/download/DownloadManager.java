/*
 * Runs each added request as a task on a fixed thread pool and streams the response into a .part
 * file, which is renamed to the target name on success. An IOException is retried up to retryTime
 * times, with retryIntervalMillis between tries, but a non-success HTTP code fails at once. Every
 * callback is posted to the main thread. The downloads map holds the live ids: cancel removes an
 * id, which stops the copy loop and suppresses later callbacks. A final callback also removes the
 * id, so isDownloading turns false once that callback runs.
 */
package com.coolerfall.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for the download library's DownloadManager, written from this app's calls. Runs each
 * request on one of threadPoolSize threads through the OkHttpClient of its OkHttpDownloader, saves
 * it as destinationDirectory plus the decoded last segment of its url, and calls its DownloadCallback
 * on the main thread. The context is kept without effect.
 */
public final class DownloadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Future<?>> downloads = new ConcurrentHashMap<>();
    private final AtomicInteger lastId = new AtomicInteger();
    private final ExecutorService executor;
    private final OkHttpClient client;
    private final Logger logger;

    private DownloadManager(Builder builder) {
        executor = Executors.newFixedThreadPool(builder.threadPoolSize);
        client = builder.downloader.client;
        logger = builder.logger;
    }

    /** Queues the request and returns its id, downloading until its success, failure or cancel. */
    public int add(DownloadRequest request) {
        int id = lastId.incrementAndGet();
        FutureTask<Void> task = new FutureTask<>(() -> run(id, request), null);
        downloads.put(id, task);
        executor.execute(task);
        return id;
    }

    public boolean isDownloading(int id) {
        return downloads.containsKey(id);
    }

    /** Stops the download; its callback hears no more of it. */
    public void cancel(int id) {
        Future<?> task = downloads.remove(id);
        if (task != null) {
            logger.log("cancel " + id);
            task.cancel(true);
        }
    }

    public void release() {
        for (int id : downloads.keySet()) {
            cancel(id);
        }
        executor.shutdownNow();
    }

    private void run(int id, DownloadRequest request) {
        List<String> segments = HttpUrl.get(request.url).pathSegments();
        File file = new File(request.destinationDirectory, segments.get(segments.size() - 1));
        for (int retry = 0; ; retry++) {
            try {
                download(id, request, file);
                return;
            } catch (IOException e) {
                if (!downloads.containsKey(id)) {
                    return;
                }
                if (retry >= request.retryTime) {
                    post(id, true, "failure " + id + ": " + e,
                            () -> request.callback.onFailure(id, 0, e.toString()));
                    return;
                }
                post(id, false, "retry " + id + " after " + e, () -> request.callback.onRetry(id));
                try {
                    Thread.sleep(request.retryIntervalMillis);
                } catch (InterruptedException canceled) {
                    return;
                }
            }
        }
    }

    private void download(int id, DownloadRequest request, File file) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(request.url).build()).execute()) {
            int code = response.code();
            if (!response.isSuccessful()) {
                post(id, true, "failure " + id + ": HTTP " + code,
                        () -> request.callback.onFailure(id, code, response.message()));
                return;
            }
            long total = response.body().contentLength();
            post(id, false, "start " + id + ": " + total + " bytes", () -> request.callback.onStart(id, total));
            file.getParentFile().mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long written = 0;
                long lastTick = System.currentTimeMillis();
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (!downloads.containsKey(id)) {
                        throw new InterruptedIOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    written += n;
                    long now = System.currentTimeMillis();
                    if (now - lastTick >= request.progressIntervalMillis) {
                        lastTick = now;
                        long bytes = written;
                        post(id, false, "progress " + id + ": " + bytes + " bytes",
                                () -> request.callback.onProgress(id, bytes, total));
                    }
                }
            }
            if (!part.renameTo(file)) {
                throw new IOException("cannot write " + file);
            }
            post(id, true, "success " + id + ": " + file, () -> request.callback.onSuccess(id, file.getPath()));
        } finally {
            part.delete();
        }
    }

    /** Logs the line and runs the callback on the main thread unless the download was canceled. */
    private void post(int id, boolean last, String line, Runnable callback) {
        logger.log(line);
        mainHandler.post(() -> {
            if (last ? downloads.remove(id) != null : downloads.containsKey(id)) {
                callback.run();
            }
        });
    }

    public static final class Builder {
        private OkHttpDownloader downloader;
        private int threadPoolSize = 3;
        private Logger logger;

        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(OkHttpDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder logger(Logger logger) {
            this.logger = logger;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
