/*
 * Routes ADM broadcasts to AmazonADMMessageHandler, and also registers the job-based handler under
 * JOB_ID when the ADM v2 classes are present.
 */
package com.norvevan.bijunityplugin.amazon;

import com.amazon.device.messaging.ADMMessageReceiver;

public class AmazonADMMessageReceiver extends ADMMessageReceiver {

    public AmazonADMMessageReceiver() {
        super(AmazonADMMessageHandler.class);

        if (AmazonADMHelper.IS_ADM_V2) {
            registerJobServiceClass(AmazonADMMessageHandlerJobBase.class, AmazonADMHelper.JOB_ID);
        }
    }
}
