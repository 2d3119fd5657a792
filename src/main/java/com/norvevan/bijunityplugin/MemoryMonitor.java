/*
 * Writes the app's Java heap, native heap and system memory figures to the log, either once
 * through showMemoryStats or repeatedly on a background thread. repeat is the shared loop, also
 * used by DiagnosticMonitor: it runs the work, sleeps waitTime ms, and stops when the thread is
 * interrupted. registerMemoryStats keeps one such thread in sThread and stops any earlier one
 * first; unregisterMemoryStats interrupts it.
 */
package com.norvevan.bijunityplugin;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

/**
 * Logs the app's memory figures, once or every few milliseconds on a background thread.
 */
public final class MemoryMonitor {

    private static final String TAG = "MemoryMonitor";
    /**
     * Divisor for whole-megabyte figures; integer division truncates, so 1.9 MB is logged as 1.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Guarded by the class lock of the synchronized register and unregister methods.
     */
    private static Thread sThread;

    private MemoryMonitor() {}

    /**
     * Logs one line: Java heap used/total/max, native heap allocated/size, and the system's
     * available memory with its low-memory flag, in MB.
     */
    public static void showMemoryStats(Activity activity) {
        Runtime runtime = Runtime.getRuntime();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        Log.i(TAG, "heap used=" + (runtime.totalMemory() - runtime.freeMemory()) / MB
                + " total=" + runtime.totalMemory() / MB
                + " max=" + runtime.maxMemory() / MB
                + " native allocated=" + Debug.getNativeHeapAllocatedSize() / MB
                + " size=" + Debug.getNativeHeapSize() / MB
                + " system available=" + info.availMem / MB
                + " low=" + info.lowMemory);
    }

    /** Logs the figures every waitTime ms until unregisterMemoryStats; replaces an earlier one. */
    public static synchronized void registerMemoryStats(final Activity activity, String threadName, int waitTime) {
        unregisterMemoryStats(activity);
        sThread = repeat(threadName == null ? TAG : threadName, waitTime, new Runnable() {
            @Override
            public void run() {
                showMemoryStats(activity);
            }
        });
    }

    public static synchronized void unregisterMemoryStats(Activity activity) {
        if (sThread != null) {
            // The interrupt either wakes the thread from its sleep or is seen by the loop check,
            // so the work runs at most once more.
            sThread.interrupt();
            sThread = null;
        }
    }

    /** Starts a thread of that name that runs the work every waitTime ms until interrupted. */
    static Thread repeat(String threadName, final int waitTime, final Runnable work) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // This check catches an interrupt that arrives while the work is running; one
                    // that arrives during sleep throws instead and ends the loop through the
                    // catch.
                    while (!Thread.currentThread().isInterrupted()) {
                        work.run();
                        Thread.sleep(waitTime);
                    }
                } catch (InterruptedException stop) {
                }
            }
        }, threadName);
        // As a daemon thread, it does not keep the process alive when unregister is never called.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }
}
