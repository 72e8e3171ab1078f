/*
 * Drives the real keyboard service under Robolectric as the system would: it builds a host
 * activity with a focused EditText, creates the service, attaches a window token, binds the
 * field's InputConnection, and starts the input view. Tests then call press or type, which feed
 * key codes to the keyboard's listener and drain the main looper after each key. candidates,
 * touchCandidate and text read or touch the result, and setImeStatus fakes the system's enabled
 * and running input method lists for screens that check them.
 */
package com.elvatix.rapidkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.inputmethodservice.AbstractInputMethodService;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvatix.rapidkey.ime.candidate.YGCandidateView;
import com.elvatix.rapidkey.ime.keyboard.KeyboardController;
import com.elvatix.rapidkey.ime.service.YGKeyboardService;
import com.elvatix.rapidkey.text.TaggedText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Binds the real input method service to an EditText the way Android does, and types on it. */
public class ImeHarness {
    public final YGKeyboardService service;
    public final EditText field;
    public final InputMethod inputMethod;
    public final ServiceController<YGKeyboardService> controller;

    public ImeHarness() throws Exception {
        this(EditorInfo.IME_ACTION_UNSPECIFIED);
    }

    /**
     * The steps follow the system's order: focus the field, create the service, attach a token,
     * bind input, create the input view, start input, and start the input view.
     */
    public ImeHarness(int imeOptions) throws Exception {
        // setup takes the activity through create, start and resume so it has a window to hold the
        // field.
        ActivityController<Activity> hostController = Robolectric.buildActivity(Activity.class).setup();
        Activity host = hostController.get();
        field = new EditText(host);
        field.setImeOptions(imeOptions);
        // A multi-line field asks for no enter action, so a field with an action is single-line.
        field.setSingleLine(imeOptions != EditorInfo.IME_ACTION_UNSPECIFIED);
        host.setContentView(field);
        field.requestFocus();
        // Window focus lets the focused EditText take input as it would on a device.
        hostController.windowFocusChanged(true);
        controller = Robolectric.buildService(YGKeyboardService.class).create();
        service = controller.get();
        // SDK 35 refuses attachToken until the window context is attached to a display area.
        Field controllerField = Class.forName("android.window.WindowProviderService").getDeclaredField("mController");
        controllerField.setAccessible(true);
        Object windowContext = controllerField.get(service);
        windowContext.getClass().getField("mAttachedToDisplayArea").setInt(windowContext, 1);
        // The service's InputMethod interface is the object the system calls; the attach, bind and
        // start calls below go through it.
        inputMethod = (InputMethod) ((AbstractInputMethodService) service).onCreateInputMethodInterface();
        inputMethod.attachToken(new Binder());
        EditorInfo info = new EditorInfo();
        // Creating the connection fills info with the field's input type and IME options, which
        // startInput and onStartInputView then read.
        InputConnection connection = field.onCreateInputConnection(info);
        inputMethod.bindInput(new InputBinding(connection, new Binder(), 0, 0));
        // The input view is created before startInput, so the keyboard exists when the start
        // callbacks reach it.
        service.onCreateInputView();
        inputMethod.startInput(connection, info);
        service.onStartInputView(info, false);
        // Runs the work the start-up calls posted to the main looper, so the keyboard is ready
        // when the constructor returns.
        idle();
    }

    public KeyboardController keyboard() {
        return service.keyboard;
    }

    /** Presses each key code as the keyboard view reports it. */
    public ImeHarness press(int... codes) {
        // Each code goes through press, key and release, with a one-element codes array, as the
        // keyboard view reports it; draining the looper after each key lets posted updates settle
        // before the next key arrives.
        for (int code : codes) {
            keyboard().getKeyListener().onPress(code);
            keyboard().getKeyListener().onKey(code, new int[] { code });
            keyboard().getKeyListener().onRelease(code);
            idle();
        }
        return this;
    }

    /** Types letters, one key each. */
    public ImeHarness type(String letters) {
        for (char c : letters.toCharArray()) {
            // Each char widens to its key code, so "wo" presses 119 then 111.
            press(c);
        }
        return this;
    }

    /** The candidate bar's words, as shown. */
    public List<String> candidates() {
        List<String> words = new ArrayList<String>();
        // A null suggestion list yields an empty result rather than an error.
        List shown = keyboard().getCandidateWordView().getShowSuggest();
        if (shown != null) {
            for (Object o : shown) {
                words.add(((TaggedText) o).toString());
            }
        }
        return words;
    }

    /** Touches the candidate bar over its index-th word: a tap, or a press held past the long-press time. */
    public void touchCandidate(int index, boolean hold) {
        YGCandidateView bar = keyboard().getCandidateWordView();
        // The padding is the screen width divided by 30 in integer arithmetic before conversion:
        // 1080 px gives 36.
        float pad = bar.getResources().getDisplayMetrics().widthPixels / 30;
        float x = pad;
        for (int i = 0; i < index; i++) {
            // x walks past each earlier word plus padding on both sides: with pad 36 and a first
            // word 40 px wide, index 1 gives 36 + 40 + 72 = 148.
            x += bar.getFontPaint().measureText(candidates().get(i)) + 2 * pad;
        }
        long t = SystemClock.uptimeMillis();
        // y is 10 px, near the top of the bar.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        if (hold) {
            // Advancing the looper clock two seconds lets a long-press callback posted on
            // ACTION_DOWN run before the finger lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        // The up event keeps the down time t, so the bar sees it as the end of the same gesture.
        bar.onTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis() + 20, MotionEvent.ACTION_UP, x, 10, 0));
        idle();
    }

    public String text() {
        return field.getText().toString();
    }

    /** The system's view of the input method: 0 not enabled, 1 enabled, 2 enabled and running. */
    public static void setImeStatus(int status) {
        // Status 0 leaves both lists empty, 1 adds the enabled entry, and 2 also adds a
        // running-service entry.
        Context app = RuntimeEnvironment.getApplication();
        String service = YGKeyboardService.class.getName();
        List<InputMethodInfo> enabled = new ArrayList<InputMethodInfo>();
        if (status > 0) {
            enabled.add(new InputMethodInfo(app.getPackageName(), service, "RapidKey", null));
        }
        // Robolectric's shadow replaces what InputMethodManager reports as enabled for any code
        // that asks afterwards.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(enabled);
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
        if (status > 1) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    public static void idle() {
        // Runs every task on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
