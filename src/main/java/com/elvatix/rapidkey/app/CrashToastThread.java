/*
 * Shows the crash toast from a new thread, which must prepare and loop its own Looper for Toast to
 * display.
 */
package com.elvatix.rapidkey.app;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {
	final CrashHandler handler;
	CrashToastThread(CrashHandler handler){
		this.handler=handler;
	}
	@Override
	public void run() {
		Looper.prepare();
		Toast.makeText(handler.context, "程序出现异常，即将推出。",Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
