/*
 * Holds the url and the target file of one download, and is passed to every listener callback.
 */
package com.galvadex.downloadtask;

/**
 * Where a download stands.
 */
public class DownloadTaskState {
    private final String url;
    private final String fileName;
    /**
     * Package-private so DownloadTask can set it; null unless the download failed.
     */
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

    public String getError() {
        return error;
    }
}
