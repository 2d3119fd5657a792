/*
 * Base for the plugin tests: before each test it clears BIJUnity's static instance, builds
 * MainActivity through its full start-up, and takes the plugin for UnityPlayer.currentActivity.
 * unity() lists the messages logged under the Unity tag in order, and idle() drains the main
 * looper.
 */
package com.norvevan.bijunityplugin;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android and Unity do: MainActivity, then BIJUnity on Unity's activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected MainActivity activity;
    protected BIJUnity plugin;

    @Before
    public void startGame() throws Exception {
        // One process a test: the singleton of an earlier test's activity is dropped.
        Field instance = BIJUnity.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The target is null because mInstance is static. Without this reset, getInstance would
        // keep handing out the plugin bound to the previous test's activity.
        instance.set(null, null);
        // setup() takes the activity through create, start and resume, the point by which
        // UnityPlayer.currentActivity is expected to be set.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        plugin = BIJUnity.getInstance(UnityPlayer.currentActivity);
    }

    /** What reached Unity so far, one "object.method(message)" a call. */
    protected static List<String> unity() {
        List<String> messages = new ArrayList<String>();
        // ShadowLog keeps these in the order they were logged, so tests can compare the whole list
        // as one string.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including any due now, before returning.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
