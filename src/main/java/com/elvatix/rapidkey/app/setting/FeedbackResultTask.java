/*
 * Posted to the feedback screen's handler after a send. It shows the outcome in a toast and, on
 * success, empties both input fields.
 */
package com.elvatix.rapidkey.app.setting;

import android.widget.Toast;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * 显示反馈意见提交结果
 * 
 */
class FeedbackResultTask implements Runnable {

	final FeedbackSendTask sendTask;
	private final SoapPrimitive result;

	FeedbackResultTask(FeedbackSendTask sendTask, SoapPrimitive result) {
		this.sendTask = sendTask;
		this.result = result;
	}

	@Override
	public void run() {
		// Success needs a non-null reply whose text parses as true, ignoring case. A reply of "1",
		// or no reply at all, counts as failure.
		if (result == null || !Boolean.parseBoolean(result.toString())) {

			Toast.makeText(sendTask.listener.activity.context, "上传失败", Toast.LENGTH_SHORT).show();
		} else {

			Toast.makeText(sendTask.listener.activity.context, "上传成功，感谢您的参与！", Toast.LENGTH_SHORT).show();
			
			sendTask.listener.activity.contentEdit.setText("");
			sendTask.listener.activity.contactEdit.setText("");
		}
	}

}
