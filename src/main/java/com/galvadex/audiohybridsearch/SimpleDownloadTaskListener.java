/*
 * Listener whose four download-task callbacks all ignore their state, usable where a
 * DownloadTaskListener is required but no reaction is wanted, or as a base overriding only some
 * callbacks.
 */
package com.galvadex.audiohybridsearch;

import com.galvadex.downloadtask.DownloadTaskListener;
import com.galvadex.downloadtask.DownloadTaskState;

public class SimpleDownloadTaskListener implements DownloadTaskListener {

	@Override
	public void onDownloadTaskComplete(DownloadTaskState state) {
		//do nothing
	}

	@Override
	public void onDownloadTaskError(DownloadTaskState state) {
		//do nothing
	}

	@Override
	public void onProgressUpdate(DownloadTaskState state) {
		//do nothing
	}

	@Override
	public void onDownloadTaskCancel(DownloadTaskState state) {
		//do nothing
	}

}
