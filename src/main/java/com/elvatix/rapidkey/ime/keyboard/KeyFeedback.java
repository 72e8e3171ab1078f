/*
 * Gives key-press feedback: a short vibration, and a click sound from a SoundPool that is loaded
 * once at construction and replayed on each press.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.elvatix.rapidkey.R;

public class KeyFeedback {

	private Vibrator vibrator;
	private Context context;
	private KeyboardController ime;
	private SoundPool soundPool;
	private int soundId;

	public KeyFeedback(KeyboardController ime) {
		this.ime = ime;
		context = ime.getImeService();
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(context, R.raw.key_press, 1);
	}

	public void vibrate() {
		vibrator = (Vibrator) ime.getImeService()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 30 milliseconds, looking up the vibrator service again on every call.
		vibrator.vibrate(30);
	}

	public void playKeySound() {
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
}
