package com.coolerfall.download;

/** Replacement for the download library's Logger: gets a line for each download event. */
public interface Logger {
    void log(String message);
}
