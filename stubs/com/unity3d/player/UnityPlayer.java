/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity is not here). It holds the current
 * activity and logs each message that the plugin sends to Unity, one line a call under the tag
 * "Unity": gameObject.method(message).
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here, whereas Unity calls the method on the named GameObject.
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
