/*
 * Queries the update service on a worker thread, sending the current version as the single
 * curVersion parameter. With a network connection, the service result is wrapped in a Message and
 * posted to the handler that CheckUpdateListener just set. Without a connection, a toast is shown
 * instead.
 */
package com.elvatix.rapidkey.app.setting;

import android.os.Message;
import android.widget.Toast;

import com.elvatix.rapidkey.util.NetworkDetector;

class CheckVersionTask implements Runnable {
	final CheckUpdateListener listener;
	CheckVersionTask(CheckUpdateListener listener) {
	 super();
	 this.listener=listener;      
	}
	@Override
	public void run() {
		// SOAP服务的URL
		String url = "https://update-server.example/AppService/services/ApkReleaseImpl";
		// 服务中的方法名
		String methodName = "apkRelease";
		String paramName[] = { "curVersion" };
		String value[] = { listener.versionUpdate.currentVersion };
		Object result = null;
		boolean net = NetworkDetector.detect(listener.versionUpdate.context);
		if (net) {
			result = SoapClient.callService(url, methodName,
					paramName, value);
			//将返回的服务器端的信息存到Message对象中
			Message message = new Message();
			message.obj = result; // 消息
			listener.versionUpdate.handler.sendMessage(message);
		} else {
			// The toast is posted to the UI thread because this code runs on a worker thread.
			listener.versionUpdate.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(listener.versionUpdate.context, "当前网络未连接，请检查您的网络连接",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
