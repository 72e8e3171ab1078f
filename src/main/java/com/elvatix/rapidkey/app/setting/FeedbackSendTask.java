package com.elvatix.rapidkey.app.setting;

import org.ksoap2.serialization.SoapPrimitive;

/**
 * 异步发送意见反馈内容
 * 
 */
class FeedbackSendTask implements Runnable {

	final FeedbackSubmitListener listener;
	private final String[] keys;
	private final String[] values;
	
	FeedbackSendTask(FeedbackSubmitListener listener, String keys[], String values[]){
		this.listener = listener;
		this.keys = keys;
		this.values = values;
	}
	
	@Override
	public void run() {
		FeedbackResultTask resultTask = new FeedbackResultTask(this, null);
		try {
			// If the call returns its envelope, this cast throws. That and any other failure are
			// caught, leaving the result null, which shows the failure toast.
			SoapPrimitive result = (SoapPrimitive) SoapClient.callService(
					"http://www.service.example/ImeService/services/ErrorInstallImpl",
					"feedback", keys, values);
			resultTask = new FeedbackResultTask(this, result);
		} catch (Exception exception) {
		}
		// 显示反馈信息
		listener.activity.handler.post(resultTask);

	}

}
