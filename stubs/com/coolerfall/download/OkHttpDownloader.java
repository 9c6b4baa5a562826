package com.coolerfall.download;

import okhttp3.OkHttpClient;

/** Replacement for the download library's OkHttpDownloader: the client that DownloadManager uses. */
public final class OkHttpDownloader {
    final OkHttpClient client;

    private OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpDownloader create(OkHttpClient client) {
        return new OkHttpDownloader(client);
    }
}
