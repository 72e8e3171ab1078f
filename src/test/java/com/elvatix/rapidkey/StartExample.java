package com.elvatix.rapidkey;


import com.elvatix.rapidkey.app.YGMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the app. Binds the input method to a text field as Android does,
 * opens the launcher, then presses the keys of -Dkeys (letters, or key codes in brackets such as
 * [32] for space) and prints the candidate bar and the field after each.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        ImeHarness ime = new ImeHarness();
        // The user has enabled the input method and it runs: the launcher shows its tabs.
        ImeHarness.setImeStatus(2);
        YGMainActivity main = Robolectric.buildActivity(YGMainActivity.class).setup().get();
        System.out.println("launcher: main tabs, showing " + main.getTabHost().getCurrentTabTag());
        String keys = System.getProperty("keys", "wo[32]");
        for (int i = 0; i < keys.length(); i++) {
            String key = String.valueOf(keys.charAt(i));
            if (keys.charAt(i) == '[') {
                key = keys.substring(i + 1, keys.indexOf(']', i));
                ime.press(Integer.parseInt(key));
                i = keys.indexOf(']', i);
            } else {
                ime.press(keys.charAt(i));
            }
            System.out.println("key " + key + "  bar " + ime.candidates() + "  field \"" + ime.text() + "\"");
        }
    }
}
