/*
 * Runs on the thread that created it. It reads the update service's reply as a JSON array, takes
 * the version and download URL from the first object, and compares them with the service's
 * installed versionName. If the remote version is newer, it starts an ApkDownloader and sends an
 * empty message to that downloader's promptHandler. Any failure, such as a null versionName or
 * malformed JSON, is printed and otherwise ignored.
 */
package com.elvatix.rapidkey.ime.service;

import android.os.Handler;
import android.os.Message;

import com.elvatix.rapidkey.app.setting.ApkDownloader;
import com.elvatix.rapidkey.app.setting.VersionUpdate;

import org.json.JSONArray;
import org.json.JSONObject;

	class UpdateResultHandler extends Handler {
		final YGKeyboardService service;

		UpdateResultHandler(YGKeyboardService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(android.os.Message message) {
			try {
				if ((message == null) || (message.obj == null))
					return;
				String result = message.obj.toString();
				JSONObject versionInfo = (JSONObject) new JSONArray(result)
						.get(0);
				String updateUrl = versionInfo.getString("versionUrl");
				String newVersion = versionInfo.getString("version");
				// compare the major digit first, then the rest part by part
				if (Integer.parseInt(newVersion.substring(1, 2)) == Integer
						.parseInt(service.versionName
								.substring(0, 1))) {
					// The remote string has one leading character before its major digit, so
					// substring(3) skips that character, the digit and the separator. For example,
					// remote "V1.2.5" against local "1.2.3" compares "2.5" with "2.3".
					if (VersionUpdate.compareVersions(newVersion.substring(3),
							service.versionName.substring(2)) > 0) {
						ApkDownloader downloader = new ApkDownloader(
								service.appContext, updateUrl);
						android.os.Message promptMessage = downloader.promptHandler
								.obtainMessage();
						downloader.promptHandler.sendMessage(promptMessage);
					}
				} else if (Integer.parseInt(newVersion.substring(1, 2)) > Integer
						.parseInt(service.versionName
								.substring(0, 1))) {
					// A higher remote major digit prompts whatever the remaining parts are. A
					// lower one does nothing. Only one character is read as the major version.
					ApkDownloader downloader = new ApkDownloader(
							service.appContext, updateUrl);
					android.os.Message promptMessage = downloader.promptHandler
							.obtainMessage();
					downloader.promptHandler.sendMessage(promptMessage);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}
