/*
 * Builds paths under the app's external cache directory: a fixed picture file, a per-project
 * folder and an audio-search folder, creating folders when needed.
 */
package com.lorveren.secondscreen.utils;

import com.lorveren.secondscreen.Injector;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtils {

    private static final String IMAGE_FILE_NAME = "twitter_picture.jpg";

	public static File getImageFile() {
		return new File(Injector.APP_CONTEXT().getExternalCacheDir(), IMAGE_FILE_NAME);
	}

	public static File getProjectFilesDir(int id) throws FileNotFoundException {
		File dir = new File(Injector.APP_CONTEXT().getExternalCacheDir() + "/" + id);
		// Missing folders are created with their parents; if the folder neither exists nor can be
		// created, FileNotFoundException is thrown.
		if (!(dir.exists() || dir.mkdirs())) {
			throw new FileNotFoundException();
		}
		return dir;
	}

    private static final String AUDIO_SEARCH_CACHE_DIR = "search";

	public static String getAudioSearchCache() {
		return getAudioSearchCacheFile().toString();
	}

	public static File getAudioSearchCacheFile() {
		File extDir = Injector.APP_CONTEXT().getExternalCacheDir();
		// If the external cache is unavailable or the search folder can't be created, the picture
		// file path is returned instead of a folder.
		if (extDir != null) {
			File file = new File(extDir.toString() + "/" + AUDIO_SEARCH_CACHE_DIR);
			if (file.exists() || file.mkdirs()) {
				return file;
			} else {
				return new File(Injector.APP_CONTEXT().getExternalCacheDir(), IMAGE_FILE_NAME);
			}
		} else {
			return new File(Injector.APP_CONTEXT().getExternalCacheDir(), IMAGE_FILE_NAME);
		}
	}

    public static String getFileName(String url) {
        // Returns the text after the last '/'. It returns the whole string when there is no slash
        // and "" when the string ends with one; for example, "a/b/c.mp3" gives "c.mp3".
        return url.substring(url.lastIndexOf('/') + 1, url.length());
    }
}
