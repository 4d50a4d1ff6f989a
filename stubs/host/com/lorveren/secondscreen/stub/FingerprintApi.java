/*
 * Stub server part (see StubServer): the fingerprint server http://fingerprints.example/fdb/.
 * Every series in the "rpc"."series" seed data has synthetic audio (seriesAudio) as long as its
 * vod_duration: all series open with the same INTRO_MS jingle, and each repeats RECAP_MS of its
 * first quarter at its third quarter. Fingerprints, DAT files, overlap files and their .a32
 * hashes are computed from that audio and structure. The local database (getfdb) holds the series
 * "fingerprints"."fdb_series".
 */
package com.lorveren.secondscreen.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.Adler32;

/**
 * Answers three HTTP routes on the fingerprint host, all built on the same cached per-series
 * fingerprints. seriesAudio generates a series' sound from a seeded Random, so the same series id
 * always gives the same samples, and fingerprint caches the result of Fingerprint.of in a shared
 * map under the class lock. sampleIdAndShift either fingerprints an uploaded WAV, reading the rate
 * at byte 24 and samples from byte 44, or decodes a raw fingerprint, and then searches every
 * series; getfdb compares the client's hash with the Adler-32 of the fdb series' DAT file. Seed
 * data comes from register, or is read lazily from the stub-data.json resource when register was
 * never called.
 */
public class FingerprintApi {
    public static final String HOST = "fingerprints.example";
    public static final String BASE_URL = "http://" + HOST + "/fdb/";
    public static final int INTRO_MS = 10000;
    public static final int RECAP_MS = 15000;

    private static JsonObject data;
    private static final Map<Integer, int[]> fingerprints = new LinkedHashMap<>();

    static void register(StubServer server) {
        data = server.data;
        server.route(HOST, "/fdb/getSampleIDandShift.php", FingerprintApi::sampleIdAndShift);
        server.route(HOST, "/fdb/getfdb.php", FingerprintApi::fdb);
        server.route(HOST, "/fdb/files/", FingerprintApi::file);
    }

    private static synchronized JsonObject data() {
        if (data == null) {
            data = JsonParser.parseReader(new InputStreamReader(
                    FingerprintApi.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    private static JsonObject series(int id) {
        for (JsonElement s : data().getAsJsonObject("rpc").getAsJsonArray("series")) {
            if (s.getAsJsonObject().get("id").getAsInt() == id) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** The series whose fingerprints getfdb hands out. */
    public static int fdbSeries() {
        return data().getAsJsonObject("fingerprints").get("fdb_series").getAsInt();
    }

    private static int durationMs(int seriesId) {
        return series(seriesId).get("vod_duration").getAsInt() * 1000;
    }

    private static int recapFrom(int seriesId) {
        return durationMs(seriesId) / 4;
    }

    private static int recapTo(int seriesId) {
        return durationMs(seriesId) * 3 / 4;
    }

    /** The whole audio of a series: 16-bit mono PCM at Fingerprint.RATE. */
    public static short[] seriesAudio(int seriesId) {
        int duration = durationMs(seriesId);
        short[] pcm = new short[samples(duration)];
        notes(0, pcm, 0, samples(Math.min(INTRO_MS, duration)));
        notes(seriesId, pcm, samples(INTRO_MS), pcm.length);
        System.arraycopy(pcm, samples(recapFrom(seriesId)), pcm, samples(recapTo(seriesId)), samples(RECAP_MS));
        return pcm;
    }

    private static int samples(int ms) {
        return (int) ((long) ms * Fingerprint.RATE / 1000);
    }

    /** Fills pcm[from, to) with notes of three random partials, 120-400 ms each, seeded by seed. */
    private static void notes(long seed, short[] pcm, int from, int to) {
        Random random = new Random(seed);
        double[] freq = new double[3];
        double[] amp = new double[3];
        for (int pos = from; pos < to; ) {
            int length = samples(120 + random.nextInt(280));
            for (int k = 0; k < 3; k++) {
                freq[k] = 2 * Math.PI * (200 + random.nextInt(3200)) / Fingerprint.RATE;
                amp[k] = 0.3 + random.nextDouble();
            }
            for (int i = 0; i < length && pos + i < to; i++) {
                double v = 0;
                for (int k = 0; k < 3; k++) {
                    v += amp[k] * Math.sin(freq[k] * i);
                }
                pcm[pos + i] = (short) (v * 3000 * Math.min(1, Math.min(i, length - i) / 80.0));
            }
            pos += length;
        }
    }

    private static synchronized int[] fingerprint(int seriesId) {
        int[] frames = fingerprints.get(seriesId);
        if (frames == null) {
            frames = Fingerprint.of(seriesAudio(seriesId), Fingerprint.RATE);
            fingerprints.put(seriesId, frames);
        }
        return frames;
    }

    private static Map<Integer, int[]> allFingerprints() {
        Map<Integer, int[]> db = new LinkedHashMap<>();
        for (JsonElement s : data().getAsJsonObject("rpc").getAsJsonArray("series")) {
            int id = s.getAsJsonObject().get("id").getAsInt();
            db.put(id, fingerprint(id));
        }
        return db;
    }

    private static byte[] datFile(int seriesId) {
        Map<Integer, int[]> db = new LinkedHashMap<>();
        db.put(seriesId, fingerprint(seriesId));
        return Fingerprint.writeDb(db);
    }

    /**
     * The overlap file of a series: the jingle it shares with every other series, and its recap
     * both ways with itself.
     */
    private static byte[] overlapFile(int seriesId) {
        JsonObject results = new JsonObject();
        for (JsonElement s : data().getAsJsonObject("rpc").getAsJsonArray("series")) {
            int other = s.getAsJsonObject().get("id").getAsInt();
            if (other != seriesId) {
                results.add(String.valueOf(other), ranges(0, 0, Math.min(INTRO_MS, durationMs(other))));
            }
        }
        JsonArray recap = ranges(recapFrom(seriesId), recapTo(seriesId), RECAP_MS);
        recap.addAll(ranges(recapTo(seriesId), recapFrom(seriesId), RECAP_MS));
        results.add(String.valueOf(seriesId), recap);
        JsonObject map = new JsonObject();
        map.addProperty("id", seriesId);
        map.add("results", results);
        return map.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonArray ranges(int origStart, int overlapStart, int length) {
        JsonObject range = new JsonObject();
        range.addProperty("orig_start", origStart);
        range.addProperty("orig_end", origStart + length);
        range.addProperty("overlap_start", overlapStart);
        range.addProperty("overlap_end", overlapStart + length);
        JsonArray array = new JsonArray();
        array.add(range);
        return array;
    }

    private static String adler32(byte[] bytes) {
        Adler32 adler = new Adler32();
        adler.update(bytes, 0, bytes.length);
        return Long.toHexString(adler.getValue());
    }

    /** Multipart "request" (fingerprint, or a WAV file) and "Username": the series and shift heard. */
    private static void sampleIdAndShift(HttpExchange ex, byte[] body) throws IOException {
        byte[] request = part(ex, body, "request");
        JsonObject answer = new JsonObject();
        if (request == null || part(ex, body, "Username") == null) {
            answer.addProperty("Type", "Error");
            answer.addProperty("Message", "request and Username are required");
        } else {
            int[] query;
            if (request.length > 44 && new String(request, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")) {
                int rate = ByteBuffer.wrap(request, 24, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                query = Fingerprint.of(Fingerprint.samples(request, 44, (request.length - 44) & ~1), rate);
            } else {
                query = Fingerprint.decode(request);
            }
            int[] found = Fingerprint.search(allFingerprints(), query);
            JsonObject result = new JsonObject();
            result.addProperty("ExternalId", found[0]);
            result.addProperty("Shift", found[1]);
            if (found[0] != -1) {
                result.addProperty("Description", series(found[0]).get("name").getAsString());
                answer.addProperty("JSON_URL", BASE_URL + "files/" + found[0] + ".json");
            }
            answer.addProperty("Type", "Result");
            answer.add("Result", result);
            answer.addProperty("DelayRate", 1);
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }

    /** getfdb.php?sample_hash=&time=: a newer database when the client's hash differs. */
    private static void fdb(HttpExchange ex, byte[] body) throws IOException {
        String hash = query(ex.getRequestURI(), "sample_hash");
        int id = fdbSeries();
        JsonObject answer = new JsonObject();
        boolean newer = !adler32(datFile(id)).equals(hash);
        answer.addProperty("result", newer);
        if (newer) {
            answer.addProperty("DAT_URL", BASE_URL + "files/" + id + ".dat");
            answer.addProperty("JSON_URL", BASE_URL + "files/" + id + ".json");
        }
        StubServer.send(ex, 200, "application/json", answer.toString());
    }

    /** files/<id>.dat, files/<id>.json and their .a32 hashes. */
    private static void file(HttpExchange ex, byte[] body) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/fdb/files/".length());
        boolean hash = name.endsWith(".a32");
        if (hash) {
            name = name.substring(0, name.length() - 4);
        }
        int dot = name.lastIndexOf('.');
        byte[] content = null;
        try {
            int id = Integer.parseInt(name.substring(0, Math.max(dot, 0)));
            if (series(id) != null && name.endsWith(".dat")) {
                content = datFile(id);
            } else if (series(id) != null && name.endsWith(".json")) {
                content = overlapFile(id);
            }
        } catch (NumberFormatException ignored) {
        }
        if (content == null) {
            StubServer.send(ex, 404, "text/plain", "no file " + name);
        } else if (hash) {
            StubServer.send(ex, 200, "text/plain", adler32(content));
        } else {
            StubServer.send(ex, 200, name.endsWith(".json") ? "application/json" : "application/octet-stream", content);
        }
    }

    private static String query(URI uri, String name) throws UnsupportedEncodingException {
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
        }
        return "";
    }

    /** The content of the multipart/form-data part with this name, or null. */
    private static byte[] part(HttpExchange ex, byte[] body, String name) {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String delimiter = "--" + type.substring(b + 9).replace("\"", "");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next
                    && text.substring(start, headersEnd).contains("name=\"" + name + "\"")) {
                return Arrays.copyOfRange(body, headersEnd + 4, next);
            }
            start = next + 2;
        }
        return null;
    }
}
