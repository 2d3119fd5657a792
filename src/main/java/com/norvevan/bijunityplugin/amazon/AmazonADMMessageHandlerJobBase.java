/*
 * Job-based counterpart of AmazonADMMessageHandler, registered by AmazonADMMessageReceiver only
 * when ADM v2 is available, whose callbacks each receive a Context as a parameter. Messages become
 * notifications through AmazonADMHelper, and registration outcomes reach MainActivity as "true" or
 * "false".
 */
package com.norvevan.bijunityplugin.amazon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerJobBase;
import com.norvevan.bijunityplugin.MainActivity;

public class AmazonADMMessageHandlerJobBase extends ADMMessageHandlerJobBase {

    private static final String TAG = "AmazonADMMessageHandlerJobBase";

    /** Constructor */
    public AmazonADMMessageHandlerJobBase() {
        super();
    }

    @Override
    protected void onMessage(Context context, final Intent intent) {
        Log.i(TAG, "AmazonADMMessageHandlerJobBase:onMessage");

        // Uses the Context supplied with the callback to build and post the notification.
        AmazonADMHelper.createADMNotificationFromMessage(context, intent);
    }

    @Override
    protected void onRegistrationError(Context context, String string) {
        Log.e(TAG, "AmazonADMMessageHandlerJobBase:onRegistrationError " + string);

        MainActivity.Amazon_AdmOnRegistered("false");
    }

    @Override
    protected void onRegistered(Context context, String newRegistrationId) {
        Log.i(TAG, "AmazonADMMessageHandlerJobBase:onRegistered");
        Log.i(TAG, "registrationId = " + newRegistrationId);

        MainActivity.Amazon_AdmOnRegistered("true");
    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
        // Only logged; no result is sent to MainActivity.
        Log.i(TAG, "AmazonADMMessageHandlerJobBase:onUnregistered");
        Log.i(TAG, "registrationId = " + registrationId);
    }

}
