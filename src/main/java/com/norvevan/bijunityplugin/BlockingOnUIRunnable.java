/*
 * Lets a background thread, such as the one Unity calls from, run UI work and wait for it: the
 * listener is posted to the activity's UI thread, and a one-count latch releases the caller once
 * the listener finishes. When called on the UI thread itself, it runs the listener directly
 * instead.
 */
package com.norvevan.bijunityplugin;

import android.app.Activity;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a listener on the activity's UI thread and blocks the caller until it has run.
 */
public class BlockingOnUIRunnable {

    private final Activity activity;
    private final BlockingOnUIRunnableListener listener;

    public BlockingOnUIRunnable(Activity activity, BlockingOnUIRunnableListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * @param timeoutMillis The longest wait when above 0; 0 waits until the listener has run.
     */
    public void startOnUiAndWait(long timeoutMillis) {
        // On the UI thread itself the listener runs at once: waiting would block it for good.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            listener.onRunOnUIThread(activity);
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onRunOnUIThread(activity);
                } finally {
                    // Counting down in finally releases the waiting caller even when the listener
                    // throws.
                    done.countDown();
                }
            }
        });
        try {
            if (timeoutMillis > 0) {
                // When the timeout passes, the call returns whether or not the listener has run,
                // and the caller is not told which happened.
                done.await(timeoutMillis, TimeUnit.MILLISECONDS);
            } else {
                done.await();
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait early, and the flag is set again so the caller's thread
            // still sees it.
            Thread.currentThread().interrupt();
        }
    }
}
