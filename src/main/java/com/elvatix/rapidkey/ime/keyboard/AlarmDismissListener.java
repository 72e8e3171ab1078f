/*
 * Handles the alarm dialog's button and its cancel in one way: the activity's player stops and the
 * activity finishes.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.DialogInterface;

/**
 * 闹钟对话框的确定按钮或返回键：停止铃声并关闭界面
 */
class AlarmDismissListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	final AlarmActivity activity;

	AlarmDismissListener(AlarmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.player.stop();
		activity.finish();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// The cancel path reuses onClick, and onClick ignores which, so the constant passed here
		// has no effect.
		onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
