/*
 * Launches MainActivity under Robolectric, gets the BIJUnity plugin and calls it in the order a
 * Unity script might, from setup through clipboard, permissions and the Amazon store and messaging
 * calls. After each call, print writes the returned value and then the Unity messages logged since
 * the previous print, so each message lines up with the call that caused it. The field shown
 * carries that count from one print to the next. Results that arrive later show up only after the
 * permission result has been dispatched or the main looper idled, which is why those steps come
 * before their prints.
 */
package com.norvevan.bijunityplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Android launches MainActivity (under Robolectric), then this plays a Unity script's
 * part, calling BIJUnity as Unity does and printing what the calls return and what reaches
 * UnitySendMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    /**
     * How many "Unity"-tagged log entries print has already written; entries at this index and
     * later are new.
     */
    private int shown;

    @Test
    public void run() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start and resume before any plugin call is
        // made.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        BIJUnity plugin = BIJUnity.getInstance(UnityPlayer.currentActivity);

        print("setup", plugin.setup("Plugin", "OnSetup"));
        print("getApplicationName", plugin.getApplicationName());
        print("getPackageVersion", plugin.getPackageVersion());
        print("getLanguageCode", plugin.getLanguageCode());
        plugin.setClipboardText("Hello from Unity");
        print("getClipboardText", plugin.getClipboardText());
        print("getInstallationUUID", plugin.getInstallationUUID());

        plugin.requestPermission_CAMERA("Plugin", "OnPermission");
        // The request is answered the way the system would answer it: the permission is granted in
        // the shadow and the result is dispatched under the key Activity uses for permission
        // requests, carrying the request code the plugin used, so
        // MainActivity.onRequestPermissionsResult receives it.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent granted = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {Manifest.permission.CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                shadowOf(activity).getLastRequestedPermission().requestCode, Activity.RESULT_OK, granted);
        // A null result prints only the label, followed by whatever the permission callback sent
        // to Unity.
        print("requestPermission_CAMERA (granted)", null);

        plugin.Amazon_IapSetup("");
        plugin.Amazon_getUserData();
        plugin.Amazon_purchase("gem_pack");
        plugin.Amazon_AdmSetup("client", plugin.getPackageName());
        // The Amazon calls answer through work posted to the main looper; idling runs that work so
        // their messages are logged before the next print.
        shadowOf(Looper.getMainLooper()).idle();
        print("Amazon_getUserData, Amazon_purchase, Amazon_AdmSetup", null);
        print("Amazon_AdmGetRegistrationId", plugin.Amazon_AdmGetRegistrationId());
    }

    /** Prints a call's result, then each message that reached Unity since the last call. */
    private void print(String call, Object result) {
        System.out.println(call + (result == null ? "" : " -> " + result));
        java.util.List<ShadowLog.LogItem> messages = ShadowLog.getLogsForTag("Unity");
        // Advancing shown in the loop header means each message is printed once across all calls.
        for (; shown < messages.size(); shown++) {
            System.out.println("    Unity received " + messages.get(shown).msg);
        }
    }
}
