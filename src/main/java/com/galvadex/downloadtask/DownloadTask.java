/*
 * Downloads one URL into one file on the thread that calls run, and reports through a
 * DownloadTaskListener. A status other than 200 becomes an IOException, so it takes the same path
 * as a network failure. The body is copied in 8192-byte chunks, with onProgressUpdate after each
 * write. cancel only sets a flag that the copy loop checks between reads.
 */
package com.galvadex.downloadtask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into fileName. run() blocks, so run it on a worker thread; cancel() may be called
 * from any thread. A cancelled or failed download leaves no file behind.
 */
public class DownloadTask implements Runnable {
    private final DownloadTaskState state;
    private final DownloadTaskListener listener;
    private final int timeout;
    /**
     * Volatile so that a cancel from another thread is seen by the loop in run without locking.
     */
    private volatile boolean cancelled = false;

    public DownloadTask(String url, String fileName, int timeout, DownloadTaskListener listener) {
        this.state = new DownloadTaskState(url, fileName);
        this.timeout = timeout;
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        File file = new File(state.getFileName());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(state.getUrl()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            // Creates any missing parent directories before the file is opened for writing.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    // Checked after a read, so the chunk just read is dropped and the partial file
                    // is deleted below.
                    if (cancelled)
                        break;
                    out.write(buf, 0, n);
                    listener.onProgressUpdate(state);
                }
            } finally {
                out.close();
                in.close();
            }
            if (cancelled) {
                file.delete();
                listener.onDownloadTaskCancel(state);
            } else
                listener.onDownloadTaskComplete(state);
        } catch (IOException e) {
            // Removes any partial file, and state.error carries the exception text to the
            // listener.
            file.delete();
            state.error = e.toString();
            listener.onDownloadTaskError(state);
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
