/*
 * Stand-in for Amazon Device Messaging (not here): the job-based handler of ADM v2, which
 * ADMMessageReceiver runs for each broadcast.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

public abstract class ADMMessageHandlerJobBase {
    public ADMMessageHandlerJobBase() {
    }

    void handle(Context context, Intent intent) {
        if (ADM.ACTION_RECEIVE.equals(intent.getAction())) {
            onMessage(context, intent);
        } else if (intent.hasExtra(ADM.EXTRA_ERROR)) {
            onRegistrationError(context, intent.getStringExtra(ADM.EXTRA_ERROR));
        } else {
            // Every other intent counts as a registration in this stub, so onUnregistered is never
            // called, unlike ADM, which calls it after unregistration.
            onRegistered(context, intent.getStringExtra(ADM.EXTRA_REGISTRATION_ID));
        }
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onRegistrationError(Context context, String error);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);
}
