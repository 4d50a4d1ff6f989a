package com.galvadex.downloadtask;

/**
 * Callbacks of a DownloadTask, called on the thread that runs it.
 */
public interface DownloadTaskListener {

    void onDownloadTaskComplete(DownloadTaskState state);

    void onDownloadTaskError(DownloadTaskState state);

    void onProgressUpdate(DownloadTaskState state);

    void onDownloadTaskCancel(DownloadTaskState state);
}
