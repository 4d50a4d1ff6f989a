/*
 * Test side: the audio fingerprint shared by ShadowHybridSearchApi (stand-in for the native hsl
 * library behind com.galvadex.services.HybridSearchApi) and the stub fingerprint server
 * (FingerprintApi), so that both compute and search fingerprints the same way.
 *
 * One 32-bit sub-fingerprint per 32 ms hop of 8 kHz audio: the signs of the energy differences
 * between 33 neighbouring frequency bands (300-3400 Hz) of a 64 ms Hann-windowed frame. A query
 * matches where the share of differing bits is lowest, if it is below MAX_BIT_ERRORS.
 * Database (DAT) file: "HSL1", series count, then per series its id, frame count and frames
 * (big-endian ints). A search task (fingerprintMake) is the query's frames as big-endian ints.
 */
package com.lorveren.secondscreen.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Fingerprint {
    public static final int RATE = 8000;
    public static final int HOP_MS = 32;
    private static final int FRAME = 512;
    private static final int HOP = RATE * HOP_MS / 1000;
    private static final int BANDS = 33;
    private static final double MAX_BIT_ERRORS = 0.3;
    private static final int MAGIC = 0x48534c31; // "HSL1"

    private static final int[] EDGES = new int[BANDS + 1];
    private static final double[] WINDOW = new double[FRAME];

    static {
        for (int i = 0; i <= BANDS; i++) {
            EDGES[i] = (int) Math.round(300 * Math.pow(3400.0 / 300, i / (double) BANDS) * FRAME / RATE);
        }
        for (int i = 0; i < FRAME; i++) {
            WINDOW[i] = 0.5 - 0.5 * Math.cos(2 * Math.PI * i / FRAME);
        }
    }

    private Fingerprint() {
    }

    /** 16-bit little-endian mono PCM as samples. */
    public static short[] samples(byte[] pcm, int offset, int length) {
        short[] out = new short[length / 2];
        ByteBuffer.wrap(pcm, offset, length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(out);
        return out;
    }

    /** The sub-fingerprints of pcm recorded at sampleRate (resampled to RATE first). */
    public static int[] of(short[] pcm, int sampleRate) {
        if (sampleRate != RATE) {
            short[] resampled = new short[(int) ((long) pcm.length * RATE / sampleRate)];
            for (int i = 0; i < resampled.length; i++) {
                double x = (double) i * sampleRate / RATE;
                int j = (int) x;
                double next = j + 1 < pcm.length ? pcm[j + 1] : pcm[j];
                resampled[i] = (short) (pcm[j] + (next - pcm[j]) * (x - j));
            }
            pcm = resampled;
        }
        int frames = pcm.length < FRAME ? 0 : (pcm.length - FRAME) / HOP + 1;
        int[] out = new int[frames];
        double[] re = new double[FRAME];
        double[] im = new double[FRAME];
        double[] energy = new double[BANDS];
        for (int f = 0; f < frames; f++) {
            for (int i = 0; i < FRAME; i++) {
                re[i] = pcm[f * HOP + i] * WINDOW[i];
                im[i] = 0;
            }
            fft(re, im);
            for (int b = 0; b < BANDS; b++) {
                energy[b] = 0;
                for (int k = EDGES[b]; k < Math.max(EDGES[b + 1], EDGES[b] + 1); k++) {
                    energy[b] += re[k] * re[k] + im[k] * im[k];
                }
            }
            int bits = 0;
            for (int m = 0; m < 32; m++) {
                if (energy[m] > energy[m + 1]) {
                    bits |= 1 << m;
                }
            }
            out[f] = bits;
        }
        return out;
    }

    private static void fft(double[] re, double[] im) {
        int n = re.length;
        for (int i = 1, j = 0; i < n; i++) {
            int bit = n >> 1;
            for (; (j & bit) != 0; bit >>= 1) {
                j ^= bit;
            }
            j ^= bit;
            if (i < j) {
                double t = re[i]; re[i] = re[j]; re[j] = t;
                t = im[i]; im[i] = im[j]; im[j] = t;
            }
        }
        for (int len = 2; len <= n; len <<= 1) {
            double a = -2 * Math.PI / len, wr = Math.cos(a), wi = Math.sin(a);
            for (int i = 0; i < n; i += len) {
                double cr = 1, ci = 0;
                for (int k = 0; k < len / 2; k++) {
                    int p = i + k, q = p + len / 2;
                    double xr = re[q] * cr - im[q] * ci, xi = re[q] * ci + im[q] * cr;
                    re[q] = re[p] - xr; im[q] = im[p] - xi;
                    re[p] += xr; im[p] += xi;
                    double t = cr * wr - ci * wi;
                    ci = cr * wi + ci * wr;
                    cr = t;
                }
            }
        }
    }

    /**
     * Best match of query in db (series id to frames): {series id, shift of the query's start in
     * ms}, or {-1, 0} when no series matches. Equal matches go to the first series and shift.
     */
    public static int[] search(Map<Integer, int[]> db, int[] query) {
        int[] best = {-1, 0};
        if (query.length == 0) {
            return best;
        }
        int bestErrors = (int) (MAX_BIT_ERRORS * 32 * query.length);
        for (Map.Entry<Integer, int[]> series : db.entrySet()) {
            int[] frames = series.getValue();
            for (int s = 0; s + query.length <= frames.length; s++) {
                int errors = 0;
                for (int i = 0; i < query.length && errors < bestErrors; i++) {
                    errors += Integer.bitCount(frames[s + i] ^ query[i]);
                }
                if (errors < bestErrors) {
                    bestErrors = errors;
                    best = new int[]{series.getKey(), s * HOP_MS};
                }
            }
        }
        return best;
    }

    public static byte[] encode(int[] frames) {
        ByteBuffer out = ByteBuffer.allocate(frames.length * 4);
        out.asIntBuffer().put(frames);
        return out.array();
    }

    public static int[] decode(byte[] task) {
        int[] frames = new int[task.length / 4];
        ByteBuffer.wrap(task).asIntBuffer().get(frames);
        return frames;
    }

    public static byte[] writeDb(Map<Integer, int[]> db) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(MAGIC);
            out.writeInt(db.size());
            for (Map.Entry<Integer, int[]> series : db.entrySet()) {
                out.writeInt(series.getKey());
                out.writeInt(series.getValue().length);
                for (int frame : series.getValue()) {
                    out.writeInt(frame);
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The database in a DAT file's bytes; throws IOException if it is not one. */
    public static Map<Integer, int[]> readDb(byte[] dat) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(dat));
        if (in.readInt() != MAGIC) {
            throw new IOException("not a fingerprint database");
        }
        Map<Integer, int[]> db = new LinkedHashMap<>();
        for (int n = in.readInt(); n > 0; n--) {
            int id = in.readInt();
            int[] frames = new int[in.readInt()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = in.readInt();
            }
            db.put(id, frames);
        }
        return db;
    }
}
