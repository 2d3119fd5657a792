/*
 * Receives ADM callbacks through the service-based handler. Each message becomes a notification
 * via AmazonADMHelper, and registration success or failure is reported to MainActivity as the
 * string "true" or "false".
 */
package com.norvevan.bijunityplugin.amazon;

import android.content.Intent;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.norvevan.bijunityplugin.MainActivity;

public class AmazonADMMessageHandler extends ADMMessageHandlerBase {

    private static final String TAG = "AmazonADMMessageHandler";

    /** Constructor */
    public AmazonADMMessageHandler() {
        super(AmazonADMMessageHandler.class.getName());
    }

    public AmazonADMMessageHandler(String className) {
        super(className);
    }

    @Override
    protected void onMessage(final Intent intent) {
        Log.i(TAG, "AmazonADMMessageHandler:onMessage");

        // The handler instance itself is the Context used to build and post the notification.
        AmazonADMHelper.createADMNotificationFromMessage(this, intent);
    }

    @Override
    protected void onRegistrationError(String string) {
        Log.e(TAG, "AmazonADMMessageHandler:onRegistrationError " + string);

        MainActivity.Amazon_AdmOnRegistered("false");
    }

    @Override
    protected void onRegistered(String newRegistrationId) {
        Log.i(TAG, "AmazonADMMessageHandler:onRegistered");
        Log.i(TAG, "registrationId = " + newRegistrationId);

        MainActivity.Amazon_AdmOnRegistered("true");
    }

    @Override
    protected void onUnregistered(String registrationId) {
        // Unregistration is only logged; MainActivity is not told.
        Log.i(TAG, "AmazonADMMessageHandler:onUnregistered");
        Log.i(TAG, "registrationId = " + registrationId);
    }

}
