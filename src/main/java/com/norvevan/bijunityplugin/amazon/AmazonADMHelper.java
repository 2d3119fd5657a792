/*
 * Builds and posts the status-bar notification for each incoming ADM push message. It also
 * records, when the class loads, whether the ADM library and its job-based v2 handler can be
 * loaded. Both message handlers pass the received Intent to createADMNotificationFromMessage,
 * which logs the extras through dumpExtras, reads the body, title and image keys, and calls
 * createADMNotification. That method first tries a big-picture notification built from the image
 * URL, and falls back to a plain text one if there is no URL or any step fails.
 */
package com.norvevan.bijunityplugin.amazon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.norvevan.bijunityplugin.MainActivity;
import com.norvevan.bijunityplugin.PluginDefaults;

import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

public class AmazonADMHelper {
    private static final String TAG = "AmazonADMHelper";
    //Default JSON Parameter Keys
    public static final String JSON_DATA_MSG_KEY = "body";
    public static final String JSON_DATA_TITLE_KEY = "title";
    public static final String JSON_DATA_TIME_KEY = "timeStamp";
    public static final String JSON_DATA_IMAGEURL_KEY = "image";
    public static final String ADMV2_HANDLER = "com.amazon.device.messaging.ADMMessageHandlerJobBase";
    public static final String ADM_CLASSNAME = "com.amazon.device.messaging.ADM";
    public static final String INTENT_MSG_CATEGORY = ".MSG_CATEGORY";
    public static final String INTENT_MSG_ACTION = ".ON_MESSAGE";
    /**
     * Shared by createNotificationChannel and both builders in createADMNotification, so on API 26
     * and later the channel must exist under this id before anything is posted.
     */
    public static final String CHANNEL_ID = "notification_channel";
    public static final String CHANNEL_NAME = "Notification Channel";
    /**
     * A fixed id, so each new message replaces the notification already shown and only the latest
     * one is visible.
     */
    public static final int NOTIFICATION_ID = 12345678;
    public static final int JOB_ID = 1324124;
    /**
     * Evaluated once when the class loads, and false when the ADM classes are absent, so callers
     * can check it before touching ADM types.
     */
    public static final boolean IS_ADM_AVAILABLE = isClassAvailable(ADM_CLASSNAME);
    // ADM v2 is present when the job-based message handler class can be loaded.
    public static final boolean IS_ADM_V2 = IS_ADM_AVAILABLE && isClassAvailable(ADMV2_HANDLER);

    /**
     * Returns true if Class.forName finds the class and false on ClassNotFoundException; a
     * successful lookup also runs that class's static initialisers.
     */
    private static boolean isClassAvailable(String className) {
        boolean result = false;
        try {
            Class.forName(className);
            result = true;
        } catch (ClassNotFoundException e) {
        }
        return result;
    }

    /**
     * Registers the default-importance channel on API 26 and later, where a notification must name
     * an existing channel, and does nothing on older versions. Calling it again with the same id
     * does not create a second channel.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static void createADMNotification(Context context, String action, String title, String message, String imageURL) {
        int iconID;
        Notification notification = null;

        Log.i("AmazonADMHelper","createADMNotification Proc Start");

        // Looks up a drawable named notify_icon in the app's resources, which both builders use as
        // the small icon.
        iconID = PluginDefaults.getResourceIdentifier(context, "notify_icon", PluginDefaults.Type.DRAWABLE);

        Log.i("AmazonADMHelper","createADMNotification Proc 1");

        // CLEAR_TOP with SINGLE_TOP means an already running MainActivity is brought forward and
        // given this intent, instead of a new instance being stacked on top. The message body
        // rides along under the body key.
        Intent broadcastIntent = new Intent(context, MainActivity.class);
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        broadcastIntent.putExtra(JSON_DATA_MSG_KEY, message);
        broadcastIntent.setAction(action);

        Log.i("AmazonADMHelper","createADMNotification Proc 2");

        // Request code 0 with the same action means every call matches the same PendingIntent;
        // FLAG_UPDATE_CURRENT puts this message's extras on it.
        PendingIntent intent = PendingIntent.getActivity(context, 0, broadcastIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Log.i("AmazonADMHelper","createADMNotification Proc 3");

        // Any exception on the picture path, such as a malformed URL, a network error or a build
        // failure, is caught below and leaves notification null, which sends control to the plain
        // fallback.
        if (imageURL != null){
            Log.i("createADMNotification","image = " + imageURL);

            try {
                Log.i("AmazonADMHelper","createADMNotification Proc 4");
                URL url = new URL(imageURL);
                // Fetches the image synchronously; decodeStream returns null when the bytes are
                // not a decodable image.
                InputStream in = (InputStream) url.getContent();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                Log.i("AmazonADMHelper","createADMNotification Proc 5");

                NotificationCompat.Builder builder;

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    builder = new NotificationCompat.Builder(context, CHANNEL_ID);
                }else{
                    builder = new NotificationCompat.Builder(context);
                }

                // The same bitmap serves as the large icon and the big picture, so clearing
                // bigLargeIcon hides the thumbnail when the notification is expanded.
                builder.setSmallIcon(iconID)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setContentIntent(intent)
                        .setLargeIcon(bitmap)
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                                .bigLargeIcon(null)
                                .setSummaryText(message));

                Notification built = builder.build();
                Log.i("AmazonADMHelper","createADMNotification Proc 6");

                // The stream is closed only after a successful build, and notification is assigned
                // last, so a failure above leaves it null.
                in.close();
                notification = built;
            } catch (Exception e) {
                Log.i("createADMNotification", "Catch Exception = " + e);
            }

        }

        Log.i("AmazonADMHelper","createADMNotification Proc 7");

        // Reached when there is no image URL or the picture path threw. Unlike the picture
        // notification, this one is set to auto-cancel when tapped.
        if (notification == null) {
            Log.i("AmazonADMHelper","createADMNotification Proc 8");

            NotificationCompat.Builder builder;

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            }else{
                builder = new NotificationCompat.Builder(context);
            }

            builder.setSmallIcon(iconID)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentIntent(intent)
                    .setAutoCancel(true);

            notification = builder.getNotification();

            Log.i("AmazonADMHelper","createADMNotification Proc 9");

        }

        Log.i("AmazonADMHelper","createADMNotification Proc 10");

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, notification);

        Log.i("AmazonADMHelper","createADMNotification Proc End");
    }

    /**
     * Builds the action as the package name plus .ON_MESSAGE, for example
     * com.example.game.ON_MESSAGE. Title and image may come back null, and a null image skips the
     * picture path.
     */
    public static void createADMNotificationFromMessage(Context context, Intent intent) {
        String action = context.getPackageName() + INTENT_MSG_ACTION;
        Bundle bundle = intent.getExtras();

        dumpExtras(bundle);

        String msg = bundle.getString(JSON_DATA_MSG_KEY);
        String title = bundle.getString(JSON_DATA_TITLE_KEY);
        String image = bundle.getString(JSON_DATA_IMAGEURL_KEY);

        // A missing body is only logged; the notification is still posted with null text.
        if (msg == null) {
            Log.w(TAG, "AmazonADMHelper:createADMNotificationFromMessage Unable to extract message data.Make sure that msgKey and timeKey values match data elements of your JSON message"); //Trace component message
        }

        createADMNotification(context, action, title, msg, image); //Create notification
    }

    /**
     * Logs every extra at verbose level and descends into nested Bundles, whose keys are logged
     * without the parent key. A null bundle is ignored.
     */
    public static void dumpExtras(Bundle bundle) {
        if (bundle == null) return;
        Set<String> keys = bundle.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            try {
                // Reading a value unparcels it, which throws BadParcelableException for classes
                // this process cannot load. Catching the exception per key lets the remaining keys
                // still be logged.
                Object value = bundle.get(key);
                if (value instanceof Bundle) {
                    dumpExtras((Bundle) value); //Recursive
                } else {
                    Log.v(TAG, "Extra[" + key + "] :" + bundle.get(key)); //Trace intent extras
                }
            } catch (BadParcelableException e) {
                Log.w(TAG, "Extra contains unknown class instance for [" + key + "]: ", e); //Trace tolerate unknown bundle and its contents
            }
        }
    }
}
