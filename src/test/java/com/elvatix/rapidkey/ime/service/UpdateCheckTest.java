/*
 * Tests the update check run by the input method service. Building an ImeHarness starts input,
 * which leads to a request recorded by the StandIn rule and to a dialog titled with the update
 * question. The second test calls UpdateResultHandler directly with JSON release lists and
 * compares their versions against "1.2".
 */
package com.elvatix.rapidkey.ime.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Message;
import android.view.inputmethod.EditorInfo;

import com.elvatix.rapidkey.ImeHarness;
import com.elvatix.rapidkey.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The keyboard's daily update check, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    /**
     * The rule runs for each test, and its records() are checked for the request that the check
     * made.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /** The latest update prompt shown, or null. */
    private static AlertDialog prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt is recognised by its title, so any other alert dialog gives null.
        // String.valueOf keeps a null title from throwing.
        return dialog != null && "版本有更新，确认下载该软件吗？".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    @Test
    public void firstInputOfTheDayPromptsForANewerReleaseAndTheNextAsksNothing() throws Exception {
        ImeHarness ime = new ImeHarness();
        // The prompt does not appear within the constructor, so the test waits on the condition
        // instead of reading it at once.
        StandIn.await(() -> prompt() != null);
        AlertDialog prompt = prompt();
        assertTrue(prompt.isShowing());
        // The records must contain the entry for the release query, which shows that the check
        // reached the service.
        assertTrue(standIn.records().contains("apkRelease https"));
        prompt.dismiss();
        ime.inputMethod.startInput(ime.field.onCreateInputConnection(new EditorInfo()), new EditorInfo());
        // The pause gives any second check time to return before the looper is idled.
        Thread.sleep(500);
        ImeHarness.idle();
        // The latest alert is still the dismissed one, so the second input of the day showed no
        // new prompt.
        assertSame(prompt, prompt());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void promptsOnlyForAHigherMajorOrAHigherMinorOfTheSameMajor() throws Exception {
        ImeHarness ime = new ImeHarness();
        StandIn.await(() -> prompt() != null);
        ime.service.versionName = "1.2";
        // The handler is given the service itself as appContext.
        ime.service.appContext = ime.service;
        UpdateResultHandler handler = new UpdateResultHandler(ime.service);
        // Each version is compared against 1.2. V2.0 has a higher major and prompts. V1.10 prompts
        // only if the minor is compared as a number, since 10 > 2, whereas comparing strings would
        // put "1.10" below "1.2". V1.2 is equal and V0.9 has a lower major, so neither prompts.
        String[] versions = { "V2.0", "V1.10", "V1.2", "V0.9" };
        boolean[] prompts = { true, true, false, false };
        for (int i = 0; i < versions.length; i++) {
            AlertDialog before = prompt();
            Message m = Message.obtain();
            // The message carries a JSON array holding one release: a URL and a version with a "V"
            // prefix.
            m.obj = "[{\"versionUrl\":\"http://127.0.0.1/a.apk\",\"version\":\"" + versions[i] + "\"}]";
            handler.handleMessage(m);
            ImeHarness.idle();
            if (prompts[i]) {
                // A new prompt shows up as a different latest dialog, and the version string is
                // the assertion's message.
                assertNotSame(versions[i], before, prompt());
            } else {
                assertSame(versions[i], before, prompt());
            }
        }
    }
}
