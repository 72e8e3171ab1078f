/*
 * Runnable that sends the given parallel key and value arrays to the web service's uploadInstall
 * operation through SoapClient, meant to run off the UI thread.
 */
package com.elvatix.rapidkey.app;

import com.elvatix.rapidkey.app.setting.SoapClient;

class UploadInstallTask implements Runnable {
	final GuideActivity activity;
	private final String[] values;
	private final String[] keys;
	UploadInstallTask(GuideActivity activity,String[] keys,String[] values){
		this.activity=activity;
		this.keys=keys;
		this.values=values;
	}
	@Override
	public void run() {
		SoapClient.callService("http://www.inputapp.example/AppService/services/ErrorInstallImpl","uploadInstall",keys,values);
	}
}
