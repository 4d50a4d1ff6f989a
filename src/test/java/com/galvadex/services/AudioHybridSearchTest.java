/*
 * End-to-end search against a stub fingerprint server. Each test first sets what SampleMicrophone
 * will play, then calls search. search prepares AudioHybridSearch with that server, polls until
 * the listener has collected enough results, and then checks the series id, the shift and the
 * accuracy of the results.
 */
package com.galvadex.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galvadex.audiohybridsearch.FileUtils;
import com.galvadex.audiohybridsearch.ResultAccuracy;
import com.galvadex.audiohybridsearch.model.SearchResult;
import com.google.gson.JsonObject;
import com.lorveren.secondscreen.stub.FingerprintApi;
import com.lorveren.secondscreen.stub.SampleMicrophone;
import com.lorveren.secondscreen.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The microphone hears stub audio; AudioHybridSearch reports what the fingerprint server knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AudioHybridSearchTest {
    private final List<SearchResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The search object is a shared instance, so anything left by an earlier test is released
        // before the server starts.
        AudioHybridSearch.release();
        StubServer.start();
    }

    @After
    public void tearDown() {
        AudioHybridSearch.release();
        // Idling the main looper runs anything release posted before the stub server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
    }

    /**
     * Fails unless at least count results arrive within 60 s of real time.
     */
    private void search(int count) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AudioHybridSearchSettings settings = new AudioHybridSearchSettings();
        // A separate directory under the cache keeps the search's downloaded data apart from other
        // app files.
        settings.dataDirectory = new File(app.getCacheDir(), "search").getPath();
        settings.url = FingerprintApi.BASE_URL;
        AudioHybridSearch.instance(app, false).prepare(settings, new AudioHybridSearchListener() {
            public void onSearchCompleted(SearchResult result) { results.add(result); }
            public void onError(String message) { }
            public void onNewDatabaseDownloaded() { }
            public void onAudioInitFailed() { }
        }, new AudioRecordServiceSettings(), true);
        // Each pass runs the main looper's queued work and then sleeps 50 ms, so results posted to
        // the main thread get delivered.
        for (long end = System.currentTimeMillis() + 60000; results.size() < count && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("results: " + results, results.size() >= count);
    }

    @Test
    public void sampleFromTheMiddleOfASeriesGivesItsIdAndShift() throws Exception {
        JsonObject sample = SampleMicrophone.sampleInfo();
        SampleMicrophone.playSample();
        search(1);
        SearchResult result = results.get(0);
        assertEquals(sample.get("series").getAsInt(), result.getExternalId());
        assertEquals(ResultAccuracy.UNIQUE, result.getAccuracy());
        // The expected shift is the sample's offset plus the default correction. For example,
        // 30000 ms plus a correction of 500 gives 30500, and anything from 30401 to 30599 passes.
        int expected = sample.get("offset_ms").getAsInt() + new AudioHybridSearchSettings().correction;
        assertTrue("shift " + result.getShift(), Math.abs(result.getShift() - expected) < 100);
    }

    @Test
    public void silenceGivesNoHit() throws Exception {
        // An empty buffer at 8000 Hz means the search hears silence, which is expected to give
        // external id -1.
        SampleMicrophone.play(new byte[0], 8000);
        search(1);
        assertEquals(-1, results.get(0).getExternalId());
    }

    @Test
    public void repeatedPartIsSolvedByWhatWasHeardBefore() throws Exception {
        // Series 241 (600 s) repeats 150..165 s at 450..465 s: 4 s before the repeat are unique,
        // the repeat alone matches both places and is solved by the run of the first result.
        short[] audio = FingerprintApi.seriesAudio(241);
        // At 8000 samples per second, a millisecond is 8 samples, so this plays 446..454 s. The
        // unique 446..450 s comes first, then 450..454 s from inside the repeat.
        SampleMicrophone.play(audio, 446000 * 8, 454000 * 8, 8000);
        search(2);
        assertEquals(ResultAccuracy.UNIQUE, results.get(0).getAccuracy());
        assertEquals(ResultAccuracy.SOLVED, results.get(1).getAccuracy());
        assertEquals(241, results.get(1).getExternalId());
        // Solved means the shift lands near 451.5 s in the second occurrence, 450..465 s, not in
        // the first, 150..165 s.
        assertTrue("shift " + results.get(1).getShift(), Math.abs(results.get(1).getShift() - 451500) < 100);
    }

    @Test
    public void checkingTheLocalOverlapFileLeavesNoFileOpen() throws Exception {
        File overlapFile = File.createTempFile("overlap", ".json");
        Files.write(overlapFile.toPath(), "{\"id\":7,\"results\":{}}".getBytes("UTF-8"));
        // On Linux, /proc/self/fd has one entry per file descriptor this process has open.
        File openFiles = new File("/proc/self/fd");
        int before = openFiles.list().length;
        for (int i = 0; i < 100; i++) {
            FileUtils.calculateAdler32(overlapFile.getPath());
        }
        // A leak of one descriptor per call would add about 100 entries, well past the allowed 20.
        assertTrue(openFiles.list().length < before + 20);
    }
}
