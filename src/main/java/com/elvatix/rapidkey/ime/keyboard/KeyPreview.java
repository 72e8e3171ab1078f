/*
 * Shows an untouchable popup with the pressed key's label over the key, as wide as the key. It is
 * two key heights tall in portrait and one and a half in landscape. A repeat press moves and
 * resizes the same popup instead of opening another, and dismiss hides it.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.Keyboard;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvatix.rapidkey.R;

/**
 * 按键放大提示：按下字母键时在键上方显示放大的字母
 */
public class KeyPreview {
	private final PopupWindow popup;
	private final TextView letter;

	public KeyPreview(Context context) {
		letter = new TextView(context);
		letter.setGravity(Gravity.CENTER);
		letter.setTextColor(Color.WHITE);
		letter.setBackgroundResource(R.drawable.popup_image);
		popup = new PopupWindow(letter);
		popup.setTouchable(false);
		popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
	}

	/** 竖屏：两倍键高的提示框 */
	public void show(View keyboardView, Keyboard.Key key) {
		// A key height of 80 gives a box 160 px tall.
		showAbove(keyboardView, key, key.height * 2);
	}

	/** 横屏：行高较小，提示框为一倍半键高 */
	public void showLandscape(View keyboardView, Keyboard.Key key) {
		// Integer math multiplies first, so a key height of 81 gives 243 / 2 = 121.
		showAbove(keyboardView, key, key.height * 3 / 2);
	}

	public void dismiss() {
		popup.dismiss();
	}

	private void showAbove(View keyboardView, Keyboard.Key key, int height) {
		letter.setText(key.label);
		// The text size is half the box height, in pixels.
		letter.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 2f);
		popup.setWidth(key.width);
		popup.setHeight(height);
		int[] origin = new int[2];
		keyboardView.getLocationInWindow(origin);
		int x = origin[0] + key.x;
		// The box's bottom lines up with the key's bottom and the box grows upward; with key.y
		// 200, key height 80 and box 160, y is origin + 120.
		int y = origin[1] + key.y + key.height - height;
		// An open popup is moved and resized in place rather than shown a second time.
		if (popup.isShowing()) {
			popup.update(x, y, key.width, height);
		} else {
			popup.showAtLocation(keyboardView, Gravity.NO_GRAVITY, x, y);
		}
	}
}
