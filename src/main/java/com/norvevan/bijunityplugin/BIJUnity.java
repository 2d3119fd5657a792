/*
 * Bridges a Unity game to Android device services through one shared BIJUnity instance, which
 * getInstance creates and which holds the current activity. Most instance methods return a default
 * value when mActivity is null, and they fetch telephony, connectivity, Wi-Fi and vibrator
 * services lazily into cached fields. Clipboard and rotation queries run a listener on the UI
 * thread and then read back a volatile field that the listener wrote. Local notifications pass
 * through scheduleLocalNotification, AlarmManager, AlarmDatabase and the static
 * consumeLocalNotification, which shows a notification only if its database row still exists.
 * Permission requests store a Unity target in static fields, and handleRequestPermissionsResult
 * later answers that target with a small JSON result.
 */
package com.norvevan.bijunityplugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.norvevan.bijunityplugin.amazon.AmazonIapManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

/**
 * Also serves as the process-wide default uncaught-exception handler once setup has run;
 * uncaughtException only logs unless dummyCrash has been set.
 */
public class BIJUnity
    implements
        Thread.UncaughtExceptionHandler
{
    
    /**
     * These flags are compile-time constants, so log_d and log_i never write anything while they
     * are false, but callers still build their message strings before the call.
     */
    private static final String LOG_TAG = "bijunityplugin";
    private static final boolean LOG_D = false;
    private static final boolean LOG_I = false;
    private static final boolean LOG_E = true;

    private static void log_d(String format, Object... args)
    {
        if (BIJUnity.LOG_D) {
            Log.d(LOG_TAG, String.format(format, args));
        }
    }

    private static void log_i(String format, Object... args)
    {
        if (BIJUnity.LOG_I) {
            Log.i(LOG_TAG, String.format(format, args));
        }
    }

    /**
     * The try block exists because String.format throws on a malformed format or mismatched
     * arguments; any such failure is swallowed. Extra arguments that have no matching specifier
     * are ignored by String.format, so an exception passed after the message adds nothing to the
     * logged line.
     */
    private static void log_e(String format, Object... args)
    {
        if (BIJUnity.LOG_E) {
            try {
                Log.e(LOG_TAG, String.format(format, args));
            } catch (Throwable ignore) {}
        }
    }

    /**
     * Appended to the MAC address before hashing in getOriginalUniqueId, so changing it changes
     * every identifier derived from it.
     */
    private static final String OID_HASH = "emPi|.OPQJb4f";

    /** The intent of local notification. */
    public static final String LOCAL_NOTIFICATION =
            "com.norvevan.bijunityplugin.intent.action.LOCAL_NOTIFICATION";

    private static final String PACKAGE_LINE = "jp.naver.line.android";
    private static final String PACKAGE_TWITTER = "com.twitter.android";

    private static final String SCHEME_FILE = "file://";

    /**
     * Buffer size in bytes for each read and write step of copyFile; it is package-private, so
     * other classes in the package can use it.
     */
    static final int COPY_FILE_BUFSIZ = 4096;
    
    private static final String NATIVE_LIB = "BIJUnityPlugin";

    /**
     * The minimum time, in milliseconds since MainActivity.startTime, that the static initializer
     * holds back class initialization.
     */
    private static int splashWaitMS = 2000;

    /**
     * Runs once, when the class is first initialized, on whichever thread triggers that
     * initialization, so the sleep below blocks that thread. Any Throwable, including a missing
     * library or an interrupted sleep, is only logged, and the class still finishes initializing.
     */
    static
    {
        try {
            System.loadLibrary(NATIVE_LIB);
            // Calls Log.d directly rather than log_d, so this line is logged whatever LOG_D is set
            // to.
            Log.d(LOG_TAG, "PLUGIN PLUGIN PLUGIN ################################### BIJUnityPlugin ################################### PLUGIN PLUGIN PLUGIN");
            
            // Keep the splash visible for at least splashWaitMS since the activity started.
            long elapsed = System.currentTimeMillis() - MainActivity.startTime;
            // Worked example: if startTime was 500 ms ago, the thread sleeps 1500 ms; if 2500 ms
            // have already passed, the difference is negative and there is no sleep.
            if ((splashWaitMS - elapsed) > 0) {
                Thread.sleep(splashWaitMS - elapsed);
            }
            
        } catch (Throwable t) {
            Log.e(LOG_TAG, "Could not load native library !!!!!!! ::: " + NATIVE_LIB, t);
        }
    }

    /**
     * The native setup method.
     * @param obj The Unity object name.
     */
    private static native void nativeSetup(String obj);
    
    /**
     * Created by the first getInstance call and never replaced afterwards; later activities reach
     * it only through setActivity.
     */
    private static BIJUnity mInstance = null;
    /**
     * Most methods check this field for null and return a default, but throwRuntimeException,
     * registerDiagnostic, unregisterDiagnostic, the permission methods and the MainActivity casts
     * use it directly, so they need it set.
     */
    public Activity mActivity = null;
    /**
     * The service fields up to mWM are fetched from mActivity on first use and then reused, even
     * if setActivity later installs a different activity.
     */
    private TelephonyManager mTM = null;
    private Vibrator mVS = null;
    private ConnectivityManager mCM = null;
    private WifiManager mWM = null;

    /**
     * Set only by throwRuntimeException; while true, uncaughtException wraps and rethrows instead
     * of just logging.
     */
    public static boolean dummyCrash = false;
    
    /** The clipboard text. */
    public volatile String mClipboardText = "";
    
    /**
     * Static so that isInputEnabled and enableInput need no instance; it is volatile because the
     * restore thread that enableInput starts writes it.
     */
    private static volatile boolean mInputEnabled = true;
    
    /**
     * Holds the UI-thread answer for isAvailableRotation; the default of false means "not locked".
     */
    private volatile boolean mScreenOrientationLocked = false;
    /**
     * Guards acquireAdvertisingInfo so that a second call while a lookup thread is still running
     * returns false instead of starting another thread.
     */
    private volatile boolean isAcquiringAdvertisingInfo = false;

    /**
     * Do singleton, so the constructor is private.
     */
    private BIJUnity()
    {
        log_i("default ctor");
    }

    /**
     * Do singleton, so the constructor is private.
     * @param activity The activity
     */
    private BIJUnity(Activity activity)
    {
        log_i("ctor currentActivity=" + (activity == null ? "(null)" : activity.toString()));
        mActivity = activity;
    }

    /**
     * Returns the instance of this plugin.
     * @param activity The activity
     * @return The instance.
     */
    public static synchronized BIJUnity getInstance(Activity activity)
    {
        log_i("getInstance currentActivity=" + (activity == null ? "(null)" : activity.toString()));
        // The activity passed in is stored only on the first call, even if it is null; on later
        // calls the argument is only logged, so callers that need to replace it must use
        // setActivity.
        if (mInstance == null) {
            mInstance = new BIJUnity(activity);
        }
        return mInstance;
    }

    /**
     * Sets the reference of this activity.
     * @param activity The activity
     */
    public void setActivity(Activity activity)
    {
        log_i("setActivity currentActivity=" + (activity == null ? "(null)" : activity.toString()));
        mActivity = activity;
    }

    /**
     * Checks whether the object is null or its string form is empty.
     * @param o The object.
     * @return true if null or empty.
     */
    public static boolean isEmpty(Object o)
    {
        if (o == null) {
            return true;
        }
        if ("".equals(o.toString())) {
            return true;
        }
        return false;
    }

    /**
     * Converts the object to a string.
     * @param o The object.
     * @return The string form, or an empty string for null.
     */
    public static String toSS(Object o)
    {
        return (o == null) ? "" : o.toString();
    }

    /**
     * Sets the callback of uncaught exception.
     * @param gameObject The game object name.
     * @param callback The unity callback method.
     * @return Usually return value is true.
     */
    public boolean setup(String gameObject, String callback)
    {
        log_i("setup gameObject=" + gameObject + "  callback=" + callback);
        
        // Replaces the default handler for every thread in the process, and no previous handler is
        // kept, so from this point uncaught exceptions reach only uncaughtException.
        Thread.setDefaultUncaughtExceptionHandler(this);

        // Normalizes a null name to ""; any other value, including "", passes through unchanged to
        // both nativeSetup and UnitySendMessage.
        gameObject = (gameObject == null || "".equals(gameObject)) ? "" : gameObject;
        
        try {
            nativeSetup(gameObject);
        } catch (Exception e) {
            log_i("nativeSetup Error : " + e);
        }
        
        try {
            // Sends an empty message to the callback as a readiness signal; any exception from the
            // send is dropped, and setup still returns true.
            UnityPlayer.UnitySendMessage(gameObject, callback, "");
        } catch (Exception e) {
        }
        
        return true;
    }

    // UncaughtExceptionHandler
    public void uncaughtException(Thread thread, Throwable ex)
    {
        log_e("!!!!! uncaughtException !!!!! " + thread.getName() + " @ " + thread.getId(), ex);

        // Without this flag, the exception is logged and the thread ends with nothing else done.
        if (dummyCrash) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Gets the system language code.
     * @return The system language code (Java's Locale.getDefault().getLanguage() value).
     */
    public String getLanguageCode()
    {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Gets the system country code.
     * @return The system country code (Java's Locale.getDefault().getCountry() value).
     */
    public String getCountryCode()
    {
        return Locale.getDefault().getCountry();
    }

    /**
     * Gets the mobile country code.
     * @return The mobile country code (TelephonyManager.getNetworkCountryIso() value).
     */
    public String getMobileCountryCode()
    {
        // Returns null, not "", when there is no activity; otherwise it returns whatever
        // getNetworkCountryIso gives.
        String result = null;
        
        if (mActivity == null) {
            return result;
        }

        if (mTM == null) {
            mTM = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        }

        result = mTM.getNetworkCountryIso();

        return result;
    }

    /**
     * Checks whether the active network is connected.
     * @return true if connected.
     */
    public boolean netWorkCheck() {
        // Returns false both when no network is active (info is null) and when the active network
        // is not yet connected.
        boolean isNetworkOn = false;
        
        if (mActivity == null) {
        	return false;
        }

        if (mCM == null) {
            mCM = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        NetworkInfo info = mCM.getActiveNetworkInfo();
        
        if (info != null)  // connect network
       	{
       		isNetworkOn = info.isConnected();
       	}
        
        return isNetworkOn;
    }
    /**
     * Gets reachability of Internet.
     * @return The reachability (1 : ReachableViaWWAN, 2 : ReachableViaWiFi, others : Unknown)
     */
    public int GetInternetReachablity() 
    {
        // Worked mapping: a connected Wi-Fi or Ethernet network gives 2, any other connected type
        // such as mobile data gives 1, and an active but unconnected network, no active network,
        // or no activity gives 0.
        int result = 0; /* Unknown */
        
        if (mActivity == null) {
            return result;
        }

        if (mCM == null) {
            mCM = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        
        NetworkInfo info = mCM.getActiveNetworkInfo();
        
        if (info != null)  // connect network
       	{
       		if (info.isConnected())
       		{
       			switch (info.getType())
       			{
       			case ConnectivityManager.TYPE_WIFI:
       			case ConnectivityManager.TYPE_ETHERNET:
       				result = 2;
       				break;
       			default:
       				result = 1;
       				break;
       			}
       		}
       	}
       	else
       	{
       		result = 0;  // return unknown;
       	}


        return result;
    }

    /**
     * Gets the free disk space.
     * @param path - Application's documents path or cache path.
     * @return Free disk space.
     */
    public double getFreeDiskSpace(String path) {
        // Computes bytes as available blocks times block size; for example 1000 blocks of 4096
        // bytes gives 4,096,000. The long-returning StatFs methods are tried first, and on
        // NoSuchMethodError the int versions are used instead.
        long availableSize = 0;
        try {
            StatFs stat = new StatFs(path);
            long blockSize = 0;
            try {
                availableSize = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
            } catch (NoSuchMethodError e) {
                try {
                    availableSize = stat.getAvailableBlocks();
                    blockSize = stat.getBlockSize();
                } catch (NoSuchMethodError e1) {
                    // If neither pair of methods exists, availableSize is zero, so the product
                    // below is zero whatever blockSize holds.
                    availableSize = 0;
                }
            }
            availableSize = availableSize * blockSize;
        }
        catch (Exception e) {
            log_e("Unknown disk free space.", e);
            return 0f;
        }
        return availableSize;
    }

    /**
     * Calls java.lang.System.gc().
     */
    public void NativeGC()
    {
        System.gc();
    }

    /**
     * Sets the text value to clipboard.
     * @param text The text string.
     */
    public void setClipboardText(String text) {
        // Passes a timeout of 0; how BlockingOnUIRunnable reads 0 decides how long this call
        // waits.
        setClipboardText(text, 0);
    }

    /**
     * Sets the text value to clipboard.
     * @param text The text string.
     * @param timeout The timeout millis.
     */
    public void setClipboardText(final String text, long timeout) {
        if (mActivity == null) {
            return;
        }
        // The listener receives the activity from BlockingOnUIRunnable and performs the clipboard
        // access on the UI thread.
        BlockingOnUIRunnable task = new BlockingOnUIRunnable(mActivity, new BlockingOnUIRunnableListener() {
            @Override
            public void onRunOnUIThread(Activity activity) {
                BIJUnity.log_i("setClipboardText");
                try {
                    String data = (text == null || "".equals(text)) ? "" : text;
                    BIJUnity.log_i("setClipboardText 1: " + data);
                    ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The same string serves as both the clip label and the clip text; a null text
                    // was turned into "" above.
                    ClipData cdta = ClipData.newPlainText(data, data);
                    BIJUnity.log_i("setClipboardText 2: " + cdta);
                    cmb.setPrimaryClip(cdta);
                } catch (Exception ignore) {
                }
            }
        });
        // Resets the shared field, which the setter itself never reads.
        mClipboardText = "";
        task.startOnUiAndWait(timeout);
    }

    /**
     * Gets the text value from clipboard.
     * @return The text value.
     */
    public String getClipboardText() {
        return getClipboardText(0);
    }

    /**
     * Gets the text value from clipboard.
     * @param timeout The timeout millis.
     * @return The text value.
     */
    public String getClipboardText(long timeout) {
        if (mActivity == null) {
            return "";
        }
        BlockingOnUIRunnable task = new BlockingOnUIRunnable(mActivity, new BlockingOnUIRunnableListener() {
            @Override
            public void onRunOnUIThread(Activity activity) {
                try {
                    ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cmb.hasPrimaryClip()) {
                        // Reads only the first item of the primary clip. For a clip with no text,
                        // getText returns null and the StringBuilder constructor throws
                        // NullPointerException, which the catch turns into "".
                        ClipData.Item item = cmb.getPrimaryClip().getItemAt(0);
                        StringBuilder sb = new StringBuilder(item.getText());
                        log_i("Clipboard data: " + sb.toString());
                        mClipboardText = sb.toString();
                    } else {
                        log_i("No clipboard data");
                    }
                } catch (Exception e) {
                    log_e("Could not get a text from the clipboard.", e);
                    mClipboardText = "";
                }
            }
        });
        // Reset before starting so that, if there is no primary clip or the listener has not run
        // when the wait ends, the caller gets "" and not the text from an earlier call.
        mClipboardText = "";
        task.startOnUiAndWait(timeout);
        // Read after startOnUiAndWait returns, so it holds the clipboard text only if the listener
        // finished within that wait.
        return mClipboardText;
    }

    /**
     * Confirms the auto rotation enabled.
     * @return true : enabled auto rotation.
     */
    public boolean isAvailableRotation() {
        return isAvailableRotation(0);
    }

    /**
     * Confirms the auto rotation enabled.
     * @param timeout The timeout millis.
     * @return true : enabled auto rotation.
     */
    public boolean isAvailableRotation(long timeout) {
        if (mActivity == null) {
            return false;
        }
        BlockingOnUIRunnable task = new BlockingOnUIRunnable(mActivity, new BlockingOnUIRunnableListener() {
            @Override
            public void onRunOnUIThread(Activity activity) {
                try {
                    // The result is stored as "locked"; the outer method returns its negation, so
                    // true means the device may rotate.
                    mScreenOrientationLocked = OrientationUtils.isLockedOrientation(activity);
                } catch (Exception e) {
                    log_e("Could not get a screen orientation.", e);
                    mScreenOrientationLocked = false;
                }
            }
        });
        // Because the default is "not locked", a listener that fails or does not run before the
        // wait ends makes isAvailableRotation return true.
        mScreenOrientationLocked = false;
        task.startOnUiAndWait(timeout);
        return !mScreenOrientationLocked;
    }

    /**
     * Gets the device-id.
     * @return device-id.
     */
    public String getDeviceId()
    {
        // Returns null when there is no activity. A SecurityException thrown by TelephonyManager,
        // for example when phone-state permission is missing, is not caught here and reaches the
        // caller.
        String result = null;
        
        if (mActivity == null) {
            return result;
        }

        if (mTM == null) {
            mTM = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        }
        
        result = mTM.getDeviceId();

        return result;
    }

    /**
     * Gets the original unique identifier.
     * @return the original unique identifier.
     */
    public String getOriginalUniqueId()
    {
        String result = "";
        
        if (mActivity == null) {
            // Returns null when there is no activity but "" when the lookup or hashing fails, so
            // callers must handle both values.
            return null;
        }

        if (mWM == null) {
            mWM = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
        }
        
        try {
            WifiInfo info = mWM.getConnectionInfo();
            // The MAC and the constant are joined, then lowercased as one string, then hashed. If
            // getMacAddress returns null, StringBuffer.append writes the text "null", so the hash
            // is still computed.
            StringBuffer buf =
                    new StringBuffer().append(info.getMacAddress()).append(OID_HASH);
            result = md5(buf.toString().toLowerCase());
        } catch (Exception e) {
            log_e("Could not get the original identifier.", e);
        }

        return result;
    }

    /**
     * Gets the MD5-hashed string.
     * @param arg The source.
     * @return The MD5-hashed string.
     */
    public static final String md5(String arg) {

        // Hashes the default-charset bytes of arg and returns 32 lowercase hex characters. A null
        // arg throws NullPointerException, which is caught, and "" is returned.
        try{
            MessageDigest md5d= MessageDigest.getInstance("MD5");
            md5d.update(arg.getBytes());
            byte[] b = md5d.digest();

            StringBuffer sb = new StringBuffer();
            for(int i=0;i<b.length;i++){
                // Masking with 0xff makes each signed byte non-negative, so the byte -5 becomes
                // 251 and prints as "fb".
                String tmp= Integer.toHexString(b[i]&0xff);
                while (tmp.length()<2) tmp = "0"+tmp;
                // The padding loop above keeps every byte at two digits, so 10 prints as "0a" and
                // not "a".
                sb.append(tmp);
            }

            return sb.toString();
        }catch(Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /** Gets the device imei. @return Returns IMEI.*/
    public String getIMEI() {
        String imei = null;
        if (mActivity == null) {
            return imei;
        }
        if (mTM == null) {
            mTM = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        }
        // Performs the same TelephonyManager call as getDeviceId, with the same null return when
        // there is no activity.
        imei = mTM.getDeviceId();
        return imei;
    }

    /** Gets the android id. @return Returns ANDROID ID.*/
    public String getAndroidID() {
        String androidId = null;
        if (mActivity == null) {
            return androidId;
        }
        androidId = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /** Gets the sim serial. @return Returns the SIM serial.*/
    public String getSIMSerial() {
        String simSerial = null;
        if (mActivity == null) {
            return simSerial;
        }
        if (mTM == null) {
            mTM = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        }
        simSerial = mTM.getSimSerialNumber();
        return simSerial;
    }

    /**  Gets the mac address. @return Returns a MAC.*/
    public String getMacAddress() {
        String macAddress = null;
        if (mActivity == null) {
            return macAddress;
        }
        if (mWM == null) {
            mWM = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
        }
        try {
            WifiInfo info = mWM.getConnectionInfo();

            macAddress = info.getMacAddress();

        } catch (Exception e) {
            log_e("Could not get the MAC-ADDRESS.", e);
        }
        // Returns "" for a null or failed lookup, but null when there is no activity.
        return (macAddress == null) ? "" : macAddress;
    }

    /**
     * Gets the device serial number.
     * @return The device serial number or empty string.
     */
    public String getDeviceSerial() {
        // String concatenation turns a null Build.SERIAL into the text "null", so this method
        // never returns null.
        return "" + android.os.Build.SERIAL;
    }

    /**
     * Gets the imsi.
     * <br/>
     * <b>Deprecated: Does not work now.</b>
     * <br/>
     * @return Returns IMSI.
     * @deprecated
     */
    public String getIMSI() {
        // Always returns null and writes an error log line on every call.
        String imsi = null;
        log_e("This function is not worked. (for google review)");
        return imsi;
    }

    /**
     * Gets the installation UUID.
     * @return The Unique ID.
     */
    public String getInstallationUUID() {
        String id = null;
        if (mActivity == null) {
            return id;
        }
        id = Identifier.getInstallationUUID(mActivity);
        return id;
    }

    /**
     * Deletes installation UUID.
     */
    public void deleteInstallationUUID() {
        if (mActivity == null) {
            return;
        }
        Identifier.deleteInstallationUUID(mActivity);

    }

    /**
     * Vibrates the device.
     * @param mills The mills
     */
    public void vibrate(long mills) {
        if (mActivity == null) {
            return;
        }
        if (mVS == null) {
            mVS = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        }
        // Cancels any running vibration first, so the new duration replaces it instead of
        // overlapping with it.
        mVS.cancel();
        mVS.vibrate(mills);
    }
    
    /**
     * Throws RuntimeException.
     * @throws Exception
     */
    public void throwRuntimeException() throws Exception
    {
    	// Requires mActivity to be non-null. It sets dummyCrash and clears the default handler,
    	// posts a throwing task to the UI thread, and then throws on the calling thread; the
    	// UI-thread throw happens later, whenever the posted task runs.
    	Log.i(LOG_TAG, "throwRuntimeException");
    	dummyCrash = true;
    	Thread.setDefaultUncaughtExceptionHandler(null);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	Log.i(LOG_TAG, "throwRuntimeException @ Ui Thread");
            	// Clears the handler again inside the UI task, so that throw is not routed to
            	// uncaughtException even if setup ran again in the meantime.
            	Thread.setDefaultUncaughtExceptionHandler(null);
        		throw new RuntimeException("BIJUnity_throwRuntimeException @ UiThread");
            }
        });
		throw new RuntimeException("BIJUnity_throwRuntimeException");
    }

    /**
     * Shows memory-stats.
     */
    public void showMemoryStats() {
        // The memory-monitor calls pass mActivity as it is, which may be null.
        MemoryMonitor.showMemoryStats(mActivity);
    }

    /**
     * Registers memory-stats.
     * @param waitTime The wait time.
     */
    public void registerMemoryStats(int waitTime) {
        MemoryMonitor.registerMemoryStats(mActivity, null, waitTime);
    }

    /**
     * Registers memory-stats.
     * @param threadName The thread name.
     * @param waitTime The wait time.
     */
    public void registerMemoryStats(String threadName, int waitTime) {
        MemoryMonitor.registerMemoryStats(mActivity, threadName, waitTime);
    }

    /**
     * Unregisters memory-stats.
     */
    public void unregisterMemoryStats() {
        MemoryMonitor.unregisterMemoryStats(mActivity);
    }

    /**
     * Registers diagnostic on the UI thread.
     * @param waitTime The wait time.
     */
    public void registerDiagnostic(final int waitTime) {
        // Copies mActivity into a local so that the posted task registers with the same activity
        // it was posted to, even if setActivity runs before the task does. The activity must not
        // be null.
        final Activity activity = mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DiagnosticMonitor.register(activity, null, waitTime);
            }
        });
    }

    /**
     * Unregisters diagnostic.
     */
    public void unregisterDiagnostic() {
        final Activity activity = mActivity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DiagnosticMonitor.unregister(activity);
            }
        });
    }

    /**
     * Gets the used memory.
     * @return The used memory.
     */
    public float getUsedMemory() {
        return DiagnosticMonitor.getUsedMemory();
    }

    /**
     * Gets the battery power.
     * @return The battery power.
     */
    public float getBatteryPower() {
        return DiagnosticMonitor.getBatteryPower();
    }

    /**
     * Gets signal type.
     * @return The signal type.
     */
    public int getSignalType() {
        return DiagnosticMonitor.getSignalType();
    }

    /**
     * Gets signal strength.
     * @return The signal strength.
     */
    public float getSignalStrength() {
        return DiagnosticMonitor.getSignalStrength();
    }

    private static Intent newScheduleLocalNotification(Context context, int id) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.setAction(LOCAL_NOTIFICATION);
        if (id != -1) {
            intent.setData(Uri.parse(new StringBuilder("bij://local_notification/")
                    .append((id == -1) ? "" : "?=" + id).toString()));
        }
        return intent;
    }
    
    /**
     * Schedules a local notification.
     * @param id notification Id.
     * @param message notification message.
     * @param title message title.
     * @param seconds firing time in seconds.
     */
    public void scheduleLocalNotification(int id, String message, String title, int seconds) {
        if (mActivity == null) {
            return;
        }
        
        AlarmManager alarmManager =
                (AlarmManager)mActivity.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        
        Context context = mActivity.getApplicationContext();

log_i("scheduleLocalNotification  1 : ID = " + id);

        // The trigger time is now plus the given seconds: seconds = 60 schedules the alarm 60000
        // ms ahead. A zero or negative value gives a time that is not in the future, which
        // AlarmManager fires at once.
        Calendar target = Calendar.getInstance(Locale.getDefault());
        target.setTimeInMillis(System.currentTimeMillis());

log_i("scheduleLocalNotification  2 : " + target.getTimeInMillis());

        target.add(Calendar.SECOND, seconds);
	
log_i("scheduleLocalNotification  3 : [schedule] " + target.getTimeInMillis());

        Intent intent = newScheduleLocalNotification(context, id);
        intent.putExtra("LN_ID", id);
        intent.putExtra("LN_Message", message);
        intent.putExtra("LN_Title", title);

log_i("scheduleLocalNotification  4 ");

        // Request code 0 is shared by every id, so the data URI from newScheduleLocalNotification
        // is what keeps one PendingIntent per id. FLAG_CANCEL_CURRENT drops an earlier
        // PendingIntent for the same id, so the new message and title extras take effect.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

log_i("scheduleLocalNotification  5 ");

        // The row is written before the alarm is set. consumeLocalNotification shows a
        // notification only if it can delete this row, which is how a cancellation suppresses an
        // alarm that fires anyway. If the insert throws, the database is still closed, the
        // exception propagates and no alarm is set.
        AlarmDatabase database = new AlarmDatabase(context);
        try {
            database.insertAlarm(id, target.getTimeInMillis());
        } finally {
            database.close();
        }
log_i("scheduleLocalNotification  6 ");
        try {
            // An exception from set is dropped silently, which leaves a database row with no alarm
            // behind it.
            alarmManager.set(AlarmManager.RTC_WAKEUP, target.getTimeInMillis(), pendingIntent);
        } catch (Exception ignore) {}
log_i("scheduleLocalNotification  7 ");
    }
    
    /**
     * Consumes got scheduled local notification.
     * @param context The application context.
     * @param intent The broadcast intent.
     */
    public static void consumeLocalNotification(Context context, Intent intent) {
// Static so that a broadcast receiver can call it with only a Context and the delivered intent; it
// needs no instance and no activity.
log_i("consumeLocalNotification  1 ");
        if (context == null || intent == null) {
            return;
        }

        NotificationManager notificationManager =
                (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        
        int id;
        String message;
        String title;
        try {
            // A missing extras bundle causes a NullPointerException that the catch turns into an
            // early return. A missing LN_ID reads as 0.
            Bundle extras = intent.getExtras();
            id = extras.getInt("LN_ID");
            message = extras.getString("LN_Message");
            title = extras.getString("LN_Title");
            
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        
        // Returns before touching the database, so a delivery with an empty message leaves its row
        // in place.
        if (message == null || "".equals(message)) {
            return;
        }
        
log_i("consumeLocalNotification  2 : ID = " + id);

        boolean delete = false;
        AlarmDatabase database = new AlarmDatabase(context);
        try {
            // A second delivery for the same id, or a delivery after cancellation, finds no row,
            // so it deletes 0 rows and nothing is shown.
            delete = (database.deleteAlarm(id) != 0);
        } finally {
            database.close();
        }
        
        if (!delete) {
            // already show or cancel.
            log_i("notification " + id + " is already removed.");
            return;
        }
log_i("consumeLocalNotification  3 : ");
        Calendar target = Calendar.getInstance(Locale.getDefault());
        target.setTimeInMillis(System.currentTimeMillis());
log_i("consumeLocalNotification  4 : " + target.getTimeInMillis());
        // Looks up the small icon by resource name at runtime, so the app must ship a drawable
        // called notify_icon.
        int resId = PluginDefaults.getResourceIdentifier(context, "notify_icon", PluginDefaults.Type.DRAWABLE);
log_i("consumeLocalNotification 4-2: " + resId);

        /* Initialize */
        Intent launcherIntent = new Intent(context, MainActivity.class);
        launcherIntent.setData(Uri.parse(new StringBuilder("bij://local_notification/").
                append(id).toString()));
        // NEW_TASK is needed because a receiver context is not an activity; SINGLE_TOP delivers to
        // an existing top instance of MainActivity instead of stacking a new one.
        launcherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
log_i("consumeLocalNotification  6 ");
        PendingIntent penIntent = PendingIntent.getActivity(context, id, launcherIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

log_i("consumeLocalNotification  7 ");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This channel id must equal the one passed to the builder below. Creating a channel
            // that already exists keeps the settings the user has changed, so running this for
            // every notification is harmless.
            NotificationChannel ch = new NotificationChannel("Default", "\u901a\u77e5", NotificationManager.IMPORTANCE_DEFAULT);
            ch.canShowBadge();
            ch.enableLights(true);
            ch.setLightColor(Color.BLUE);
            ch.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            ch.setShowBadge(true);
            notificationManager.createNotificationChannel(ch);
        }
        // From Android O onward a notification must name a channel, which is why this builder
        // takes the "Default" channel created above; older versions use the constructor without a
        // channel.
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "Default");
        } else {
            builder = new Notification.Builder(context);
        }
        /* Post Notification */
        builder
            .setSmallIcon(resId)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
            .setContentTitle(title)
            .setContentIntent(penIntent)
            .setContentText(message)
            .setTicker(message)
            .setWhen(target.getTimeInMillis())
            ;


        // Jelly Bean and later get a BigTextStyle so that a long message can expand. notify
        // replaces any notification already shown with the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.bigText(message);

            notificationManager.notify(id, builder.setStyle(bigStyle).build());
        } else {
            notificationManager.notify(id, builder.getNotification());
        }

log_i("consumeLocalNotification  8 ");
    }

    /**
     * Cancels a scheduled local notification.
     * @param id The notification Id.
     */
    public void cancelLocalNotification(int id) {
        if (mActivity == null) {
            return;
        }
        // Passes isImmediate = true, so a notification that is already showing stays visible; only
        // the pending alarm and its row are removed.
        doCancelLocalNotification(mActivity.getApplicationContext(), id, true);
    }

    /**
     * Cancels all scheduled periodic local notifications.
     */
    public void cancelAllLocalNotification() {
        if (mActivity == null) {
            return;
        }
        // Passes isImmediate = false, so notifications that are already showing are cleared as
        // well.
        doCancelAllLocalNotification(mActivity.getApplicationContext(), false);
    }

    private static void doCancelLocalNotification(Context context, int id, boolean isImmediate) {
        log_i("doCancelLocalNotification mActivity=" + (context == null ? "(null)" : context.toString()));
        if (context == null) {
            return;
        }

        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        
log_i("doCancelLocalNotification  1 : ID = " + id);

        // The row is deleted first, so even if the alarm still fires, consumeLocalNotification
        // finds nothing to delete and shows nothing.
        AlarmDatabase database = new AlarmDatabase(context);
        try {
            database.deleteAlarm(id);
log_i("doCancelLocalNotification  1 OK ");
        } finally {
            database.close();
        }
log_i("doCancelLocalNotification  2 ");

        // Rebuilds the same action, component, data URI and request code 0 that scheduling used,
        // so this request matches the scheduled PendingIntent. FLAG_CANCEL_CURRENT cancels that
        // existing one, and the new one is handed to AlarmManager.cancel, which matches alarms by
        // intent equality.
        Intent intent = newScheduleLocalNotification(context, id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        if (pendingIntent != null) {
log_i("doCancelLocalNotification  2 OK ");
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        
log_i("doCancelLocalNotification  3 ");
        // Shown notifications are removed only when isImmediate is false.
        if (!isImmediate) {
            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
log_i("doCancelLocalNotification  3 OK ");
                notificationManager.cancel(id);
            }
        }
        
log_i("doCancelLocalNotification  4 ");
    }

    /**
     * Cancels all scheduled periodic local notifications.
     * @param context The application context.
     * @param isImmediate When false, shown notifications are removed as well.
     */
    public static void doCancelAllLocalNotification(Context context, boolean isImmediate) {
        log_i("doCancelAllLocalNotification context=" + (context == null ? "(null)" : context.toString()));

        if (context == null) {
            return;
        }

        AlarmManager alarmManager =
                (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        
log_i("doCancelAllLocalNotification  1 ");
        
        int[] idList = null;

        AlarmDatabase database = new AlarmDatabase(context);
        try {
            // The ids are read before the table is cleared, because they are needed afterwards to
            // rebuild each PendingIntent.
            idList = database.queryAllAlarm();
            database.deleteAllAlarm();
log_i("doCancelAllLocalNotification  1 OK ");
        } finally {
            database.close();
        }
        
log_i("doCancelAllLocalNotification  2 ");

        // Rebuilds and cancels one alarm per stored id, in the same way as
        // doCancelLocalNotification; ids that were never stored in the database are not reached by
        // this loop.
        for (int id : idList) {
            Intent intent = newScheduleLocalNotification(context, id);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            if (pendingIntent != null) {
log_i("doCancelAllLocalNotification  2 OK : " + id);
                alarmManager.cancel(pendingIntent);
                pendingIntent.cancel();
            }
        }
log_i("doCancelAllLocalNotification  3 ");
        if (!isImmediate) {
            NotificationManager notificationManager =
                    (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
log_i("doCancelAllLocalNotification  3 OK ");
                // Clears every notification this app is showing, not only those created from
                // stored alarm ids.
                notificationManager.cancelAll();
            }
        }
log_i("doCancelAllLocalNotification  4 ");
    }

    /**
     * Gets the package name.
     * @return The package name.
     */
    public String getPackageName()
    {
        if (mActivity == null) {
            return "";
        }
    	
        String packageName = "";
        try {
            // Any failure is logged, and the method then returns "", the same value it returns
            // when there is no activity.
            packageName = mActivity.getApplicationContext().getPackageName();
        } catch (Exception e) {
            log_e("getPackageName failed.", e);
        }
     
        return packageName;
    }

    /**
     * Gets the application name.
     * @return The application name.
     */
    public String getApplicationName()
    {
        if (mActivity == null) {
            return "";
        }
        
        String appName = "";
        try {
            appName = mActivity.getApplicationInfo().
                    loadLabel(mActivity.getPackageManager()).toString();
        } catch (Exception e) {
            log_e("getApplicationName failed.", e);
        }
     
        return appName;
    }

    /**
     * Gets the package version.
     * @return The package version.
     */
    public String getPackageVersion()
    {
        if (mActivity == null) {
            return "";
        }

        String versionName = "";
        try {
            // Looks up the version through getPackageName, so a missing package or an empty name
            // results in "" after the failure is logged.
            versionName = mActivity.getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            log_e("getPackageVersion failed.", e);
        }

        return versionName;
    }

    /**
     * Gets the OS version.
     * @return The android release version.
     */
    public String getOSVersion()
    {
        return "" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Checks an app is installed or not.
     * @param schemeAndPkg The scheme and/or package string.
     * @return true if the package is installed, or for a scheme such as "line://", if an installed
     * app handles it.
     */
    public boolean checkInstalledPackage(String schemeAndPkg)
    {
        boolean result = false;

        if (mActivity == null) {
            return result;
        }
        PackageManager pm = mActivity.getPackageManager();
        // A string containing "://" is treated as a URI and checked by whether any activity
        // resolves an ACTION_VIEW intent for it; any other string is treated as a package name. A
        // null argument throws here, before any catch.
        if (schemeAndPkg.contains("://")) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(schemeAndPkg)).resolveActivity(pm) != null;
        }
        try {
            pm.getPackageInfo(schemeAndPkg, 0);
            result = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    /**
     * Runs an activity of the given package.
     * @param packageName The package name.
     * @param className The class name.
     * @return The result (true:success, false:fail).
     */
    public boolean runInstalledPackage(String packageName, String className)
    {
        boolean result = true;

        if (mActivity == null) {
            return false;
        }

        try {
            log_i("runInstalledPackage packageName=" + packageName + "  className=" + className);

            Intent launch;
            // With no class name, the package's launcher intent is used. That intent is not
            // checked for null, so whatever startActivity throws in that case is caught and
            // reported as false.
            if (className == null || "".equals(className)) {
                PackageManager pm = mActivity.getPackageManager();
                launch = pm.getLaunchIntentForPackage(packageName);
            } else {
                launch = new Intent(Intent.ACTION_MAIN);
                launch.setClassName(packageName, className);
                // NEW_TASK applies only to the explicit-class branch.
                launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mActivity.startActivity(launch);

        } catch (Exception e) {
            log_e("runInstalledPackage failed.", e);
            result = false;
        }

        return result;
    }

    /**
     * Returns whether the native touch input is enabled.
     * @return true: enabled, false: disabled.
     */
    public static boolean isInputEnabled()
    {
        return mInputEnabled;
    }

    /**
     * Sets the native touch input enabled or not.
     * @param enabled true: enable, false: disable.
     */
    public static void enableInput(boolean enabled)
    {
        // The value -1 means no restore thread is started, so the new state stays until the next
        // call.
        enableInput(enabled, -1);
    }
    

    /**
     * Sets the native touch input enabled or not.
     * @param inputEnabled true: enable, false: disable.
     * @param durationMills The duration millis after which the previous state is restored.
     */
    public static void enableInput(boolean inputEnabled, final int durationMills)
    {
        // old is captured before the write, and the restore thread puts it back after the delay.
        // For example, enableInput(false, 500) on an enabled input disables it and re-enables it
        // 500 ms later. Overlapping calls each restore their own captured value, so the restore
        // that runs last decides the final state.
        final boolean old = mInputEnabled;
        
        mInputEnabled = inputEnabled;
        
        log_i("BIJUnity enableInput --> " + BIJUnity.isInputEnabled());
        
        if (durationMills > 0) {
            
            Thread thread = null;
            try {
                thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {Thread.sleep(durationMills);} catch (Exception e) {}
                        mInputEnabled = old;
                        log_i("BIJUnity enableInput recover --> " + BIJUnity.isInputEnabled());
                    }
                });
                thread.start();

            } catch (Exception e) {
                log_e("BIJUnity enableInput recover failed.", e);
                if (thread != null) {
                    try {thread.interrupt();} catch (Throwable ignore) {}
                }
            }
        }
    }

    /**
     * Catches only ActivityNotFoundException and reports it as false; other exceptions from
     * startActivity reach the caller, and every public caller wraps its call in its own try.
     */
    private boolean invokeApplication(Intent intent)
    {
        if (mActivity == null) {
            return false;
        }

        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
            // Not found.
            log_e("invokeApplication no activity : " + intent.toURI().toString());
            return false;
        }

        return true;
    }

    /**
     * Wraps the intent in a system chooser titled with title and starts it through
     * invokeApplication.
     */
    private boolean invokeChooser(Intent intent, String title)
    {
        try {
            Intent chooser = Intent.createChooser(intent, title);
            return invokeApplication(chooser);
        } catch (ActivityNotFoundException ignore) {
            // Not found.
            log_e("invokeChooser error ");
            return false;
        }
    }

    public boolean invokeStore_AMZN(String name)
    {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // The name is appended without URL encoding.
            intent.setData(Uri.parse(new StringBuilder("amzn://apps/android?p=").
                    append(name).toString()));
            return invokeApplication(intent);

        } catch (Exception e) {
            log_e("invoke amazon app store failed.", e);
        }

        return false;
    }

    /**
     * Invokes the sharing app of android with message .
     * @param title The chooser title.
     * @param subject The subject for mail.
     * @param message The message text.
     * @param imageFile The image file name.
     * @param authority The FileProvider authority.
     * @return The result (true:success, false:fail).
     */
    public boolean invokeAndroidShareMessage(String title, String subject, String message,
                                        String imageFile, String authority)
    {
        try {
            Intent it = new Intent(Intent.ACTION_SEND);

            it.setType("text/plain");
            // NEW_DOCUMENT lets the share target open as its own task instead of inside the game's
            // task.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            it.putExtra(Intent.EXTRA_TEXT, message);

Log.i(LOG_TAG, "invokeAndroidShareMessage imageUrl=" + imageFile);

            if (imageFile != null && !"".equals(imageFile)) {

                try {
                    File localFile = new File(imageFile);

                    if (localFile != null && localFile.exists()) {
                        it.setType("image/*");
                        Uri imageUri = FileProvider.getUriForFile(mActivity.getApplicationContext(),
                                authority, localFile);
                        it.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }

                } catch (Exception e) {
Log.e(LOG_TAG, "invokeAndroidShareMessage Exception=" + e);
                }
            }
            return invokeChooser(it, title);

        } catch (Exception e) {
            log_e("invokeAndroidShareMessage failed.", e);
        }

        return false;
    }

    /**
     * Invokes the LINE application with message.
     * @param title The message of title.
     * @param message The message text.
     * @param imageurl The imageurl value.
     * @return The result (true:success, false:fail).
     */
    public boolean snsInvokeLINEWithMessage(String title, String message, String imageurl)
    {
        boolean result = true;
        boolean invoked;

        try {
            // URLEncoder uses form encoding, so "a b&c" becomes "a+b%26c" before it is appended to
            // the scheme path.
            Uri uri = Uri.parse(new StringBuilder("line://msg/text/").
                    append(URLEncoder.encode(message, "utf-8")).toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            invoked = invokeApplication(intent);
            if (!invoked) {
                // not opened.
                log_i("LINE(" + PACKAGE_LINE + ") is not opened!");

                // invokeStore in this class returns false, so when the app cannot be opened the
                // method reports false.
                result = invokeStore(PACKAGE_LINE);
            }

        } catch (Exception e) {
            log_e("snsInvokeLINEWithMessage failed.", e);
            result = false;
        }

        return result;
    }

    /**
     * Invokes the LINE application with message text & image url.
     * @param title The message of title.
     * @param message The message text.
     * @param imageurl The imageurl value.
     * @return The result (true:success, false:fail).
     */
    public boolean snsInvokeLINEWithImage(String title, String message, String imageurl)
    {
        boolean result = true;

        try {
            // parseUri with URI_INTENT_SCHEME turns a URI that does not start with "intent:" into
            // a plain ACTION_VIEW intent for that data. The imageurl is appended unencoded, and a
            // malformed result lands in the catch as false.
            Intent openLine = Intent.parseUri("line://msg/image/" + imageurl, Intent.URI_INTENT_SCHEME);
            if (!invokeApplication(openLine)) {
                // not opened.
                log_i("LINE(" + PACKAGE_LINE + ") is not opened!");

                result = invokeStore(PACKAGE_LINE);
            }

        } catch (Exception e) {
            log_e("snsInvokeLINEWithImage failed.", e);
            result = false;
        }

        return result;
    }

    /**
     * Invokes the Twitter application with message text.
     * @param title The message of title.
     * @param message The message text.
     * @param imageurl The imageurl value.
     * @return The result (true:success, false:fail).
     */
    public boolean snsInvokeTwitterWithMessage(String title, String message, String imageurl)
    {
        boolean result = true;
        boolean invoked;

        try {
            // The message is URL-encoded in the same way as in snsInvokeLINEWithMessage, and the
            // same store fallback follows when the app cannot be opened.
            Uri uri = Uri.parse(new StringBuilder("twitter://post?message=").
                    append(URLEncoder.encode(message, "utf-8")).toString());

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);

            invoked = invokeApplication(intent);
            if (!invoked) {
                // not opened.
                log_i("Twitter(" + PACKAGE_TWITTER + ") is not opened!");
                result = invokeStore(PACKAGE_TWITTER);
            }

        } catch (Exception e) {
            log_e("snsInvokeTwitterWithMessage failed.", e);
            result = false;
        }

        return result;
    }

    /**
     * Invokes the SMS(Short Message Service) app. with message text.
     * @param title The message of title.
     * @param message The message text.
     * @param imageurl The imageurl value.
     * @return The result (true:success, false:fail).
     */
    public boolean snsInvokeSMSWithMessage(String title, String message, String imageurl)
    {
        boolean result = false;

    try {
            Intent it = new Intent(Intent.ACTION_VIEW);

            it.putExtra("sms_body", message);
            // The special MIME type, together with the sms_body extra, lets a messaging app
            // prefill the text; with no matching activity, invokeApplication returns false.
            it.setType("vnd.android-dir/mms-sms");

            result = invokeApplication(it);

        } catch (Exception e) {
            log_e("snsInvokeSMSWithMessage failed.", e);
            result = false;
        }

    return result;
    }

    /**
     * Invokes the mail app. with message text & image url.
     * @param title The message of title.
     * @param message The message text.
     * @param imageurl The imageurl value.
     * @return The result (true:success, false:fail).
     */
    public boolean snsInvokeMailWithMessageAndImage(String title, String message, String imageurl)
    {
        boolean result = true;

        try {
            Intent it = new Intent(Intent.ACTION_SEND);
            String[] MAILTO; /* address */

            // A single empty recipient, so the mail app opens with the address left for the user
            // to fill in.
            MAILTO = new String[] { "" };
            // setFlags replaces every flag on the intent rather than adding to them.
            it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.putExtra(Intent.EXTRA_EMAIL, MAILTO);
            log_i("snsInvokeMailWithMessageAndImage title=" + title);
            it.putExtra(Intent.EXTRA_SUBJECT, title);
            log_i("snsInvokeMailWithMessageAndImage message=" + message);
            it.putExtra(Intent.EXTRA_TEXT, message);

            log_i("snsInvokeMailWithMessageAndImage imageUrl=" + imageurl);
            boolean hasImage = false;
            if (imageurl != null && !"".equals(imageurl)) {

            	do
            	{
            		if (imageurl.startsWith(SCHEME_FILE))
            		{
            			String localPath = imageurl.substring(SCHEME_FILE.length());
                        log_i("snsInvokeMailWithMessageAndImage localPath=" + localPath);

            	        if (localPath != null && !"".equals(localPath)) {

            	            try {
            	                File localFile = new File(localPath);

            	                if (localFile != null && localFile.exists()) {
            	                    hasImage = true;
            	                    it.setType("application/image");
            	                    it.putExtra(Intent.EXTRA_STREAM,
            	                            Uri.fromFile(new File(localPath)));
            	                }

            	            } catch (Exception e) {
            	                // file not found.
            	            }
            	        }
            		}
            		if (hasImage)
            		{
            			break;
            		}

            		hasImage = true;
	                it.setType("application/image");
	                it.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageurl));
            	} while (false);
            }

            // text/plain is set only when no image was attached; any image path has already set
            // application/image.
            if (!hasImage) {
                it.setType("text/plain");
            }

            result = invokeApplication(it);

        } catch (Exception e) {
            log_e("snsInvokeMailWithMessageAndImage failed.", e);
            result = false;
        }

        return result;
    }

    /**
     * Acquire the advertising information.
     * @param gameObject The unity gameObject name.
     * @return Result.
     */
    public boolean acquireAdvertisingInfo(final String gameObject) {
        if (mActivity == null) {
            return false;
        }
        // The flag is checked and set without locking, and it is cleared by the worker thread
        // before the Unity callback is sent.
        if (isAcquiringAdvertisingInfo) {
            log_i("Already acquiring advertising info.");
            return false;
        }
        isAcquiringAdvertisingInfo = true;

        Thread thread = null;
        try {
            // The lookup runs on a new thread because AdvertisingIdClient blocks while it talks to
            // Google Play services and must not run on the main thread. The result is sent as
            // info.toString() to the OnAcquireAdvertisingInfo method of gameObject. The return
            // value only says whether the thread started.
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    log_i("acquireAdvertisingInfo threading.");
                    AdInfo info = getAdvertisingInfo();
                    isAcquiringAdvertisingInfo = false;
                    log_i("acquireAdvertisingInfo callback to: " + gameObject + "   result=" +
                            info.toString());
                    UnityPlayer.UnitySendMessage(gameObject,
                            "OnAcquireAdvertisingInfo", info.toString());
                    log_i("acquireAdvertisingInfo end.");
                }
            });
            thread.start();
            return true;

        } catch (Exception e) {
            log_e("Acquiring advertising info failed.", e);
            isAcquiringAdvertisingInfo = false;
            if (thread != null) {
                try {thread.interrupt();} catch (Throwable ignore) {}
            }
        }

        return false;
    }

    /**
     * Gets the advertising information.
     * @return The advertising information.
     */
    public AdInfo getAdvertisingInfo() {
        // Starts from an empty id with enabled = false, and every failure path resets to those
        // values, so callers always get an AdInfo object.
        AdInfo result = new AdInfo("", false);

        try
        {
            AdvertisingIdClient.Info adInfo =
                    AdvertisingIdClient.getAdvertisingIdInfo(mActivity);

            result.setId(adInfo.getId());
            // enabled is the negation of the limit-ad-tracking setting, so a user who limits
            // tracking gives false.
            result.setEnabled(!adInfo.isLimitAdTrackingEnabled());

        } catch (IOException e) {
// Unrecoverable error connecting to Google Play services
            log_e("getAdvertisingInfo :  Unrecoverable error connecting to Google Play services.", e);
            result = new AdInfo("", false);

        } catch (GooglePlayServicesRepairableException e) {
// Encountered a recoverable error connecting to Google Play services.
            log_e("getAdvertisingInfo : Encountered a recoverable error connecting to Google Play services.", e);
            result = new AdInfo("", false);

        } catch (GooglePlayServicesNotAvailableException e) {
// Google Play services is not available entirely.
            log_e("getAdvertisingInfo : Google Play services is not available entirely.", e);
            result = new AdInfo("", false);

        } catch (Exception e) {
            log_e("getAdvertisingInfo : Unknown error.", e);
            result = new AdInfo("", false);
        }

        return result;
    }

    /**
     * Writes the photo from `bundlePath_or_assetPath` to Photo Album.
     * <br/>
     * @param bundlePath_or_assetPath The bundle path
     * @param gameObject Unity gameObject to send message.
     * @param callback Unity callback to receive message.
     * @return Result.
     */
    public boolean writeToPhotoAlbumAsync(String bundlePath_or_assetPath, String gameObject, String callback)
    {
        boolean result = true;

        try {
            String localPath = bundlePath_or_assetPath;
            if (bundlePath_or_assetPath != null && !"".equals(bundlePath_or_assetPath)) {
                if (localPath.startsWith(SCHEME_FILE)) {
                    localPath = localPath.substring(SCHEME_FILE.length());
                }

                log_i("writeToPhotoAlbumAsync localPath=" + localPath);

                if (localPath != null && !"".equals(localPath)) {
                    try {
                        new File(localPath).exists();
                    } catch (Exception e) {
                        // file not found.
                        log_e("writeToPhotoAlbumAsync unknown path.", e);
                    }
                }
            }

            // A null path makes this constructor throw NullPointerException, which the outer catch
            // turns into false; an empty path gives a File that is not a file, so the check below
            // returns false.
            File src = new File(localPath);

			if (!src.isFile()) {
				log_e("writeToPhotoAlbumAsync not found: " + bundlePath_or_assetPath);
				return false;
			}

            final Activity activity = mActivity;
            File copy = null;
            if (src != null) {
                String err = null;
                try {
                    // The copy goes into the public Pictures directory under the source file name,
                    // and copyFile truncates any existing file with that name.
                    File orgDir = Environment.getExternalStoragePublicDirectory(Environment
                            .DIRECTORY_PICTURES);
                    copy = new File(orgDir, src.getName());

                    log_i("writeToPhotoAlbumAsync copy to: " + copy.getAbsolutePath());
                    copyFile(src, copy);

                } catch (Exception e) {
                    log_e("writeToPhotoAlbumAsync copy failed.", e);
                    err = e.toString();
                }
                // err is non-null only when the copy threw. This check only rewrites the message,
                // and any non-null err leads to the false return below.
                if (err != null && (copy == null || !copy.isFile())) {
                    err = "writeToPhotoAlbumAsync copy failed: " + copy;
                }
                if (err != null && !"".equals(err)) {
                    return false;
                }
            }

            // Scanning registers the copy with the media store asynchronously. The Unity callback
            // receives "" on success or an error text when the scan yields a null URI, while the
            // method itself returns true as soon as the scan is requested.
            MediaScannerConnection.scanFile(activity,
                    new String[]{copy.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            log_i("writeToPhotoAlbumAsync file saved: " + path + "  uri=" + uri);
                            String error = "";
                            try {
                                if (uri == null || "".equals(uri)) {
                                    error = "Scan failed at: " + path;
                                }
                            } catch (Exception e) {
                                error = e.toString();
                            }
                            UnityPlayer.UnitySendMessage(gameObject, callback, error);
                        }
                    });

        } catch (Exception e) {
            log_e("writeToPhotoAlbumAsync unknown error.", e);
            return false;
        }

        return result;
    }

    /**
     * Copy file.
     * @param src The source file.
     * @param dst The destination file.
     * @throws IOException
     */
    public static void copyFile(File src, File dst) throws IOException {
        // Copies in COPY_FILE_BUFSIZ chunks until read returns -1. Exceptions from opening,
        // reading or writing propagate to the caller, while errors from closing the streams are
        // ignored.
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            byte[] buf = new byte[COPY_FILE_BUFSIZ];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }

        } finally {
            if (in != null) {
                try { in.close(); } catch (Exception ignore) {}
            }
            if (out != null) {
                try { out.flush(); out.close(); } catch (Exception ignore) {}
            }
        }
    }

    // permission
    private static String permGameObject = null;
    private static String permCallback = null;

    /**
     * Every permission request uses this one code, so handleRequestPermissionsResult cannot tell
     * which request a result belongs to. The field is public and not final, so changing it at
     * runtime changes which results are matched.
     */
    static public int RC_REQUEST_PERMISSION = 6000;
    
    /**
     * Gets the permission granted information.
     * @return true:granted, false:else
     */
    public boolean checkPermission(){
    	log_i("checkPermission called - 1");
    	log_i("checkPermission called - 2");
    	
		// Returns false at the first of the three permissions that is not granted; true requires
		// all three. The final line is logged because LOG_E is true.
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
    	log_e("checkPermission called - 3");
        return true;
    }
    
	public boolean checkPermission_READ_PHONE_STATE() {
		log_i("checkPermission called - 1");
		log_i("checkPermission called - 2");
    	
		// Like the other single-permission checks below, this needs mActivity to be non-null.
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		log_i("checkPermission called - 3");
	    return true;
	}
    
	public boolean checkPermission_GET_ACCOUNTS() {
		log_i("checkPermission called - 1");
		log_i("checkPermission called - 2");
    	
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.GET_ACCOUNTS") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		log_i("checkPermission called - 3");
	    return true;
	}
    
	public boolean checkPermission_WRITE_EXTERNAL_STORAGE() {
    	log_i("checkPermission WRITE_EXTERNAL_STORAGE - 1");
		log_i("checkPermission WRITE_EXTERNAL_STORAGE - 2");
    	
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		log_i("checkPermission WRITE_EXTERNAL_STORAGE - 3");
	    return true;
	}

	public boolean checkPermission_CAMERA() {
    	log_i("checkPermission CAMERA - 1");
		log_i("checkPermission CAMERA - 2");
    	
		if (ContextCompat.checkSelfPermission(mActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED){
			return false;
		}
		log_i("checkPermission CAMERA - 3");
		return true;
	}
    
	public boolean shouldShowRequestPermissionRationale_READ_PHONE_STATE() {
		log_i("shouldShowRequestPermissionRationale - 1");
		log_i("shouldShowRequestPermissionRationale called - 2");
    	
		// Rationale is true only when the user has denied this permission before without choosing
		// not to be asked again.
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.READ_PHONE_STATE")) {
			return true;
		}
		log_i("shouldShowRequestPermissionRationale - 3");
	    return false;
	}
    
	public boolean shouldShowRequestPermissionRationale_GET_ACCOUNTS() {
		log_i("shouldShowRequestPermissionRationale - 1");
		log_i("shouldShowRequestPermissionRationale called - 2");
    	
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.GET_ACCOUNTS")) {
			return true;
		}
		log_i("shouldShowRequestPermissionRationale - 3");
	    return false;
	}
    
	public boolean shouldShowRequestPermissionRationale_WRITE_EXTERNAL_STORAGE() {
    	log_i("shouldShowRequestPermissionRationale WRITE_EXTERNAL_STORAGE - 1");
		log_i("shouldShowRequestPermissionRationale WRITE_EXTERNAL_STORAGE - 2");
    	
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
			return true;
		}
		log_i("shouldShowRequestPermissionRationale WRITE_EXTERNAL_STORAGE - 3");
	    return false;
	}

	public boolean shouldShowRequestPermissionRationale_CAMERA() {
    	log_i("shouldShowRequestPermissionRationale CAMERA - 1");
		log_i("shouldShowRequestPermissionRationale CAMERA - 2");
    	
		if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, "android.permission.CAMERA")) {
			return true;
		}
		log_i("shouldShowRequestPermissionRationale CAMERA - 3");
	    return false;
	}

	/**
	 * Requests the permissions.
	 * @param permGameObject The Unity game object to notify.
	 * @param permCallback The Unity callback method.
	 */
    public void requestPermission(String permGameObject, String permCallback){
    	BIJUnity.permGameObject = permGameObject;
    	BIJUnity.permCallback = permCallback;
    	
        // The system dialog answers asynchronously. A result with RC_REQUEST_PERMISSION becomes
        // the Unity message only when it is passed to handleRequestPermissionsResult.
        ActivityCompat.requestPermissions(
        		mActivity, 
        		new String[]{
        			"android.permission.READ_PHONE_STATE",
        			"android.permission.GET_ACCOUNTS",
        			"android.permission.WRITE_EXTERNAL_STORAGE"
        		},
        		RC_REQUEST_PERMISSION);
    }
    
	/**
	 * Requests the READ_PHONE_STATE permission.
	 * @param permGameObject The Unity game object to notify.
	 * @param permCallback The Unity callback method.
	 */
	public void requestPermission_READ_PHONE_STATE(String permGameObject, String permCallback) {
    	BIJUnity.permGameObject = permGameObject;
    	BIJUnity.permCallback = permCallback;
    	
        ActivityCompat.requestPermissions(
        		mActivity, 
        		new String[]{
        			"android.permission.READ_PHONE_STATE"
        		},
        		RC_REQUEST_PERMISSION);
	}
    
	/**
	 * Requests the GET_ACCOUNTS permission.
	 * @param permGameObject The Unity game object to notify.
	 * @param permCallback The Unity callback method.
	 */
	public void requestPermission_GET_ACCOUNTS(String permGameObject, String permCallback) {
    	BIJUnity.permGameObject = permGameObject;
    	BIJUnity.permCallback = permCallback;
    	
        ActivityCompat.requestPermissions(
        		mActivity, 
        		new String[]{
        			"android.permission.GET_ACCOUNTS"
        		},
        		RC_REQUEST_PERMISSION);
	}
    
	/**
	 * Requests the WRITE_EXTERNAL_STORAGE permission.
	 * @param permGameObject The Unity game object to notify.
	 * @param permCallback The Unity callback method.
	 */
	public void requestPermission_WRITE_EXTERNAL_STORAGE(String permGameObject, String permCallback) {
    	BIJUnity.permGameObject = permGameObject;
    	BIJUnity.permCallback = permCallback;
    	
        ActivityCompat.requestPermissions(
        		mActivity, 
        		new String[]{
        			"android.permission.WRITE_EXTERNAL_STORAGE"
        		},
        		RC_REQUEST_PERMISSION);
	}

	/**
	 * Requests the CAMERA permission.
	 * @param permGameObject The Unity game object to notify.
	 * @param permCallback The Unity callback method.
	 */
	public void requestPermission_CAMERA(String permGameObject, String permCallback) {
    	BIJUnity.permGameObject = permGameObject;
    	BIJUnity.permCallback = permCallback;
    	
        ActivityCompat.requestPermissions(
        		mActivity, 
        		new String[]{
    			"android.permission.CAMERA"
        		},
        		RC_REQUEST_PERMISSION);
	}

/*
 * Permission request result
 */
	/**
	 * Handles the permission request result and notifies Unity.
	 * @param requestCode
	 * @param permissions
	 * @param grantResults 
	 * @return true if the request code was handled.
	 */
    public static boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
    	log_i("handleRequestPermissionsResult " + requestCode);
    	boolean consumed = false;
    	
        // Results with any other code return false without sending a message, so the caller can
        // route them elsewhere.
        if ( requestCode == RC_REQUEST_PERMISSION) {
            boolean granted = true;
            // An empty result array, which is what a cancelled dialog produces, or fewer results
            // than permissions counts as not granted.
            if ((grantResults == null) || (grantResults.length <= 0)
            		|| (permissions == null) || (grantResults.length < permissions.length)) {
            	granted = false;
            }

            if (granted) {
                int results = grantResults.length;
                // Every entry must be granted. For example, [GRANTED, DENIED] sends
                // {"result":false}, while all granted sends {"result":true}.
                for (int i = 0; i < results; i++) {
                	if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                		granted = false;
                		break;
                	}
                }
            }
            
        	log_i("handleRequestPermissionsResult " + granted);
            
            String msg = "{\"result\":" + granted + "}";
            // Sent to the target stored by the last request call; if no request was made since the
            // process started, both names are still null.
            UnityPlayer.UnitySendMessage(permGameObject, permCallback, msg);
            consumed = true;
        }
        
        return consumed;
    }

    /**
     * Opens the application details settings.
     */
    public void openApplicationDetailsSettings()
    {
        try {
            Context context = mActivity.getApplicationContext();
            Intent launcherIntent = new Intent();
            launcherIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Builds a URI of the form "package:com.example.app", which the details screen uses to
            // pick the app; failures are only logged.
            launcherIntent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
            if (!invokeApplication(launcherIntent)) {
                // not opened.
                log_i("SETTING is not opened!");

            }
        } catch (Exception e) {
            log_e("SETTING is failed!", e);
        }
    }

    /**
     * Opens the application notification settings.
     */
    public void openApplicationNotificationSettings()
    {
        try {
            Context context = mActivity.getApplicationContext();
            Intent launcherIntent = new Intent();
            // O and later use the public package extra. Versions below 21 fall back to the app
            // details screen. Versions 21 to 25 use the app_package and app_uid extras instead.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //  8
                launcherIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                launcherIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 21
                launcherIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                launcherIntent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
                launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            } else {
                launcherIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                launcherIntent.addCategory(Intent.CATEGORY_DEFAULT);
                launcherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                launcherIntent.putExtra("app_package", context.getPackageName());
                launcherIntent.putExtra("app_uid", mActivity.getApplicationInfo().uid);
            }
            if (!invokeApplication(launcherIntent)) {
                // not opened.
                log_i("SETTING is not opened!");

            }
        } catch (Exception e) {
            log_e("SETTING is failed!", e);
        }
    }

    /**
     * Gets ElapsedRealtime.
     * @return ElapsedRealtime.
     */
    public long ElapsedRealtime()
    {
    	// Milliseconds since boot, including time spent in deep sleep; unlike wall-clock time, it
    	// cannot jump backwards.
    	return SystemClock.elapsedRealtime();
    }

    /**
     * Amazon init IAP.
     */
    public void Amazon_IapSetup(String buyOnlySkusCsv) {
        // Casts mActivity to MainActivity, so any other activity type throws ClassCastException;
        // the Amazon_AdmSetup and Amazon_AdmGetRegistrationId methods below do the same.
        Log.d(LOG_TAG, "Amazon_IapSetup");
        ((MainActivity)mActivity).Amazon_IapSetup(buyOnlySkusCsv);
    }
    
    public void Amazon_getUserData() {
        Log.d(LOG_TAG, "Amazon_getUserData");
        // These purchase methods pass straight to the AmazonIapManager singleton and add only a
        // log line.
        AmazonIapManager.getInstance().getUserData();
    }

    public void Amazon_getProductData(String[] skuArray) {
        Log.d(LOG_TAG, "Amazon_getProductData");
        AmazonIapManager.getInstance().getProductData(skuArray);
    }

    public void Amazon_getPurchaseUpdates(boolean reset) {
        Log.d(LOG_TAG, "Amazon_getPurchaseUpdates");
        AmazonIapManager.getInstance().getPurchaseUpdates(reset);
    }

    public void Amazon_purchase(String sku) {
        Log.d(LOG_TAG, "Amazon_purchase");
        AmazonIapManager.getInstance().purchase(sku);
    }

    public void Amazon_notifyFulfillment(String receiptId, String notifyFulfillmentResult) {
        Log.d(LOG_TAG, "Amazon_notifyFulfillment");
        AmazonIapManager.getInstance().notifyFulfillment(receiptId, notifyFulfillmentResult);
    }    

    /**
     * Amazon init Adm.
     */
    public void Amazon_AdmSetup(String clientId, String packageName)
    {
        Log.d(LOG_TAG, "Amazon_AdmSetup");
        ((MainActivity)mActivity).Amazon_AdmSetup(clientId, packageName);
    }

    public String Amazon_AdmGetRegistrationId()
    {        
    	String id = ((MainActivity)mActivity).Amazon_AdmGetRegistrationId();
    	Log.d(LOG_TAG, "Amazon_AdmGetRegistrationId : id = " + id);
    	return id;
    }
    
	/**
	 * Gets the advertising id from the secure settings.
	 * @return The advertising id, or an empty string.
	 */
	public String Amazon_getIDFA() {
		// Returns "" when there is no activity, when limit_ad_tracking is non-zero, or when
		// limit_ad_tracking is missing (SettingNotFoundException). It can return null if
		// advertising_id itself is absent.
		String ad_id = "";
		try {
			if (mActivity == null) {
				return "";
			}
			ContentResolver cr = mActivity.getContentResolver();
			boolean limited = Settings.Secure.getInt(cr, "limit_ad_tracking") != 0;
			if (!limited) {
				ad_id = Settings.Secure.getString(cr, "advertising_id");
			}
		} catch (Settings.SettingNotFoundException e) {
		}
		return ad_id;
	}

	///
    /// Notifications
    ///
    public boolean invokeStore(String intent)
    {
    	// Returns false for every argument, so the messaging methods that fall back to it report
    	// failure whenever their target app cannot be opened.
    	return false;
    }
    
    public void enableRemoteNotification(boolean isEnable)
    {
    }

    /**
     * Always returns true, and enableRemoteNotification above changes nothing that this value
     * depends on.
     */
    public boolean isEnableRemoteNotification()
    {
    	return true;
    }
    
    public String getRemoteNotificationToken()
    {
    	// Always returns an empty token.
    	String token = "";
    	return token;
    }

}
