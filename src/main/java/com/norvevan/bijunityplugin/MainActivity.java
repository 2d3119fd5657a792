/*
 * The Unity host activity the plugin works against. It records when it was created, drops touches
 * while BIJUnity reports input disabled, and gives BIJUnity the first chance at permission
 * results, falling back to the default handling for results BIJUnity does not claim. It also
 * starts Amazon in-app purchasing and device messaging, which report back to Unity through the
 * AMAZON_GAME_OBJECT object.
 */
package com.norvevan.bijunityplugin;

import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;

import com.amazon.device.messaging.ADM;
import com.norvevan.bijunityplugin.amazon.AmazonADMHelper;
import com.norvevan.bijunityplugin.amazon.AmazonIapManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The launcher activity. It hosts Unity, hands permission results and touches on to the plugin,
 * and starts the Amazon services.
 */
public class MainActivity extends UnityPlayerActivity {

    private static final String TAG = "MainActivity";

    /** The Unity object that receives every Amazon callback (IAP responses and ADM registration). */
    public static final String AMAZON_GAME_OBJECT = "AmazonCallback";

    /** When this activity was created; BIJUnity keeps the splash for splashWaitMS from it. */
    public static long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Recorded before super.onCreate, so the splash timing counts from before Unity's own
        // startup.
        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
    }

    /** Touches are dropped while BIJUnity.enableInput has disabled input. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!BIJUnity.isInputEnabled()) {
            // Returning true marks the event as consumed, so neither Unity nor any view receives
            // it.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // BIJUnity returns true for the requests it claims; for any other request the default
        // handling runs.
        if (!BIJUnity.handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void Amazon_IapSetup(String buyOnlySkusCsv) {
        Log.d(TAG, "Amazon_IapSetup buyOnlySkus=" + buyOnlySkusCsv);
        // The CSV is only logged; purchasing is created with this activity and the callback object
        // whatever the CSV holds.
        AmazonIapManager.create(AMAZON_GAME_OBJECT, this);
    }

    public void Amazon_AdmSetup(String clientId, String packageName) {
        Log.d(TAG, "Amazon_AdmSetup clientId=" + clientId + " packageName=" + packageName);
        // When ADM is not available on the device, nothing is registered and this path sends Unity
        // no Amazon_AdmOnRegistered call.
        if (AmazonADMHelper.IS_ADM_AVAILABLE) {
            AmazonADMHelper.createNotificationChannel(this);
            // Registration finishes later; as the Amazon test shows, its result reaches Unity as
            // Amazon_AdmOnRegistered(true) once the looper has run.
            new ADM(this).startRegister();
        }
    }

    public String Amazon_AdmGetRegistrationId() {
        return new ADM(this).getRegistrationId();
    }

    /** Sends "true" or "false", the outcome of the ADM registration, to Unity. */
    public static void Amazon_AdmOnRegistered(String registered) {
        UnityPlayer.UnitySendMessage(AMAZON_GAME_OBJECT, "Amazon_AdmOnRegistered", registered);
    }
}
