/*
 * Checks the plugin's local notifications under Robolectric. Scheduling should register alarms
 * with the shadow AlarmManager, and the tests fire those alarms by hand. Each firing sends the
 * alarm's real PendingIntent, and the main looper is then idled so its handling finishes before
 * the shadow NotificationManager is read. Other tests cover rescheduling an id, cancelling one or
 * all, an intent with an empty message, and AlarmDatabase and PluginDefaults used directly. Every
 * test starts from the fresh activity and plugin that PluginTestBase builds.
 */
package com.norvevan.bijunityplugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocalNotificationTest extends PluginTestBase {

    private AlarmManager alarms() {
        return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Fires every scheduled alarm, as AlarmManager does when their time comes. */
    private void fireAlarms() throws Exception {
        // The shadow is looked up again on each pass, but the list it hands out is taken once,
        // before the first alarm fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms()).getScheduledAlarms()) {
            shadowOf(alarms()).fireAlarm(alarm);
        }
        // fireAlarm only sends the PendingIntent. Work posted to the main looper does not run
        // until idled, so without this the notifications would not exist yet when the caller
        // checks.
        idle();
    }

    private static String text(Notification notification, String key) {
        // Bundle.getCharSequence returns null for a missing key, so a notification without this
        // extra fails with a NullPointerException rather than an assertion message.
        return notification.extras.getCharSequence(key).toString();
    }

    @Test
    public void firedAlarmsShowTheirNotifications() throws Exception {
        plugin.scheduleLocalNotification(1, "Energy is full", "Game", 60);
        plugin.scheduleLocalNotification(2, "Event starts", "News", 120);
        // Kept before firing so the same PendingIntent can be sent a second time at the end of the
        // test.
        PendingIntent firstAlarm = shadowOf(alarms()).peekNextScheduledAlarm().operation;
        // Two different ids must give two separate alarms, not one replacing the other.
        assertEquals(2, shadowOf(alarms()).getScheduledAlarms().size());
        fireAlarms();

        Notification first = shadowOf(notifications()).getNotification(1);
        assertEquals("Game", text(first, Notification.EXTRA_TITLE));
        assertEquals("Energy is full", text(first, Notification.EXTRA_TEXT));
        // The small icon is checked by its resource entry name, so it must resolve to the drawable
        // named notify_icon.
        assertEquals("notify_icon", activity.getResources().getResourceEntryName(first.getSmallIcon().getResId()));
        assertEquals("Event starts", text(shadowOf(notifications()).getNotification(2), Notification.EXTRA_TEXT));

        // A second firing finds no row left and shows nothing again.
        notifications().cancelAll();
        // cancelAll just emptied the shadow, so a size of zero proves this resend added nothing.
        firstAlarm.send();
        idle();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void reschedulingIdZeroShowsTheNewMessage() throws Exception {
        plugin.scheduleLocalNotification(0, "first", "Game", 60);
        // Same id and delay as the line above: the test expects the later message to replace the
        // earlier one rather than both showing.
        plugin.scheduleLocalNotification(0, "second", "Game", 60);
        fireAlarms();
        assertEquals("second", text(shadowOf(notifications()).getNotification(0), Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelledNotificationIsNotShown() throws Exception {
        plugin.scheduleLocalNotification(1, "one", "Game", 60);
        plugin.scheduleLocalNotification(2, "two", "Game", 60);
        plugin.cancelLocalNotification(1);
        // Only the alarm for id 1 may go, leaving id 2's.
        assertEquals(1, shadowOf(alarms()).getScheduledAlarms().size());
        fireAlarms();
        assertNull(shadowOf(notifications()).getNotification(1));
        assertEquals("two", text(shadowOf(notifications()).getNotification(2), Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelAllRemovesRowsAlarmsAndShownNotifications() throws Exception {
        // A delay of 0 still goes through an alarm, which is fired at once so a notification is
        // showing before cancelAll runs.
        plugin.scheduleLocalNotification(1, "one", "Game", 0);
        fireAlarms();
        plugin.scheduleLocalNotification(2, "two", "Game", 60);
        plugin.scheduleLocalNotification(3, "three", "Game", 60);
        plugin.cancelAllLocalNotification();
        assertEquals(0, shadowOf(alarms()).getScheduledAlarms().size());
        assertEquals(0, shadowOf(notifications()).size());
        // A separate connection on the same context reads the rows the plugin wrote; it is closed
        // when done.
        AlarmDatabase database = new AlarmDatabase(activity);
        assertEquals(0, database.queryAllAlarm().length);
        database.close();
    }

    @Test
    public void alarmWithoutMessageShowsNothing() {
        plugin.scheduleLocalNotification(4, "kept", "Game", 60);
        // Id 4 was scheduled with a message, yet this intent carries an empty one, and the test
        // expects that empty message to show nothing.
        Intent intent = new Intent(BIJUnity.LOCAL_NOTIFICATION).putExtra("LN_ID", 4).putExtra("LN_Message", "");
        new AlarmReceiver().onReceive(activity, intent);
        // An intent with the action but no extras at all must also show nothing.
        BIJUnity.consumeLocalNotification(activity, new Intent(BIJUnity.LOCAL_NOTIFICATION));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void databaseReplacesDeletesAndListsRows() {
        AlarmDatabase database = new AlarmDatabase(activity);
        try {
            database.insertAlarm(5, 1000L);
            // Reinserting id 5 is expected to replace its row, so the listing below holds 5 only
            // once.
            database.insertAlarm(5, 2000L);
            database.insertAlarm(6, 3000L);
            int[] ids = database.queryAllAlarm();
            // Sorted first because the test does not rely on the order queryAllAlarm returns.
            Arrays.sort(ids);
            assertArrayEquals(new int[] {5, 6}, ids);
            // deleteAlarm returns the number of rows removed: 1 the first time, 0 once the row is
            // gone.
            assertEquals(1, database.deleteAlarm(5));
            assertEquals(0, database.deleteAlarm(5));
            database.deleteAllAlarm();
            assertEquals(0, database.queryAllAlarm().length);
        } finally {
            database.close();
        }
        assertTrue(PluginDefaults.getResourceIdentifier(activity, "notify_icon", PluginDefaults.Type.DRAWABLE) != 0);
        // A name with no drawable gives 0, the same convention as Resources.getIdentifier.
        assertEquals(0, PluginDefaults.getResourceIdentifier(activity, "no_such_icon", PluginDefaults.Type.DRAWABLE));
    }
}
