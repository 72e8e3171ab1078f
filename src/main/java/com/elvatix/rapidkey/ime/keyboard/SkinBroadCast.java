/*
 * Handles skin and input-mode broadcasts for the keyboard service. A "message" extra is stored as
 * "skin" in the private "skin" preferences, with 1 as the default if it cannot be read as an int.
 * Either "message" or "ime" makes the service rebuild its input view through onCreateInputView. An
 * intent with neither extra is ignored.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvatix.rapidkey.app.setting.SettingsActivity;
import com.elvatix.rapidkey.ime.service.YGKeyboardService;

/**
 * 皮肤与输入方式变更广播：保存选中的皮肤（"message"）并重建键盘；"ime"只重建键盘。
 */
public class SkinBroadCast extends BroadcastReceiver {
	private final YGKeyboardService service;

	public SkinBroadCast(YGKeyboardService service) {
		this.service = service;
	}

	/** 宇固输入是否启用 */
	public boolean getEnabledFlag() {
		return SettingsActivity.isYeguEnabled(service);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("message")) {
			// commit writes synchronously, so the value is stored before the rebuild below.
			service.getSharedPreferences("skin", Context.MODE_PRIVATE).edit().putInt("skin", intent.getIntExtra("message", 1)).commit();
		}
		if (intent.hasExtra("message") || intent.hasExtra("ime")) {
			service.onCreateInputView();
		}
	}
}
