/*
 * Contract for starting an AsyncTask with the given arguments.
 */
package com.elvatix.rapidkey.ime.qrcode;

import android.os.AsyncTask;

public interface TaskRunner {
	void runTask(AsyncTask asyncTask, Object... paramVarArgs);
}
