/*
 * Checks the Amazon paths from Unity's side: each plugin call is made, the main looper is idled so
 * the posted responses run, and then the messages Unity received are compared. The purchasing test
 * expects one response per request in call order, with the products unavailable, the purchase
 * failed and no receipts, and it expects an unknown fulfillment result to be rejected. The
 * messaging test expects registration to report true and a notification channel to exist. Each
 * message broadcast should post or replace one notification, and a registration error should
 * report false. plugin, activity, idle and unity come from PluginTestBase.
 */
package com.norvevan.bijunityplugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.norvevan.bijunityplugin.amazon.AmazonADMHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class AmazonTest extends PluginTestBase {

    @Test
    public void inAppPurchasingAnswersUnityUnpaid() {
        plugin.Amazon_IapSetup("a,b");
        plugin.Amazon_getUserData();
        plugin.Amazon_getProductData(new String[] {"a", "b"});
        plugin.Amazon_purchase("a");
        plugin.Amazon_getPurchaseUpdates(true);
        // All four responses are posted; idling runs them in order before the messages are read.
        idle();
        List<String> messages = unity();
        assertEquals(4, messages.size());
        // The request id is a 36-character UUID, so only its shape is matched.
        assertTrue(messages.get(0), messages.get(0).matches(
                "AmazonCallback\\.onUserDataResponse\\(\\{\"requestId\":\"[-0-9a-f]{36}\",\"requestStatus\":\"SUCCESSFUL\",\"userData\":\\{\"userId\":\"local:jp.co.melvinor.android.snworld\"}}\\)"));
        assertTrue(messages.get(1), messages.get(1).startsWith("AmazonCallback.onProductDataResponse({"));
        // Both requested skus must come back as unavailable.
        assertTrue(messages.get(1), messages.get(1).contains("\"unavailableSkus\":[\"a\",\"b\"]"));
        assertTrue(messages.get(2), messages.get(2).startsWith("AmazonCallback.onPurchaseResponse({"));
        assertTrue(messages.get(2), messages.get(2).contains("\"requestStatus\":\"FAILED\""));
        assertTrue(messages.get(3), messages.get(3).startsWith("AmazonCallback.onPurchaseUpdatesResponse({"));
        assertTrue(messages.get(3), messages.get(3).contains("\"receipts\":[]"));

        // FULFILLED is accepted, but an unknown result string must throw IllegalArgumentException;
        // fail() catches the case where it does not.
        plugin.Amazon_notifyFulfillment("r1", "FULFILLED");
        try {
            plugin.Amazon_notifyFulfillment("r1", "DONE");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void deviceMessagingRegistersAndTurnsMessagesIntoNotifications() {
        plugin.Amazon_AdmSetup("client", plugin.getPackageName());
        idle();
        // Registration through setup reports success as the string true.
        assertEquals("[AmazonCallback.Amazon_AdmOnRegistered(true)]", unity().toString());
        assertNotNull(plugin.Amazon_AdmGetRegistrationId());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Setup must have created the channel before any message arrives, because the notification
        // is checked against that channel.
        assertNotNull(manager.getNotificationChannel(AmazonADMHelper.CHANNEL_ID));
        activity.sendBroadcast(fromAdm(ADM.ACTION_RECEIVE).putExtra("body", "Sale today").putExtra("title", "Shop"));
        idle();
        Notification notification = shadowOf(manager).getNotification(AmazonADMHelper.NOTIFICATION_ID);
        assertEquals(AmazonADMHelper.CHANNEL_ID, notification.getChannelId());
        assertEquals("Shop", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sale today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification must cancel itself when tapped and carry an immutable PendingIntent.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(notification.contentIntent.isImmutable());
        activity.sendBroadcast(fromAdm(ADM.ACTION_RECEIVE).putExtra("body", "Sale ends").putExtra("title", "Shop"));
        idle();
        // A second message reuses NOTIFICATION_ID, so it replaces the first, and its content
        // intent carries the new body.
        notification = shadowOf(manager).getNotification(AmazonADMHelper.NOTIFICATION_ID);
        assertEquals("Sale ends", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("body"));

        // A registration broadcast with an error extra must report false; it is Unity's second
        // message, after the earlier true.
        activity.sendBroadcast(fromAdm(ADM.ACTION_REGISTRATION).putExtra(ADM.EXTRA_ERROR, "SERVICE_NOT_AVAILABLE"));
        idle();
        assertEquals("AmazonCallback.Amazon_AdmOnRegistered(false)", unity().get(1));
    }

    /**
     * Builds an intent for this app's package, with the package name also as its category, which
     * is the form the messaging broadcasts in this test take.
     */
    private Intent fromAdm(String action) {
        return new Intent(action).addCategory(activity.getPackageName()).setPackage(activity.getPackageName());
    }
}
