/*
 * Test side: the microphone. Feeds Robolectric's ShadowAudioRecord: every AudioRecord made after
 * play() hears the given PCM from its first read on, at real-time pace, then silence. The sample
 * that ships in stubs/data is described by "fingerprints"."sample" in stub-data.json.
 */
package com.lorveren.secondscreen.stub;

import android.media.AudioRecord;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class SampleMicrophone {
    private SampleMicrophone() {
    }

    /** "fingerprints"."sample" of stub-data.json: file, series, offset_ms, rate. */
    public static JsonObject sampleInfo() {
        InputStream in = SampleMicrophone.class.getResourceAsStream("/stub-data.json");
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonObject("fingerprints").getAsJsonObject("sample");
    }

    /** Plays the sample file that ships in stubs/data. */
    public static void playSample() throws IOException {
        JsonObject info = sampleInfo();
        try (InputStream in = SampleMicrophone.class.getResourceAsStream("/" + info.get("file").getAsString())) {
            play(StubServer.readAll(in), info.get("rate").getAsInt());
        }
    }

    /** Plays samples[from, to) of 16-bit mono PCM at sampleRate. */
    public static void play(short[] samples, int from, int to, int sampleRate) {
        ByteBuffer bytes = ByteBuffer.allocate((to - from) * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples, from, to - from);
        play(bytes.array(), sampleRate);
    }

    /** Plays 16-bit little-endian mono PCM at sampleRate; an empty array is silence. */
    public static void play(final byte[] pcm, final int sampleRate) {
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources =
                Collections.synchronizedMap(new WeakHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>());
        ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new Source(pcm, sampleRate)));
    }

    private static class Source implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] pcm;
        private final int bytesPerSecond;
        private long start = -1;
        private long position = 0;

        Source(byte[] pcm, int sampleRate) {
            this.pcm = pcm;
            this.bytesPerSecond = sampleRate * 2;
        }

        @Override
        public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            if (start < 0)
                start = System.nanoTime();
            long due = start + (position + sizeInBytes) * 1000000000L / bytesPerSecond;
            for (long wait; (wait = due - System.nanoTime()) > 0; ) {
                try {
                    Thread.sleep(wait / 1000000, (int) (wait % 1000000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return 0;
                }
            }
            Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
            if (position < pcm.length)
                System.arraycopy(pcm, (int) position, audioData, offsetInBytes,
                        (int) Math.min(sizeInBytes, pcm.length - position));
            position += sizeInBytes;
            return sizeInBytes;
        }
    }
}
