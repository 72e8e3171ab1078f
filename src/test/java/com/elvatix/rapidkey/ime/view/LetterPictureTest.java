/*
 * Long-presses the first key of the keyboard that ImeHarness builds, then checks which drawable
 * the popup shows at once and which it shows after 600 ms of main-looper time.
 */
package com.elvatix.rapidkey.ime.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.Keyboard;
import android.os.Looper;

import com.elvatix.rapidkey.ImeHarness;
import com.elvatix.rapidkey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** A long press on a Yegu letter shows its pictures: the alternate one, then the primary one while held. */
@RunWith(RobolectricTestRunner.class)
public class LetterPictureTest {

    @Test
    public void longPressOnALetterShowsItsPictures() throws Exception {
        SoftKeyboardView view = new ImeHarness().keyboard().getKeyboardView();
        // Key 0 is taken to be the q key, the one whose pictures are pop_q1 and pop_q.
        Keyboard.Key q = view.getKeyboard().getKeys().get(0);
        // A return of true means the view handled the long press itself.
        assertTrue(view.onLongPress(q));
        assertTrue(view.popupWindow.isShowing());
        assertEquals(R.drawable.pop_q1, shadowOf(view.popupImage.getDrawable()).getCreatedFromResId());
        // idleFor moves the main looper's clock ahead by 600 ms, which runs the delayed switch, so
        // that delay must be no longer than 600 ms for the test to pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(R.drawable.pop_q, shadowOf(view.popupImage.getDrawable()).getCreatedFromResId());
    }
}
