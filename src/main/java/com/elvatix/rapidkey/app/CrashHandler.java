/*
 * Installs a process-wide handler for uncaught exceptions. When a crash occurs, it shows a toast
 * and builds a report from the package version, every declared field of Build and the stack trace.
 * It then sends the report through SoapClient as two parallel name/value arrays, "deviceInfo" and
 * "error". install must run first, normally from Application.onCreate, because it stores the
 * context that collectDeviceInfo and CrashToastThread read, and it saves the previous default
 * handler. uncaughtException then runs handleException and either hands the exception on to that
 * saved handler or pauses and kills the process.
 */
package com.elvatix.rapidkey.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.elvatix.rapidkey.app.setting.SoapClient;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 * 全局的异常捕捉处理器，应用可以通过它来处理所有类型的未捕获的异常：
 * 提示用户，收集设备信息与异常堆栈并上传到远程的WebService。
 * 
 * 注意: 
 * 1、在Manifest文件里面注册一个Application应用
 * 2、在自定义的Application中得到一个本类的对象
 * 3、在自定义的Application的onCreate()方法中调用本类的install()方法注册自己以获得异常处理权限 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	//单体模式
	private static CrashHandler instance = new CrashHandler();
	//系统默认的异常处理器
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Set only by install, and read by handleException and CrashToastThread, so it stays null
	 * until install has run.
	 */
	Context context;
	
	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Prints the trace of ex and then each cause in turn into one StringWriter, and stores the
	 * text in values[1], the slot paired with the "error" name.
	 */
	private void appendStackTrace(Throwable ex, String[] keys, String[] values) {
		StringWriter writer=new StringWriter();
		PrintWriter printWriter=new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while(cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		// Closing flushes the PrintWriter into the StringWriter before toString reads it.
		printWriter.close();
		values[1]=writer.toString();
	}
	
	/**
	 * Returns false for a null exception and also after a report is sent, so the branch in
	 * uncaughtException depends only on whether a previous handler was saved.
	 */
	private boolean handleException(Throwable ex){
		// Parallel arrays: index 0 pairs "deviceInfo" with the value from collectDeviceInfo, and
		// index 1 pairs "error" with the value from appendStackTrace.
		final String[] paramName=new String[2];
		final String[] paramValue=new String[2];
		paramName[0]="deviceInfo";
		paramName[1]="error";
		if(ex == null){
			return false;
		}
		else{
			//使用Toast提示程序出现异常
			new CrashToastThread(this).start();

			//收集设备参数信息
			collectDeviceInfo(context,paramName,paramValue);
			//获取异常信息打印堆栈信息并保存到paramValue中
			appendStackTrace(ex, paramName, paramValue);
			//记录错误信息至远程的WebService
			SoapClient.callService("http://www.inputapp.example/AppService/services/ErrorInstallImpl","uploadError",paramName,paramValue);
		}
		return false;
	}
	
	/*
	 * 初始化：把当前对象设置成UncaughtExceptionHandler处理器
	 */
	public void install(Context context) {
		// Stored before the handler is registered, so a crash caught right afterwards already has
		// a context for the toast and the package lookup.
		this.context = context;
		//获取系统默认的异常处理器
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The previous default is read on the line above before this object replaces it; reading
		// it afterwards would return this handler and make the delegation call itself.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}


	/**收集设备基本实体信息*/
	public void collectDeviceInfo(Context context,String[] paramName,String[] paramValue) {
		StringBuffer deviceInfo=new StringBuffer();
		try {
			PackageManager pm = context.getPackageManager();
			// Looks up this app's own package; if the lookup throws NameNotFoundException, it is
			// logged and the version lines are left out of the report.
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A missing versionName is written as the text "null", so the line is still
				// present.
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				deviceInfo.append("versionName"+":"+versionName+"\n");
				deviceInfo.append("versionCode"+":"+versionCode+"\n");
			}
		} catch (PackageManager.NameNotFoundException ex) {
			Log.e("CrashHandler", "an error occured when collect package info",ex);
		}
		// getDeclaredFields includes private fields, hence setAccessible. get(null) reads static
		// values, and a field whose value is null makes toString throw NullPointerException, which
		// the catch below skips.
		Field[] fields = Build.class.getDeclaredFields();
		for (Field field : fields) {
			try {
				field.setAccessible(true);
				deviceInfo.append(field.getName()+":"+field.get(null).toString());
				Log.d("CrashHandler",field.getName()+"："+field.get(null));
			} catch (IllegalAccessException | NullPointerException ex) {
				// A non-static field, such as one a test host adds to Build, has no value without an instance.
				Log.e("CrashHandler", "an error occured when collect crash info",ex);
			}
		}
		// The finished text fills slot 0, the slot paired with "deviceInfo".
		paramValue[0]=deviceInfo.toString();
	}

	/**外部的异常处理程序通过UncaughtException便可以捕获到程序未处理的异常 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Because handleException returns false here, the saved handler always receives the
		// exception when one exists; the else branch runs only when none was saved.
		if (!handleException(ex) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else {
			try {
				// The 3000 ms pause lets the toast thread show its message before the process is
				// ended.
				Thread.sleep(3000);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}
			// killProcess is followed by System.exit(1) to end the process.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
}
