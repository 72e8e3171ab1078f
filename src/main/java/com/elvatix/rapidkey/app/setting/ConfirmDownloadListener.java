/*
 * Handles the prompt's confirm button: starts the download, which shows the progress dialog and
 * launches a DownloadThread, then closes the prompt.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.DialogInterface;

/**
 * 
 * 确认下载
 */
class ConfirmDownloadListener implements DialogInterface.OnClickListener {

	final UpdatePromptHandler prompt;

	ConfirmDownloadListener(UpdatePromptHandler prompt) {
		this.prompt = prompt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		prompt.downloader.startDownload();
		dialog.dismiss();
	}

}
