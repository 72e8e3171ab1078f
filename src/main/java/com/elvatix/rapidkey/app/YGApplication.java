/*
 * Application entry point: onCreate initialises SystemUtils, installs CrashHandler with the
 * application context, and queues DictDbInitTask on the shared thread pool.
 */
package com.elvatix.rapidkey.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.elvatix.rapidkey.util.SystemUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class YGApplication extends Application {
	private static String TAG=YGApplication.class.getSimpleName();
	private boolean ready;
	public void setReady(boolean ready) {
		this.ready = ready;
	}

	Context appContext;
	
	private int corePoolSize=3;
	private int maximumPoolSize=5;
	private long keepAliveTime=3;
	private BlockingQueue workQueue=new ArrayBlockingQueue<Runnable>(3);
	private TimeUnit timeUnit=TimeUnit.SECONDS;
	
	/**
	 * 3 core threads, at most 5, and a queue of 3, with extra threads ending after 3 s idle. Once
	 * 3 tasks run and 3 wait, new tasks add threads up to 5; past that, execute throws
	 * RejectedExecutionException.
	 */
	public ThreadPoolExecutor executor=
			new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,timeUnit,workQueue);
	
	public boolean isReady() {
		return this.ready;
	}
	
	@Override
	public void onCreate() {
		appContext=this;
		super.onCreate();
		SystemUtils.instance(appContext);
		CrashHandler handler=CrashHandler.getInstance();
		// Installed before the dictionary task is queued, so a crash in that task reaches the
		// handler.
		handler.install(getApplicationContext());
		Log.d(TAG,"Run YGApplication.");
		executor.execute(new DictDbInitTask(this));
	}
}
