/*
 * Test side: stands in for the native library "hsl" behind com.galvadex.services.HybridSearchApi
 * (a Robolectric shadow, registered in src/test/resources/robolectric.properties). It collects
 * the PCM it is fed, fingerprints it with Fingerprint and searches local DAT files with it.
 */
package com.lorveren.secondscreen.stub;

import com.galvadex.services.HybridSearchApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.Adler32;

@Implements(HybridSearchApi.class)
public class ShadowHybridSearchApi {
    private static int sampleRate = Fingerprint.RATE;
    private static final ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    /** Replaces System.loadLibrary("hsl"). */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static synchronized int fingerprintOpen(int rate) {
        sampleRate = rate;
        pcm.reset();
        return 0;
    }

    /** Adds a block of 16-bit mono PCM; returns the milliseconds collected. */
    @Implementation
    protected static synchronized int fingerprintPrepare(byte[] buf) {
        pcm.write(buf, 0, buf.length);
        return (int) (pcm.size() / 2 * 1000L / sampleRate);
    }

    /** The fingerprint of the PCM collected since the last reset. */
    @Implementation
    protected static synchronized byte[] fingerprintMake() {
        byte[] bytes = pcm.toByteArray();
        return Fingerprint.encode(Fingerprint.of(Fingerprint.samples(bytes, 0, bytes.length), sampleRate));
    }

    @Implementation
    protected static synchronized int fingerprintReset() {
        pcm.reset();
        return 0;
    }

    @Implementation
    protected static synchronized int fingerprintClose() {
        pcm.reset();
        return 0;
    }

    /**
     * {series id, shift in ms} of the task in the DAT file, or {-1, 0}. Overlaps (the JSON file)
     * are judged by the caller, so it is not read here.
     */
    @Implementation
    protected static int[] fingerprintLocalSearch(byte[] task, String fpDbFileName, String jsonFileName) {
        try {
            Map<Integer, int[]> db = Fingerprint.readDb(Files.readAllBytes(Paths.get(fpDbFileName)));
            return Fingerprint.search(db, Fingerprint.decode(task));
        } catch (IOException e) {
            return new int[]{-1, 0};
        }
    }

    /**
     * {1, series count} if the file is a fingerprint database whose Adler-32 (unpadded lower-case
     * hex) is the given zero-terminated string, else {0, 0}.
     */
    @Implementation
    protected static int[] fingerprintLocalFileCheckHash(String fpDbFileName, String zeroTerminatedString) {
        try {
            byte[] dat = Files.readAllBytes(Paths.get(fpDbFileName));
            int count = Fingerprint.readDb(dat).size();
            Adler32 adler = new Adler32();
            adler.update(dat, 0, dat.length);
            String hash = zeroTerminatedString.substring(0, Math.max(0, zeroTerminatedString.indexOf('\0')));
            return Long.toHexString(adler.getValue()).equals(hash) ? new int[]{1, count} : new int[]{0, 0};
        } catch (IOException e) {
            return new int[]{0, 0};
        }
    }
}
