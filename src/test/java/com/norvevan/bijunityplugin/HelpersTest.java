/*
 * Tests plugin helpers: clipboard access from the UI thread and from another thread, the
 * auto-rotate check, the installation id, the advertising info lookup, the memory log and the
 * diagnostic sampler. Work done on other threads is observed through await, which keeps idling the
 * UI thread until a condition holds, so calls that wait on UI-thread work can finish.
 */
package com.norvevan.bijunityplugin;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelpersTest extends PluginTestBase {

    /** Idles the UI thread until the condition holds, as the UI thread would run meanwhile. */
    private static void await(Condition condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds, before the final assertion fails.
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            // Idling runs the work other threads have posted to the UI thread; without it, a
            // thread waiting on that work would never be released.
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.holds());
    }

    private interface Condition {
        boolean holds();
    }

    @Test
    public void clipboardFromTheUiThreadAndFromAnother() throws Exception {
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", plugin.getClipboardText());
        plugin.setClipboardText("hello");
        assertEquals("hello", plugin.getClipboardText());

        final String[] read = new String[1];
        // This thread is not the UI thread, so the plugin calls hand their work to the UI thread
        // that await keeps idling.
        Thread unityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                plugin.setClipboardText("from unity");
                read[0] = plugin.getClipboardText();
            }
        });
        unityThread.start();
        await(new Condition() {
            @Override
            public boolean holds() {
                return read[0] != null;
            }
        });
        assertEquals("from unity", read[0]);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        assertEquals("", plugin.getClipboardText());
    }

    @Test
    public void rotationFollowsTheAutoRotateSetting() {
        // A setting of 1 turns on auto-rotate, which the plugin reports as rotation available; 0
        // reports it as unavailable.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertTrue(plugin.isAvailableRotation());
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        assertFalse(plugin.isAvailableRotation());
    }

    @Test
    public void installationIdStaysUntilDeleted() {
        String id = plugin.getInstallationUUID();
        // 36 is the length of a UUID string with its hyphens.
        assertEquals(36, id.length());
        assertEquals(id, plugin.getInstallationUUID());
        plugin.deleteInstallationUUID();
        // Deleting the file makes the next call create a different id.
        assertNotEquals(id, plugin.getInstallationUUID());
    }

    @Test
    public void advertisingInfoArrivesOnceWithoutPlayServices() throws Exception {
        // The lookup logs its failure before it ends; holding the log stream keeps it running.
        PrintStream logStream = new PrintStream(new ByteArrayOutputStream());
        ShadowLog.stream = logStream;
        try {
            synchronized (logStream) {
                // The first call starts a lookup and returns true; the second call, made while
                // that lookup is held, returns false instead of starting another.
                assertTrue(plugin.acquireAdvertisingInfo("Ads"));
                assertFalse(plugin.acquireAdvertisingInfo("Ads"));
            }
        } finally {
            // Restores the default log output for the tests that follow.
            ShadowLog.stream = null;
        }
        await(new Condition() {
            @Override
            public boolean holds() {
                return !unity().isEmpty();
            }
        });
        // Without Play Services the result is an empty id with tracking disabled, and it is
        // delivered only once.
        assertEquals("[Ads.OnAcquireAdvertisingInfo({\"id\":\"\",\"enabled\":false})]", unity().toString());
        // Once the result has arrived, a new lookup can start again.
        assertTrue(plugin.acquireAdvertisingInfo("Ads"));
    }

    @Test
    public void memoryStatsAreLoggedOnceOrUntilUnregistered() throws Exception {
        plugin.showMemoryStats();
        // A single call logs exactly one line.
        assertEquals(1, ShadowLog.getLogsForTag("MemoryMonitor").size());
        assertTrue(ShadowLog.getLogsForTag("MemoryMonitor").get(0).msg.startsWith("heap used="));

        plugin.registerMemoryStats("mem", 100);
        await(new Condition() {
            @Override
            public boolean holds() {
                // Waits for at least three log lines and for the thread named mem to be visible,
                // so there is a thread to stop.
                return ShadowLog.getLogsForTag("MemoryMonitor").size() >= 3 && memThread() != null;
            }
        });
        Thread thread = memThread();
        plugin.unregisterMemoryStats();
        // The 2-second limit on join keeps the test from hanging if the interrupt does not stop
        // the thread.
        thread.join(2000);
        assertFalse(thread.isAlive());
    }

    private static Thread memThread() {
        // The thread is found by name among all live threads; the result is null if it has not
        // started or has already ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("mem".equals(thread.getName())) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void diagnosticsSampleBatteryNetworkAndMemoryUntilUnregistered() throws Exception {
        // Level 42 of scale 100 is expected to read as 0.42.
        battery(42);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        plugin.registerDiagnostic(100);
        // Idling runs any work that registration posted to the UI thread before the readings are
        // checked.
        idle();
        assertEquals(0.42f, plugin.getBatteryPower(), 0.001f);
        // A Wi-Fi connection reports signal type 2.
        assertEquals(2, plugin.getSignalType());
        assertTrue(plugin.getUsedMemory() > 0);

        plugin.unregisterDiagnostic();
        idle();
        // After unregister, a new battery level must not be picked up: 300 ms covers three
        // sampling periods, and the reading must stay 0.42.
        battery(10);
        Thread.sleep(300);
        assertEquals(0.42f, plugin.getBatteryPower(), 0.001f);
    }

    private void battery(int level) {
        // A sticky broadcast is what DiagnosticMonitor's registerReceiver(null, ...) reads back.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }
}
