/*
 * Delayed step of the long-press letter popup: swaps in the primary letter image and shows the
 * popup, but only while the finger is still down.
 */
package com.elvatix.rapidkey.ime.view;

import android.view.Gravity;
import android.view.View;

class PopupShowTask implements Runnable {

	final SoftKeyboardView view;

	PopupShowTask(SoftKeyboardView view) {
		this.view = view;
	}

	public void run() {
		// touchReleased is set by SoftKeyboardView.onTouch on ACTION_UP, so a finger lifted during
		// the 500 ms delay skips this step.
		if (!view.touchReleased) {
			view.popupImage.setImageResource(view.popupImageMap.get(view.pressedKey.codes[0]));
			int keyHeight = view.pressedKey.height;
			int imageHeight = view.getResources().getDrawable(view.popupImageMap.get(view.pressedKey.codes[0]))
					.getMinimumHeight();
			view.popupWindow.showAtLocation((View) view.getParent(), Gravity.RIGHT, keyHeight / 4,
					-2 * keyHeight - imageHeight);
		}

	}
}
