/*
 * Runs on the UI thread with the service reply from CheckVersionTask; the page parses the reply's
 * string form into version maps. An empty result hides the list and shows the empty view.
 * Otherwise the list is shown with a new adapter over the parsed maps, replacing any earlier one.
 */
package com.elvatix.rapidkey.app.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;
import java.util.Map;

// 构造数据，绑定数据
class VersionListHandler extends Handler {
	final CheckUpdateListener listener;
	VersionListHandler(CheckUpdateListener listener) {
	super();
	this.listener=listener;
	}
	@Override
	public void handleMessage(Message msg) {
		String result = msg.obj.toString();
		List<Map<String, Object>> contentList = listener.versionUpdate.parseVersions(result);
		
		if (contentList.size() <= 0) {
			
				listener.versionUpdate.versionList.setVisibility(View.GONE);
				listener.versionUpdate.emptyView.setVisibility(View.VISIBLE);
		} else {
			listener.versionUpdate.versionList.setVisibility(View.VISIBLE);
			listener.versionUpdate.emptyView.setVisibility(View.GONE);
			listener.versionUpdate.versionAdapter = new VersionListAdapter(listener.versionUpdate.context,contentList);
			listener.versionUpdate.versionList.setAdapter(listener.versionUpdate.versionAdapter);
		}
	}
}
