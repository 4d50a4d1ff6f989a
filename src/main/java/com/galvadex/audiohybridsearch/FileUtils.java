/*
 * Loads a saved overlap map from a one-line JSON file through OverlapMapDeserializer, computes
 * Adler-32 checksums of files, decides whether a stored overlap file still matches its server
 * copy, and writes raw PCM bytes to external storage. isOverlapFileOutdated fetches the remote
 * ".a32" hash with Utils.doGet and compares it with the hex string from calculateAdler32 for the
 * local file named after the search result's external id. Read failures are printed and turned
 * into default results; only writePcm throws its IOException to the caller.
 */
package com.galvadex.audiohybridsearch;

import android.os.Environment;
import android.util.Log;

import com.galvadex.audiohybridsearch.model.BaseAnswer;
import com.galvadex.audiohybridsearch.model.Overlap;
import com.galvadex.audiohybridsearch.model.OverlapMap;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;

public class FileUtils {

	/**
	 * Only the first line of the file is parsed, so the JSON must sit on one line. On IOException,
	 * an empty file or JSON that does not parse, the empty map carrying searchRequestId is
	 * returned; after a successful parse the id comes from the JSON "id" field instead.
	 */
	public static OverlapMap loadOverlapMap(int searchRequestId, String filename) {
		OverlapMap result = new OverlapMap(searchRequestId, new LinkedList<Overlap>());
		File file = new File(filename);
		try {
			FileReader fr = new FileReader(file);
			try {
				BufferedReader br = new BufferedReader(fr, 8912);
				String resultString = br.readLine();
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(OverlapMap.class, new OverlapMapDeserializer())
						.create();
				OverlapMap parsed = gson.fromJson(resultString, OverlapMap.class);
				if (parsed != null)
					result = parsed;
			} finally {
				fr.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the checksum as lowercase hex, or "" when the file cannot be opened or read.
	 */
	public static String calculateAdler32(String fileName) {
		String result = "";
		try {
			CheckedInputStream cis = new CheckedInputStream(new FileInputStream(fileName), new Adler32());
			try {
		        byte[] tempBuf = new byte[128];
			    // Reading to end of stream is what feeds every byte into the Adler32; the buffer
			    // contents themselves are discarded.
			    while (cis.read(tempBuf) >= 0)
			    	;
			    long checksum = cis.getChecksum().getValue();
			    // toHexString drops leading zeros, so a checksum of 0x0001ABCD becomes "1abcd";
			    // the remote hash matches only if it is written the same way.
			    result = Long.toHexString(checksum);
			} finally {
				cis.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static boolean isOverlapFileOutdated(BaseAnswer answer, String dataDirectory) {
		// Starts as true, so a missing local file or a hash mismatch both count as outdated.
		boolean outdated = true;
		// With no overlap URL there is nothing to compare against, so the file is treated as
		// current.
		if (answer.getOverlapFileUrl() == null || answer.getOverlapFileUrl().length() == 0) {
			return false;
		}
		try {
			// check overlap hash at server
			URL url = new URL(answer.getOverlapFileUrl() + ".a32");
			String remoteHash = Utils.doGet(url);
			String localFileName = dataDirectory + "/" + answer.getSearchResult().getExternalId() + ".json";
			File file = new File(localFileName);
			if (file.exists()) {
				String localHash = calculateAdler32(localFileName);
				if (remoteHash.equals(localHash)) { 
					outdated = false;
				}
			}
		} catch (MalformedURLException e) {
			Log.d("a32hash","wrong url");
			e.printStackTrace();
			// A malformed URL cannot be checked, so the local copy is kept rather than refreshed.
			outdated = false;
		}
		return outdated;
	}

	public static void writePcm(byte[] bytes) throws IOException {
		String filename = Environment.getExternalStorageDirectory().getPath() + "/audiosearch/record" + System.currentTimeMillis() + ".pcm";
		File outfile = new File(filename);
		// Creates the audiosearch directory first, otherwise opening the output stream fails when
		// it does not yet exist.
		outfile.getParentFile().mkdirs();
		FileOutputStream fos = new FileOutputStream(outfile);
		try {
			fos.write(bytes);
			fos.flush();
		} finally {
			fos.close();
		}
		Log.d(FileUtils.class.getName(), "pcm " + filename + " is ready");
	}

}
