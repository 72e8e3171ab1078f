/*
 * Runnable that opens the YEGU_DICT dictionary database connection and then marks the application
 * ready, so readiness is set only after getDictDB returns.
 */
package com.elvatix.rapidkey.app;

import com.elvatix.rapidkey.util.DBConnManager;
import com.elvatix.rapidkey.util.DBConnManager.DictDBType;

/**
 * 在后台初始化词库连接
 */
class DictDbInitTask implements Runnable {

	final YGApplication application;

	DictDbInitTask(YGApplication application) {

		this.application = application;
	}

	@Override
	public void run() {
		// 初始化词库连接
		DBConnManager.getDictDB(application.appContext, DictDBType.YEGU_DICT);
		application.setReady(true);
	}

}
