package com.elvatix.rapidkey.ime.keyboard;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.inputmethodservice.Keyboard;

import com.elvatix.rapidkey.R;
import com.elvatix.rapidkey.util.SystemUtils;

public class SizedKey extends Keyboard.Key {

	public SizedKey(Resources res, Keyboard.Row parent, int x, int y, XmlResourceParser parser) {
		super(res, parent, x, y, parser);

		captureKeySize(res);
		applyRightEnhance(res);
	}

	/**
	 * In portrait mode, record the width/height of the 'q' key as the base
	 * key size, once.
	 */
	private void captureKeySize(Resources res) {
		// Code 113 is 'q'. Its size becomes the shared base key size once per process, and only
		// from a portrait layout.
		if (codes[0] == 113 && !SystemUtils.isHorizontal(res) && KeyboardConfig.keyWidth == 0) {
			KeyboardConfig.keyWidth = this.width;
			KeyboardConfig.keyHeight = this.height;
		}
	}

	/**
	 * In portrait mode, widen the keys listed in right_enhance to the screen
	 * width left over after five base keys.
	 */
	private void applyRightEnhance(Resources res) {
		if (!SystemUtils.isHorizontal(res)) {
			int[] enhanceKeys = res.getIntArray(R.array.right_enhance);
			for (int i = 0; i < enhanceKeys.length; i++) {
				if (codes[0] == enhanceKeys[i]) {
					// The widened key takes what five base keys leave. For example, 1080 - 108*5 =
					// 540. If 'q' has not been parsed yet, keyWidth is still 0 and the key spans
					// the whole screen.
					this.width = SystemUtils.width_screen - KeyboardConfig.keyWidth * 5;
					KeyboardConfig.specialKeyWidth = this.width;
				}
			}
		}
	}
}
