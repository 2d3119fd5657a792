/*
 * Tests the plugin's device, app and intent jobs against Robolectric shadows: locale and carrier
 * country, network type, free disk space, device identifiers, vibration, app and OS info, finding
 * and launching other apps, store and SNS intents, sharing, saving photos, settings screens, and
 * the advertising id from settings. Each test sets the shadow state, calls the plugin, then checks
 * the return value or the intent the activity last started. started() takes that intent from the
 * shadow's queue. installGame registers a fake package with a launcher activity, and fileInFiles
 * writes a small file for use as an image.
 */
package com.norvevan.bijunityplugin;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobsTest extends PluginTestBase {

    /**
     * A package that exists only after installGame has registered it.
     */
    private static final String GAME = "com.example.game";

    private Intent started() {
        // Takes the next started intent off the shadow's queue; each call consumes one, and null
        // means nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private File fileInFiles(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        // Four bytes are enough for the copy-length check to compare a non-empty file.
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file;
    }

    @Test
    public void localeAndCarrierCountry() {
        // The default locale is restored in finally so later tests are not affected.
        Locale before = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            // Language and country come from the default locale: JAPAN gives ja and JP.
            assertEquals("ja", plugin.getLanguageCode());
            assertEquals("JP", plugin.getCountryCode());
        } finally {
            Locale.setDefault(before);
        }
        // The mobile country code comes from the network country ISO and is returned in the case
        // it was stored in.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("jp");
        assertEquals("jp", plugin.getMobileCountryCode());
    }

    @Test
    public void networkStateForWifiMobileAndNone() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int[] types = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        // Wi-Fi is expected to report 2 and mobile 1.
        int[] expected = {2, 1};
        for (int i = 0; i < types.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertTrue(plugin.netWorkCheck());
            assertEquals(expected[i], plugin.GetInternetReachablity());
        }
        // With no active network, the check is false and the reachability is 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(plugin.netWorkCheck());
        assertEquals(0, plugin.GetInternetReachablity());
    }

    @Test
    public void freeDiskSpace() {
        String files = activity.getFilesDir().getPath();
        // Registers 1000 total blocks, 300 free and 250 available; the free space expected is the
        // available count times the block size.
        ShadowStatFs.registerStats(files, 1000, 300, 250);
        assertEquals(250.0 * ShadowStatFs.BLOCK_SIZE, plugin.getFreeDiskSpace(files), 0);
        // A path with no registered stats gives 0 instead of an error.
        assertEquals(0.0, plugin.getFreeDiskSpace("/no/such/dir"), 0);
    }

    @Test
    public void deviceIdentifiers() {
        // Reading phone identifiers needs READ_PHONE_STATE, so it is granted first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSimSerialNumber("8981100000000000001");
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiInfo info = shadowOf(wifi.getConnectionInfo());
        info.setMacAddress("AA:BB:CC:DD:EE:FF");
        // The changed info is set back on the manager so later reads return the new MAC address.
        shadowOf(wifi).setConnectionInfo(wifi.getConnectionInfo());

        assertEquals("356938035643809", plugin.getDeviceId());
        // Here getIMEI returns the same value as getDeviceId.
        assertEquals("356938035643809", plugin.getIMEI());
        assertEquals("8981100000000000001", plugin.getSIMSerial());
        assertEquals("a1b2c3", plugin.getAndroidID());
        assertEquals("AA:BB:CC:DD:EE:FF", plugin.getMacAddress());
        String unique = plugin.getOriginalUniqueId();
        // getOriginalUniqueId must equal the md5 of this fixed string, and it must be 32 lowercase
        // hex digits.
        assertEquals(BIJUnity.md5("aa:bb:cc:dd:ee:ffempi|.opqjb4f"), unique);
        assertTrue(unique.matches("[0-9a-f]{32}"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", BIJUnity.md5(""));
        // A null input gives an empty string instead of a digest.
        assertEquals("", BIJUnity.md5(null));
        // Joining with an empty string makes the expected value a String even when Build.SERIAL is
        // null.
        assertEquals("" + Build.SERIAL, plugin.getDeviceSerial());
        // No IMSI is set on the shadow, so null is expected.
        assertNull(plugin.getIMSI());
    }

    @Test
    public void vibrate() {
        plugin.vibrate(200);
        // The shadow records the duration of the last vibration.
        assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void appAndOsInfo() {
        assertEquals("jp.co.melvinor.android.snworld", plugin.getPackageName());
        assertEquals("BIJUnity Plugin Host", plugin.getApplicationName());
        assertEquals("1.0.0", plugin.getPackageVersion());
        assertEquals(Build.VERSION.RELEASE, plugin.getOSVersion());
        long before = plugin.ElapsedRealtime();
        // Moving the shadow clock on by 2 s must move ElapsedRealtime on by exactly 2000 ms.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        assertEquals(before + 2000, plugin.ElapsedRealtime());
    }

    private void installGame() {
        PackageManager pm = activity.getPackageManager();
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        shadowOf(pm).installPackage(game);
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        // Installing the package is not enough for a launch: the activity and a resolve entry for
        // its launcher intent are added as well.
        shadowOf(pm).addActivityIfNotPresent(main);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = GAME;
        resolve.activityInfo.name = main.getClassName();
        // The resolve entry answers a MAIN/LAUNCHER query limited to the game package, so that
        // query finds Main.
        shadowOf(pm).addResolveInfoForIntent(launcher, resolve);
    }

    @Test
    public void otherAppsAreFoundAndLaunched() {
        installGame();
        // A null second argument still launches the game's Main activity.
        assertTrue(plugin.runInstalledPackage(GAME, null));
        assertEquals(GAME + ".Main", started().getComponent().getClassName());
        // An unknown package returns false.
        assertFalse(plugin.runInstalledPackage("com.example.none", ""));

        assertTrue(plugin.checkInstalledPackage(plugin.getPackageName()));
        assertTrue(plugin.checkInstalledPackage(GAME));
        assertFalse(plugin.checkInstalledPackage("com.example.none"));
        assertFalse(plugin.checkInstalledPackage("line://"));
        ResolveInfo line = new ResolveInfo();
        line.activityInfo = new ActivityInfo();
        line.activityInfo.packageName = "jp.naver.line.android";
        line.activityInfo.name = "jp.naver.line.android.Main";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("line://")), line);
        assertTrue(plugin.checkInstalledPackage("line://"));
    }

    @Test
    public void amazonStorePage() {
        assertTrue(plugin.invokeStore_AMZN(GAME));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The Amazon store link carries the package as the p parameter.
        assertEquals("amzn://apps/android?p=" + GAME, intent.getDataString());
    }

    @Test
    public void snsIntentsCarryTheEncodedMessage() throws Exception {
        assertTrue(plugin.snsInvokeLINEWithMessage("t", "hi & bye", null));
        // The message is form-encoded: spaces become + and & becomes %26.
        assertEquals("line://msg/text/hi+%26+bye", started().getDataString());
        assertTrue(plugin.snsInvokeTwitterWithMessage("t", "hi & bye", null));
        assertEquals("twitter://post?message=hi+%26+bye", started().getDataString());
        assertTrue(plugin.snsInvokeSMSWithMessage("t", "hi", null));
        // SMS carries the text in the sms_body extra, not in the URI.
        assertEquals("hi", started().getStringExtra("sms_body"));

        File image = fileInFiles("shot.png");
        // The image path is given as a file URI, and the intent must carry it as EXTRA_STREAM with
        // type application/image.
        assertTrue(plugin.snsInvokeMailWithMessageAndImage("Subject", "Body", "file://" + image.getPath()));
        Intent mail = started();
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("application/image", mail.getType());
        assertEquals(Uri.fromFile(image), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(plugin.snsInvokeLINEWithImage("t", "m", "http://example.com/a.png"));
        assertEquals("line://msg/image/http://example.com/a.png", started().getDataString());

        // A null message returns false and starts nothing; started() confirms no intent was
        // queued.
        assertFalse(plugin.snsInvokeLINEWithMessage("t", null, null));
        assertFalse(plugin.snsInvokeTwitterWithMessage("t", null, null));
        assertNull(started());
    }

    @Test
    public void shareSheetCarriesTheImageAndFailsWithoutAnApp() throws Exception {
        File image = fileInFiles("share.png");
        // The authority under which the file is turned into a content URI.
        String authority = "jp.co.melvinor.android.snworld.fileprovider";
        assertTrue(plugin.invokeAndroidShareMessage("Share", "s", "msg", image.getPath(), authority));
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does.
        Intent target = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", target.getType());
        // The image is shared as a content URI, not as a file path.
        assertEquals("content", ((Uri) target.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        // With checkActivities on, starting an activity that nothing resolves fails, so the share
        // must return false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(plugin.invokeAndroidShareMessage("Share", "s", "msg", null, authority));
    }

    @Test
    public void photoIsCopiedToPicturesAndUnityHearsOnceScanned() throws Exception {
        File photo = fileInFiles("photo.png");
        // The copy is made before the call returns, so its length is checked at once; Unity hears
        // only after idling lets the scan callback run.
        assertTrue(plugin.writeToPhotoAlbumAsync("file://" + photo.getPath(), "Album", "OnSaved"));
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png");
        assertEquals(photo.length(), copy.length());
        idle();
        // The callback arrives with an empty message.
        assertEquals("[Album.OnSaved()]", unity().toString());
        // Passing a directory instead of a file returns false.
        assertFalse(plugin.writeToPhotoAlbumAsync(activity.getFilesDir().getPath(), "Album", "OnSaved"));
    }

    @Test
    public void settingsScreensForThisPackage() {
        plugin.openApplicationDetailsSettings();
        Intent details = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details screen is opened for this package through a package: URI.
        assertEquals("package:" + plugin.getPackageName(), details.getDataString());
        plugin.openApplicationNotificationSettings();
        Intent notifications = started();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        // The notification settings screen gets the package through EXTRA_APP_PACKAGE instead.
        assertEquals(plugin.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void advertisingIdFromSettingsOnlyWhenTrackingIsNotLimited() {
        // With no advertising_id setting, the result is an empty string.
        assertEquals("", plugin.Amazon_getIDFA());
        Settings.Secure.putString(activity.getContentResolver(), "advertising_id", "ad-1");
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 0);
        assertEquals("ad-1", plugin.Amazon_getIDFA());
        // Setting limit_ad_tracking to 1 hides the id again, giving an empty string.
        Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", 1);
        assertEquals("", plugin.Amazon_getIDFA());
    }
}
