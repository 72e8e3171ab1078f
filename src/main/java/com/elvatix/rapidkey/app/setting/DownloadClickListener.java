/*
 * Each row button click builds a new ApkDownloader from the versionUrl the adapter stored in the
 * button tag. It then sends an empty message so the prompt handler shows the confirm dialog.
 */
package com.elvatix.rapidkey.app.setting;

import android.os.Message;
import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final VersionListAdapter adapter;
	DownloadClickListener(VersionListAdapter adapter) {
      super();
      this.adapter=adapter;
    }
	@Override
	public void onClick(View v) {
		ApkDownloader downloader = new ApkDownloader(adapter.context,v.getTag().toString());
		Message msg = downloader.promptHandler.obtainMessage();
		downloader.promptHandler.sendMessage(msg);
	}
}
