/*
 * Tests start-up and the calls Unity makes into the plugin. Covered are the setup callback and
 * crash handler, permission requests answered through MainActivity's result dispatch, and timed
 * input blocking. Unity callbacks are checked through the log list from PluginTestBase. Tests that
 * change static plugin state restore it in a finally block, because that state outlives the test.
 */
package com.norvevan.bijunityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends PluginTestBase {

    @Test
    public void launcherStartsUnityAndSetupAnswers() {
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(MainActivity.startTime > 0);
        assertTrue(plugin.setup("Plugin", "OnSetup"));
        // The callback is named as object.method and carries an empty message.
        assertEquals("[Plugin.OnSetup()]", unity().toString());
        // setup is also expected to install the plugin as the default uncaught-exception handler.
        assertSame(plugin, Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void crashHandlerLogsUntilACrashIsAskedFor() throws Exception {
        plugin.setup("Plugin", "OnSetup");
        // At this point the handler only logs; a throw here would fail the test before the crash
        // is asked for.
        plugin.uncaughtException(Thread.currentThread(), new IllegalStateException("logged"));
        // Unity calls from its own thread: that one throws, and the UI thread throws when it runs.
        final Exception[] thrown = new Exception[1];
        Thread unityThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    plugin.throwRuntimeException();
                } catch (Exception e) {
                    thrown[0] = e;
                }
            }
        });
        unityThread.start();
        // join makes sure thrown[0] has been written before it is read below.
        unityThread.join();
        assertEquals("BIJUnity_throwRuntimeException", thrown[0].getMessage());
        try {
            // Idling runs what the call posted to the UI thread; its exception propagates out of
            // idle, and fail() catches the case where nothing was thrown.
            idle();
            fail();
        } catch (RuntimeException e) {
            assertEquals("BIJUnity_throwRuntimeException @ UiThread", e.getMessage());
        }
        try {
            // Now the handler is expected to rethrow, wrapping the original exception as the
            // cause.
            plugin.uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            fail();
        } catch (RuntimeException e) {
            assertEquals("crash", e.getCause().getMessage());
        } finally {
            // Reset so a later test in the same JVM does not start with the handler rethrowing.
            BIJUnity.dummyCrash = false;
        }
    }

    @Test
    public void permissionRequestIsAnsweredThroughMainActivity() {
        plugin.requestPermission_CAMERA("Perm", "OnPerm");
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The shadow grant is what makes checkPermission_CAMERA true afterwards; the result
        // delivered below only drives the callback.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_GRANTED);
        assertTrue(plugin.checkPermission_CAMERA());

        plugin.requestPermission_CAMERA("Perm", "OnPerm");
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        answer(PackageManager.PERMISSION_DENIED);
        assertFalse(plugin.checkPermission_CAMERA());
        // Each answer gives one callback whose JSON result follows the granted or denied code.
        assertEquals("[Perm.OnPerm({\"result\":true}), Perm.OnPerm({\"result\":false})]", unity().toString());
    }

    private void answer(int grant) {
        // As Android delivers it: a result to the activity's permission request.
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {grant});
        // The who-string and the last request's code route this through the activity's result
        // dispatch into onRequestPermissionsResult, as the framework does.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, result);
    }

    @Test
    public void incompletePermissionResultsAreDenialsAndOtherCodesPassOn() {
        plugin.requestPermission("Perm", "OnPerm");
        String[] three = {"a", "b", "c"};
        int granted = PackageManager.PERMISSION_GRANTED;
        // An empty result array counts as a denial; true means the plugin handled this request
        // code.
        assertTrue(BIJUnity.handleRequestPermissionsResult(BIJUnity.RC_REQUEST_PERMISSION, three, new int[0]));
        // Two results for three permissions also count as a denial, even though both are granted.
        assertTrue(BIJUnity.handleRequestPermissionsResult(BIJUnity.RC_REQUEST_PERMISSION, three, new int[] {granted, granted}));
        assertTrue(BIJUnity.handleRequestPermissionsResult(BIJUnity.RC_REQUEST_PERMISSION, three,
                new int[] {granted, PackageManager.PERMISSION_DENIED, granted}));
        // The test expects request code 1 to add no Unity callback, so the count stays at the
        // three answers above.
        activity.onRequestPermissionsResult(1, three, new int[] {granted, granted, granted});
        assertEquals(3, unity().size());
        assertFalse(unity().toString().contains("true"));
    }

    @Test
    public void disabledInputDropsTouchesForTheDurationOrUntilEnabled() throws Exception {
        final AtomicInteger touches = new AtomicInteger();
        View view = new View(activity);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touches.incrementAndGet();
                }
                // Consuming the event keeps the dispatch of each tap self-contained.
                return true;
            }
        });
        activity.setContentView(view);
        // Lets the content view be attached before touches are dispatched to it.
        idle();
        try {
            BIJUnity.enableInput(false, 300);
            touch();
            assertEquals(0, touches.get());
            // Polls for up to 100 × 50 ms = 5 s. Since the main looper is not idled here, the test
            // expects re-enabling after 300 ms without any main-looper work.
            for (int i = 0; i < 100 && !BIJUnity.isInputEnabled(); i++) {
                Thread.sleep(50);
            }
            assertTrue(BIJUnity.isInputEnabled());
            touch();
            assertEquals(1, touches.get());

            BIJUnity.enableInput(false);
            // Longer than the earlier 300 ms, showing that a call without a duration stays
            // disabled until enabled.
            Thread.sleep(400);
            touch();
            assertEquals(1, touches.get());
            BIJUnity.enableInput(true);
            touch();
            assertEquals(2, touches.get());
        } finally {
            // Input blocking is static, so it is turned back on even when an assertion fails.
            BIJUnity.enableInput(true);
        }
    }

    private void touch() {
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with no meta state, inside the view that fills the
        // activity.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        activity.dispatchTouchEvent(down);
        // Returns the event to MotionEvent's pool once dispatched.
        down.recycle();
    }
}
