/*
 * Stand-in for Amazon Device Messaging (not here): the receiver of ADM's broadcasts. It hands each
 * one to the registered job handler, else to the legacy handler service.
 */
package com.amazon.device.messaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ADMMessageReceiver extends BroadcastReceiver {
    private final Class<? extends ADMMessageHandlerBase> handlerClass;
    private Class<? extends ADMMessageHandlerJobBase> jobHandlerClass;

    public ADMMessageReceiver(Class<? extends ADMMessageHandlerBase> handlerClass) {
        this.handlerClass = handlerClass;
    }

    public void registerJobServiceClass(Class<? extends ADMMessageHandlerJobBase> jobHandlerClass, int jobId) {
        // jobId is ignored here, and onReceive runs the handler directly, while the real receiver
        // schedules the handler as a job under that id.
        this.jobHandlerClass = jobHandlerClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (jobHandlerClass == null) {
            context.startService(new Intent(intent).setClass(context, handlerClass));
            return;
        }
        try {
            jobHandlerClass.getDeclaredConstructor().newInstance().handle(context, intent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
