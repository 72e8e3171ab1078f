/*
 * On click, installs a new VersionListHandler as the page's handler, then runs CheckVersionTask on
 * a new thread. The handler must be set first because the task posts its result to it.
 */
package com.elvatix.rapidkey.app.setting;

import android.view.View;

/**
 * 
 * 检查更新按钮监听器
 */
class CheckUpdateListener implements View.OnClickListener{
    final VersionUpdate versionUpdate;
	CheckUpdateListener(VersionUpdate versionUpdate){
		super();
		this.versionUpdate=versionUpdate;
	}
	@Override
	public void onClick(View v) {
		versionUpdate.handler = new VersionListHandler(this);
		Thread checkThread=new Thread(new CheckVersionTask(this));
		checkThread.start();
	}

}
