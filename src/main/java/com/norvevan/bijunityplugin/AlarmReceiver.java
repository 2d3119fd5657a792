/*
 * Passes alarm broadcasts whose action is BIJUnity.LOCAL_NOTIFICATION to
 * BIJUnity.consumeLocalNotification and ignores every other action.
 */
package com.norvevan.bijunityplugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms of scheduled local notifications and shows them.
 */
public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means an intent with no action is simply ignored rather
        // than throwing.
        if (BIJUnity.LOCAL_NOTIFICATION.equals(intent.getAction())) {
            BIJUnity.consumeLocalNotification(context, intent);
        }
    }
}
