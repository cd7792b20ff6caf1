/*
 * Download progress: called after each chunk with done false, then once with done true.
 */
package com.solmelio.gansu.common.net.download.progress.listener;

public interface DownloadCallback {
    void onProgress(long current, long total, boolean done);
}
