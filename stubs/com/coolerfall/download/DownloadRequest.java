/*
 * Holds the settings DownloadManager reads. build hands back the same mutable request each time,
 * and retryTime and both intervals default to zero, with a callback that does nothing.
 */
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

/**
 * Replacement for the download library's DownloadRequest, written from this app's calls. Priority
 * and allowed network types are kept without effect.
 */
public final class DownloadRequest {
    String url;
    String destinationDirectory;
    DownloadCallback callback = new DownloadCallback() {
    };
    int retryTime;
    long retryIntervalMillis;
    long progressIntervalMillis;

    public static final class Builder {
        private final DownloadRequest request = new DownloadRequest();

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            request.callback = callback;
            return this;
        }

        public Builder retryTime(int retryTime) {
            request.retryTime = retryTime;
            return this;
        }

        public Builder destinationDirectory(String directory) {
            request.destinationDirectory = directory;
            return this;
        }

        public Builder retryInterval(long interval, TimeUnit unit) {
            request.retryIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder progressInterval(long interval, TimeUnit unit) {
            request.progressIntervalMillis = unit.toMillis(interval);
            return this;
        }

        public Builder priority(Priority priority) {
            return this;
        }

        public Builder allowedNetworkTypes(int types) {
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }
}
