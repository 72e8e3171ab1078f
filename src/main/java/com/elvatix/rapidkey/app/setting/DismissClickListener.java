/*
 * Handles the prompt's later button: it only closes the prompt, so no download thread starts and
 * no file is written.
 */
package com.elvatix.rapidkey.app.setting;

import android.content.DialogInterface;

/**
 * 
 * 取消对话框
 */
class DismissClickListener implements DialogInterface.OnClickListener {

	final UpdatePromptHandler prompt;

	DismissClickListener(UpdatePromptHandler prompt) {
		this.prompt = prompt;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

	}

}
