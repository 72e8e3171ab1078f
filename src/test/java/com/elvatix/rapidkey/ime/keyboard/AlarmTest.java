/*
 * Checks under Robolectric that the alarm broadcast starts AlarmActivity, which plays a looping
 * sound and shows a dialog with the event's message. The same started intent then builds three
 * separate activities, each closed a different way: the OK button, cancelling the dialog, and
 * destroying the activity. After each one the test checks that the player has stopped.
 */
package com.elvatix.rapidkey.ime.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The alarm: its broadcast opens the dialog with the looping sound. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
    /**
     * The application serves as the receiver's context, so its shadow can hand back the activity
     * that the receiver started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alarmOpensItsDialogAndOkStopsTheSound() {
        // The device's player: every source plays for 400 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        // The text of the "message" extra is what the dialog shows after its fixed prefix, as the
        // check below confirms.
        new AlarmReceiver().onReceive(app, new Intent("message").putExtra("message", "开会"));
        // This is the intent that onReceive passed to startActivity; each activity below is built
        // from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), started.getComponent().getClassName());
        // setup() runs create, start and resume, which is where the sound and the dialog come up.
        AlarmActivity alarm = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        assertTrue(alarm.player.isPlaying());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("事项通知：开会", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's listener and the dismiss run as main-looper messages, so the looper is
        // idled before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(alarm.player.isPlaying());
        assertTrue(alarm.isFinishing());
        AlarmActivity backed = Robolectric.buildActivity(AlarmActivity.class, started).setup().get();
        // Cancelling the dialog must also stop the sound and finish the activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(backed.player.isPlaying());
        assertTrue(backed.isFinishing());
        org.robolectric.android.controller.ActivityController<AlarmActivity> closed = Robolectric.buildActivity(AlarmActivity.class, started).setup();
        closed.destroy();
        // The dialog is never closed here, so only destroy can release the player; END is the
        // state that follows release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(closed.get().player).getState());
    }

}
