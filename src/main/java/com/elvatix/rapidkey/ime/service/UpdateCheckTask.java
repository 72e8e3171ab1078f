/*
 * Runs on a worker thread: it calls the SOAP method "apkRelease" with the paired key and value
 * arrays, then puts whatever comes back into the given Message and sends it to that Message's
 * handler.
 */
package com.elvatix.rapidkey.ime.service;

import android.os.Message;

import com.elvatix.rapidkey.app.setting.SoapClient;

	class UpdateCheckTask implements Runnable {
		private final String[] keys;
		private final String[] values;
		private final android.os.Message message;
		final YGKeyboardService service;

		UpdateCheckTask(YGKeyboardService service,
				String[] keys, String[] values,
				Message message) {
			this.service = service;
			this.keys = keys;
			this.values = values;
			this.message = message;
		}

		@Override
		public void run() {
			Object result;
			String serviceUrl = "https://update.example/YGService/services/ApkReleaseImpl?wsdl";

			String methodName = "apkRelease";

			result = SoapClient.callService(serviceUrl,
					methodName, this.keys, this.values);
			this.message.obj = result;
			// The Message was obtained from the target handler, so this delivers the result on
			// that handler's thread rather than on this worker thread.
			this.message.sendToTarget();
		}
	}
