/*
 * Forwards each received broadcast to AlarmActivity, reusing the same intent so its action and
 * extras arrive unchanged.
 */
package com.elvatix.rapidkey.ime.keyboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        intent.setClass(context, AlarmActivity.class);
        // Starting an activity from a receiver's context requires NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }
}
