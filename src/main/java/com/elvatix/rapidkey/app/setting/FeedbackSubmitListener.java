/*
 * Handles the feedback submit button. Both fields must be non-empty and the network reachable;
 * then the message and contact are sent on a new background thread. Each failed check shows a
 * toast instead.
 */
package com.elvatix.rapidkey.app.setting;

import android.view.View;
import android.widget.Toast;

import com.elvatix.rapidkey.util.NetworkDetector;

/**
 * 反馈意见提交事件监听
 * 
 */
class FeedbackSubmitListener implements View.OnClickListener{

	final ReturnBackActivity activity;

	FeedbackSubmitListener(ReturnBackActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		String content = activity.contentEdit.getText().toString();
		String contact = activity.contactEdit.getText().toString();

		// Only exactly empty strings are rejected, so a field holding only spaces passes.
		if (!content.equals("") && !contact.equals("")) {

			if (NetworkDetector.detect(activity.context)) {
				// These become the SOAP parameter names, paired by index with values.
				String keys[] = { "message", "contact" };
				String values[] = { content, contact };

				try {
					new Thread(new FeedbackSendTask(this, keys, values)).start();
				} catch (Exception exception) {
				}

			} else {
				Toast.makeText(activity.context, "网络连接失败，请检查您的网络连接...", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity.context, "内容或联系人不能为空", Toast.LENGTH_SHORT).show();
		}
	}

}
