/*
 * Turns incoming Firebase data messages into system notifications that reopen the app at
 * IntroActivity. onMessageReceived pulls the pushTitle, pushMenuType and pushMenuDetailNdx values
 * from the message data and passes them to sendNotification. sendNotification shows nothing unless
 * all three are present. The decoded title becomes the notification text, while the menu type and
 * detail index travel as intent extras to IntroActivity.
 */
package com.dalnorex.gstexpense.fcm;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dalnorex.gstexpense.IntroActivity;
import com.dalnorex.gstexpense.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";
    private static final String CHANNEL_ID = "push";

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.i(TAG, ""+remoteMessage);
        System.out.println(""+remoteMessage);
        // Only the data payload is read, so a message whose data lacks any of these keys passes a
        // null and produces no notification.
        sendNotification(
                remoteMessage.getData().get("pushTitle"),
                remoteMessage.getData().get("pushMenuType"),
                remoteMessage.getData().get("pushMenuDetailNdx")
        );
    }

    @SuppressLint("LongLogTag")
    private void sendNotification(String _title, String _menuType, String _menuDetailNdx) {

        if (_title != null && _menuType != null && _menuDetailNdx != null) {

            try {
                Log.i(TAG, "pushTitle : " + _title + " / pushMenuType : " + _menuType + " / pushMenuDetailNdx : " + _menuDetailNdx);
                // URL-decoding turns an escaped title such as "Hello%20World" into "Hello World";
                // if the decode throws UnsupportedEncodingException, the title is kept as it
                // arrived.
                _title = URLDecoder.decode(_title, "UTF-8");
                Log.i(TAG, "push title " + _title);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(this, IntroActivity.class);
            intent.putExtra("pushMenuType", _menuType);
            intent.putExtra("pushMenuDetailNdx", _menuDetailNdx);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Random rand = new Random();
            // A random request code keeps this PendingIntent separate from earlier ones, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of notifications already on
            // screen.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, rand.nextInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(_title))
                    .setTicker(getResources().getString(R.string.app_name))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(_title)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager
                    = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android 8.0 and later need the channel to exist before posting; creating it again
            // with the same id keeps the existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));

            // A random notification id makes each push a separate notification instead of
            // replacing the previous one.
            notificationManager.notify(rand.nextInt(), notificationBuilder.build());
        }
    }
}
