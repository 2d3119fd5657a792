/*
 * Stand-in for Amazon Device Messaging (its client and service are not here). startRegister makes
 * a registration id, keeps it for getRegistrationId, and delivers it as the service does: a
 * registration broadcast to the app's ADMMessageReceiver. A message from the service is a RECEIVE
 * broadcast with the message's extras (body, title, image).
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class ADM {
    public static final String ACTION_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String ACTION_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";

    private final Context context;

    public ADM(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getRegistrationId() {
        return preferences().getString(EXTRA_REGISTRATION_ID, null);
    }

    public void startRegister() {
        // The id is a random UUID made on the device and broadcast at once here, while the real
        // ADM client obtains it asynchronously from Amazon's servers.
        String registrationId = UUID.randomUUID().toString();
        preferences().edit().putString(EXTRA_REGISTRATION_ID, registrationId).apply();
        Intent registered = new Intent(ACTION_REGISTRATION)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, registrationId);
        context.sendBroadcast(registered);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("com.amazon.device.messaging", Context.MODE_PRIVATE);
    }
}
