/*
 * Keeps the latest readings of used memory, battery level and network signal in static volatile
 * fields that the getters read from any thread. register takes one sample at once, starts a daemon
 * thread through MemoryMonitor.repeat that samples every waitTime ms, and listens for phone signal
 * changes so a mobile connection has a strength to report. unregister stops both the thread and
 * the listener. Because sample checks under the class lock that it is running on the registered
 * thread, a sample from a stopped thread is dropped. register calls unregister first, so
 * registering again replaces the earlier thread.
 */
package com.norvevan.bijunityplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/**
 * Samples the app's used memory, the battery level and the network signal every few
 * milliseconds; the getters return the latest sample, 0 before the first.
 */
public final class DiagnosticMonitor {

    /**
     * Signals are put into levels 0 to 4, so dividing a level by 4 gives 0, 0.25, 0.5, 0.75 or 1.
     */
    private static final int SIGNAL_LEVELS = 5;

    private static volatile float sUsedMemory;
    private static volatile float sBatteryPower;
    private static volatile int sSignalType;
    private static volatile float sSignalStrength;
    /**
     * Written only by the phone listener; sample copies it into sSignalStrength when the
     * connection is mobile.
     */
    private static volatile float sPhoneSignalStrength;

    /**
     * Both fields are guarded by the class lock, through the synchronized register and unregister
     * and the block in sample.
     */
    private static Thread sThread;
    private static PhoneStateListener sPhoneListener;

    private DiagnosticMonitor() {}

    /** Call on the UI thread: the phone signal listener is created there. */
    public static synchronized void register(final Activity activity, String threadName, int waitTime) {
        // Clears any earlier thread and listener first, so at most one of each is active.
        unregister(activity);
        sPhoneListener = new PhoneStateListener() {
            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                // getLevel runs from 0 to 4; for example, level 3 gives 3 / 4 = 0.75.
                sPhoneSignalStrength = signalStrength.getLevel() / (float) (SIGNAL_LEVELS - 1);
            }
        };
        telephony(activity).listen(sPhoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        // One sample on the calling thread gives the getters values as soon as register returns;
        // onThread false keeps it clear of the thread check.
        sample(activity, false);
        sThread = MemoryMonitor.repeat(threadName == null ? "DiagnosticMonitor" : threadName, waitTime,
                new Runnable() {
                    @Override
                    public void run() {
                        sample(activity, true);
                    }
                });
    }

    public static synchronized void unregister(Activity activity) {
        if (sThread != null) {
            sThread.interrupt();
            sThread = null;
        }
        if (sPhoneListener != null) {
            telephony(activity).listen(sPhoneListener, PhoneStateListener.LISTEN_NONE);
            sPhoneListener = null;
        }
    }

    private static TelephonyManager telephony(Activity activity) {
        return (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Takes one sample; one from the sampling thread is kept only while that thread is still
     * the registered one, so nothing changes once unregister has returned.
     */
    private static void sample(Activity activity, boolean onThread) {
        Runtime runtime = Runtime.getRuntime();
        // Java heap in use, in MB: for example, 64 MB total and 16 MB free give 48.0.
        float usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024f * 1024f);

        // Starts from the previous reading, so the old value is kept when no battery broadcast is
        // available.
        float batteryPower = sBatteryPower;
        // A null receiver only reads back the sticky battery intent and registers nothing.
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Missing extras or a scale of 0 or less give 0; level 42 of scale 100 gives 0.42.
            batteryPower = (level < 0 || scale <= 0) ? 0 : level / (float) scale;
        }

        // As the tests show, GetInternetReachablity gives 2 on Wi-Fi, 1 on mobile and 0 with no
        // network.
        int type = BIJUnity.getInstance(activity).GetInternetReachablity();
        float signalStrength;
        if (type == 2) {
            WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The Wi-Fi RSSI is mapped to one of 5 levels, then scaled the same way as the phone
            // signal.
            int level = WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), SIGNAL_LEVELS);
            signalStrength = level / (float) (SIGNAL_LEVELS - 1);
        } else {
            // Mobile uses the listener's last value; no connection reports 0.
            signalStrength = (type == 1) ? sPhoneSignalStrength : 0;
        }

        synchronized (DiagnosticMonitor.class) {
            // A thread that unregister has cleared or replaced drops its sample and interrupts
            // itself, which ends its loop in repeat; without this, a sample already under way
            // could overwrite the readings after unregister has returned.
            if (onThread && sThread != Thread.currentThread()) {
                Thread.currentThread().interrupt();
                return;
            }
            // All four fields are written under the lock, so the check and the writes cannot
            // interleave with unregister.
            sUsedMemory = usedMemory;
            sBatteryPower = batteryPower;
            sSignalType = type;
            sSignalStrength = signalStrength;
        }
    }

    public static float getUsedMemory() {
        return sUsedMemory;
    }

    public static float getBatteryPower() {
        return sBatteryPower;
    }

    public static int getSignalType() {
        return sSignalType;
    }

    public static float getSignalStrength() {
        return sSignalStrength;
    }
}
