package com.mivaro.mobile.download.core;

/**
 * Told when a download task has finished.
 */
public interface BaseModel2 {

    void onTaskComplete(DownloadTask task);
}
