package com.galvadex.downloadtask;

/**
 * Callbacks of a DownloadTask, called on the thread that runs it.
 */
public interface DownloadTaskListener {

    void onDownloadTaskComplete(DownloadTaskState downloadtaskstate);

    void onDownloadTaskError(DownloadTaskState downloadtaskstate);

    void onProgressUpdate(DownloadTaskState downloadtaskstate);

    void onDownloadTaskCancel(DownloadTaskState downloadtaskstate);
}
