package com.galvadex.services;

import android.os.Handler;
import android.os.Looper;

import com.galvadex.audiohybridsearch.FileUtils;
import com.galvadex.audiohybridsearch.Logger;
import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.ResultSuggestingException;
import com.galvadex.audiohybridsearch.SimpleDownloadTaskListener;
import com.galvadex.audiohybridsearch.Utils;
import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.FdbAnswer;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.galvadex.audiohybridsearch.network.AudioSearchApiWrapper;
import com.galvadex.audiohybridsearch.network.FPDataOutput;
import com.galvadex.downloadtask.DownloadTask;
import com.galvadex.downloadtask.DownloadTaskState;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The search loop. While a search runs, the recorder feeds the native fingerprinter (through
 * AudioHybridSearch's buffer listener); every SAMPLE_MS of audio the fingerprint is taken, the
 * fingerprinter reset, and the fingerprint searched on a worker thread: first in the local
 * database file, then, if not found there, on the server. The hit's overlaps (from its overlap
 * file) judge its accuracy, the correction is added and the result goes to the event listener on
 * the main thread. Each start also asks the server for a newer local database.
 */
public class AudioHybridSearchService extends AudioRecordService
{
    /**
     * Audio fingerprinted for one search, in milliseconds.
     */
    public static final int SAMPLE_MS = 4000;

    /**
     * How far a hit may lie from where the last accepted result has run on to, and still be
     * taken as its continuation, in milliseconds.
     */
    private static final int SUGGEST_TOLERANCE = 2000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile AudioHybridSearchSettings settings = new AudioHybridSearchSettings();
    private volatile AudioHybridSearchEventListener eventListener = null;
    private volatile AudioSearchApiWrapper api = null;
    private String username = null;

    private volatile boolean searchRunning = false;
    private volatile boolean singleSearch = false;
    private ExecutorService worker = null;
    private volatile DownloadTask download = null;

    /**
     * Position in the recorded stream (ms since recording started), and where the next window
     * may begin; a server DelayRate above 1 moves it on.
     */
    private volatile long recordedMs = 0;
    private long windowStartMs = 0;
    private volatile long nextWindowMs = 0;

    /**
     * Last UNIQUE or SOLVED result before correction, and the stream position of its window.
     */
    private ExtendedSearchResult lastResult = null;
    private long lastResultMs = 0;

    @Override
    public void onCreate()
    {
        super.onCreate();
        username = Utils.getDeviceId(this);
    }

    @Override
    public void onDestroy()
    {
        shutdownSearch();
        super.onDestroy();
    }

    public void setAudioHybridSearchSettings(AudioHybridSearchSettings settings)
    {
        this.settings = settings != null ? settings : new AudioHybridSearchSettings();
        try {
            api = new AudioSearchApiWrapper(new URL(this.settings.url));
        } catch (MalformedURLException e) {
            api = null;
            error("Wrong url: " + this.settings.url);
        }
    }

    public void setAudioHybridSearchEventListener(AudioHybridSearchEventListener listener)
    {
        eventListener = listener;
    }

    public boolean isSearchRunning()
    {
        return searchRunning;
    }

    /**
     * Searches again and again until stopSearch.
     */
    public void startSearch()
    {
        start(false);
    }

    /**
     * Searches one sample, reports it and stops.
     */
    public void singleSearch()
    {
        start(true);
    }

    private synchronized void start(boolean single)
    {
        singleSearch = single;
        if (searchRunning)
            return;
        searchRunning = true;
        recordedMs = 0;
        windowStartMs = 0;
        nextWindowMs = 0;
        lastResult = null;
        if (worker == null)
            worker = Executors.newSingleThreadExecutor();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                updateDatabase();
            }
        });
        startRecording();
    }

    /**
     * Stops recording; a search already under way still reports.
     */
    public void stopSearch()
    {
        searchRunning = false;
        stopRecording();
    }

    /**
     * Stops recording and drops pending searches and downloads.
     */
    public void shutdownSearch()
    {
        stopSearch();
        DownloadTask task = download;
        if (task != null)
            task.cancel();
        synchronized (this) {
            if (worker != null) {
                worker.shutdownNow();
                worker = null;
            }
        }
    }

    @Override
    protected void onBlockRecorded(byte[] buffer)
    {
        recordedMs += buffer.length * 1000L / (SAMPLE_RATE * 2);
        if (recordedMs <= nextWindowMs) {
            // Audio before the window is dropped.
            HybridSearchApi.fingerprintReset();
            windowStartMs = recordedMs;
            return;
        }
        if (recordedMs - windowStartMs < SAMPLE_MS)
            return;

        final byte[] task = HybridSearchApi.fingerprintMake();
        HybridSearchApi.fingerprintReset();
        final long position = windowStartMs;
        windowStartMs = recordedMs;
        final boolean last = singleSearch;
        if (last)
            stopRecording();

        synchronized (this) {
            if (worker == null)
                return;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    search(task, position);
                    if (last)
                        searchRunning = false;
                }
            });
        }
    }

    private void search(byte[] task, long position)
    {
        AudioHybridSearchSettings s = settings;
        String dataFile = s.dataDirectory + "/" + s.fileName;
        String overlapFile = dataFile + ".json";
        ExtendedSearchResult result = null;

        if (task != null && new File(dataFile).exists()) {
            int[] found = HybridSearchApi.fingerprintLocalSearch(task, dataFile, overlapFile);
            if (found != null && found[0] != SearchResult.NOT_FOUND.getExternalId())
                result = new ExtendedSearchResult(found[0], found[1], null, true);
        }

        if (result == null) {
            if (task == null || api == null) {
                report(SearchResult.NOT_FOUND);
                return;
            }
            BaseAnswer answer;
            try {
                answer = api.getSampleIdAndShift(new FPDataOutput(task), username);
            } catch (RuntimeException e) {
                error("Search request failed: " + e.getMessage());
                return;
            }
            if (BaseAnswer.TYPE_ERROR.equals(answer.getType())) {
                error(answer.getMessage());
                return;
            }
            nextWindowMs = recordedMs + (long)(SAMPLE_MS * (answer.getDelayRate() - 1));
            SearchResult found = answer.getSearchResult();
            if (found == null || found.getExternalId() == SearchResult.NOT_FOUND_REMOTE.getExternalId()) {
                report(SearchResult.NOT_FOUND_REMOTE);
                return;
            }
            result = ExtendedSearchResult.fromSearchResult(found);
            overlapFile = s.dataDirectory + "/" + result.getExternalId() + ".json";
            if (FileUtils.isOverlapFileOutdated(answer, s.dataDirectory))
                download(answer.getOverlapFileUrl(), overlapFile);
        }

        result.setOverlaps(FileUtils.loadOverlapMap(result.getExternalId(), overlapFile)
                .getOverlapsByShift(result.getShift()));
        if (result.getOverlaps().isEmpty())
            result.setAccuracy(ResultAccuracy.UNIQUE);
        else {
            try {
                result = suggest(result, position);
            } catch (ResultSuggestingException e) {
                result.setAccuracy(result.isSelfConflicting() ? ResultAccuracy.SELF_CONFLICTING
                        : ResultAccuracy.CONFLICTING);
            }
        }

        if (result.getAccuracy() == ResultAccuracy.UNIQUE || result.getAccuracy() == ResultAccuracy.SOLVED) {
            try {
                lastResult = result.clone();
                lastResultMs = position;
            } catch (CloneNotSupportedException e) {
                Logger.instance().e(e);
            }
        }
        result.applyCorrection(s.correction);
        report(result);
    }

    /**
     * Picks, among the hit and the places it overlaps, the one that continues the last accepted
     * result (same series, shift moved on by the recorded time). Throws when there is none.
     */
    private ExtendedSearchResult suggest(ExtendedSearchResult result, long position)
            throws ResultSuggestingException
    {
        if (lastResult == null)
            throw new ResultSuggestingException();
        long expected = lastResult.getShift() + position - lastResultMs;

        ExtendedSearchResult suggested = null;
        if (result.getExternalId() == lastResult.getExternalId()
                && Math.abs(result.getShift() - expected) <= SUGGEST_TOLERANCE)
            suggested = result;
        else {
            for (Overlap o : result.getOverlaps()) {
                long shift = o.getOverlapStart() + result.getShift() - o.getOriginalStart();
                if (o.getId() == lastResult.getExternalId() && Math.abs(shift - expected) <= SUGGEST_TOLERANCE) {
                    suggested = new ExtendedSearchResult(o.getId(), (int)shift, result.getDescription(),
                            result.isLocalSearch());
                    suggested.setOverlaps(result.getOverlaps());
                    break;
                }
            }
        }
        if (suggested == null)
            throw new ResultSuggestingException();
        suggested.setAccuracy(ResultAccuracy.SOLVED);
        return suggested;
    }

    /**
     * Sends the hash of the local database file; when the server has a newer one, downloads it
     * (checked against its .a32 hash) and its overlap file in its place.
     */
    private void updateDatabase()
    {
        AudioHybridSearchSettings s = settings;
        if (api == null)
            return;
        String dataFile = s.dataDirectory + "/" + s.fileName;
        String hash = new File(dataFile).exists() ? FileUtils.calculateAdler32(dataFile) : "";
        FdbAnswer answer;
        try {
            answer = api.getFdb(hash, System.currentTimeMillis());
        } catch (RuntimeException e) {
            error("Database request failed: " + e.getMessage());
            return;
        }
        if (!answer.getResult() || answer.getDataFileUrl() == null)
            return;

        String newFile = dataFile + ".new";
        if (!download(answer.getDataFileUrl(), newFile))
            return;
        String remoteHash;
        try {
            remoteHash = Utils.doGet(new URL(answer.getDataFileUrl() + ".a32"));
        } catch (MalformedURLException e) {
            remoteHash = null;
        }
        int[] check = HybridSearchApi.fingerprintLocalFileCheckHash(newFile, remoteHash + "\0");
        if (check == null || check[0] != 1) {
            new File(newFile).delete();
            error("Downloaded database is damaged");
            return;
        }
        String overlapFile = dataFile + ".json";
        if (answer.getOverlapFileUrl() != null && !download(answer.getOverlapFileUrl(), overlapFile))
            return;
        if (!new File(newFile).renameTo(new File(dataFile))) {
            error("Cannot replace " + dataFile);
            return;
        }

        final AudioHybridSearchEventListener listener = eventListener;
        if (listener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onNewDatabaseDownloaded();
                }
            });
    }

    /**
     * Downloads on this thread; errors go to the event listener.
     */
    private boolean download(String url, String fileName)
    {
        final boolean[] complete = {false};
        download = new DownloadTask(url, fileName, settings.searchTimeout, new SimpleDownloadTaskListener() {
            @Override
            public void onDownloadTaskComplete(DownloadTaskState state) {
                complete[0] = true;
            }

            @Override
            public void onDownloadTaskError(DownloadTaskState state) {
                error("Download of " + state.getUrl() + " failed: " + state.getError());
            }
        });
        download.run();
        download = null;
        return complete[0];
    }

    private void report(final SearchResult result)
    {
        Logger.instance().d("Search result: %s", result);
        final AudioHybridSearchEventListener listener = eventListener;
        if (listener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSearchCompleted(result);
                }
            });
    }

    private void error(final String message)
    {
        Logger.instance().w("Search error: %s", message);
        final AudioHybridSearchEventListener listener = eventListener;
        if (listener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(message);
                }
            });
    }
}
