package com.koushikdutta.ion;

/**
 * Stand-in for the Ion library: told how many bytes of a download have arrived, on the download
 * thread. total is -1 when the server gives no length.
 */
public interface ProgressCallback {

    void onProgress(long downloaded, long total);
}
