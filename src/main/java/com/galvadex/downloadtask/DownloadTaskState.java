package com.galvadex.downloadtask;

/**
 * Where a download stands. totalSize is -1 while the server has not told it.
 */
public class DownloadTaskState {
    private final String url;
    private final String fileName;
    long downloadedSize = 0;
    long totalSize = -1;
    String error = null;

    DownloadTaskState(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public String getError() {
        return error;
    }
}
