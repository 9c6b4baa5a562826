package com.coolerfall.download;

/** Replacement for the download library's Priority; DownloadManager keeps it without effect. */
public enum Priority {
    NORMAL
}
