package com.coolerfall.download;

/**
 * Replacement for the download library's callback, written from this app's calls: DownloadManager
 * calls each method on the main thread; each does nothing unless overridden.
 */
public abstract class DownloadCallback {
    public void onStart(int downloadId, long totalBytes) {
    }

    public void onRetry(int downloadId) {
    }

    public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
    }

    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
