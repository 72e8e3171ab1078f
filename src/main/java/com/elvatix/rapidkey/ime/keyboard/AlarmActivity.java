/*
 * Shows an alarm: picks its text from the launching intent's action, loops the alarm sound, and
 * opens a dialog whose confirm button and cancel both go to one AlarmDismissListener given this
 * activity; onDestroy releases the player.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.elvatix.rapidkey.R;

public class AlarmActivity extends Activity
{
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String msg;
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only the "message" action adds its "message" extra to the text, and a missing extra
        // prints as "null"; any other action gets the fixed text.
        if (action.equals("message")) {
            String note = intent.getStringExtra("message");
            msg = "事项通知：" + note;
        } else {
            msg = "整点放票 立即去抢 \n\n点击ALT跳转购票";
        }
        player = MediaPlayer.create(this, R.raw.alarm);
        // With looping on, the sound keeps playing until the player is stopped or released.
        player.setLooping(true);
        player.start();
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("闹钟");
        dialogBuilder.setMessage(msg);
        AlarmDismissListener dismissListener = new AlarmDismissListener(this);
        dialogBuilder.setPositiveButton("确定", dismissListener);
        dialogBuilder.setOnCancelListener(dismissListener);
        dialogBuilder.show();

    }

    @Override
    protected void onDestroy()
    {
        player.release();
        super.onDestroy();
    }
}
