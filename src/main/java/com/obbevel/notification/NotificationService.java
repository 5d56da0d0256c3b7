/*
 * Builds a notification about a game's record count. onHandleIntent reads the game name and the
 * class of the activity to open from the intent extras, and calls requestRecord only when that
 * game's settings allow notifications. requestRecord gets a count over the network on its own
 * looper thread and blocks until the reply has been handled. sendRecordNotification then compares
 * the count with the stored last record, saves it and passes a text to showNotification, which
 * posts the notification and tracks it. The static recordCount carries the count between these
 * steps.
 */
package com.obbevel.notification;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.obbevel.common.R;
import com.obbevel.common.network.RecordClient;
import com.obbevel.common.network.RecordRequest;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.tracking.PushTracker;
import com.obbevel.common.tracking.Tracker;

public class NotificationService extends IntentService {

    /**
     * Set only from intents that carry extras and never reset, so an intent without extras reuses
     * the values of an earlier intent handled by this instance.
     */
    String gameName = null;
    Class activityClass = null;
    /**
     * Static, so every instance shares it; -1 means there is no usable count and leads to the
     * generic text.
     */
    private static int recordCount = -1;

    public NotificationService() {
        super("NotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();

        // Any failure, such as a class name that Class.forName cannot load, is printed and ends
        // the handling without a notification.
        try {
            if (extras != null) {
                gameName = (String) extras.get("gamename");
                activityClass = Class.forName((String) extras.get("classname"));
            }

            Settings s = new Settings(this, gameName);

            if (gameName != null && activityClass != null 
            		&& s.isNotificationEnabled()) {
                requestRecord();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    private void showNotification(String text, boolean isNewRecord) {
        // The time truncated to int serves as the PendingIntent request code, so each notification
        // gets its own PendingIntent instead of updating an earlier one.
        int messageId = (int) System.currentTimeMillis();

        NotificationManager notificationManager
                = (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        Intent pushIntent = new Intent(getApplicationContext(), activityClass);

        if (isNewRecord)
            pushIntent.putExtra("PushRecord", true);
        else
            pushIntent.putExtra("PushSimple", true);

        // NEW_TASK is needed to start an activity from a service context; SINGLE_TOP with
        // CLEAR_TOP brings a running instance of the activity forward instead of stacking a new
        // one.
        pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(this, messageId, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.push_icon)
                .setContentTitle(getApplicationContext().getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text);

        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);


        Notification notification = builder.build();
        // The id is the hash of the game name, so a newer notification for the same game replaces
        // the one shown.
        notificationManager.notify(gameName.hashCode(), notification);

        Tracker.init(this);

        if (isNewRecord) {
            PushTracker.trackPush(Tracker.PushType.RECORD);
        } else {
            PushTracker.trackPush(Tracker.PushType.INFO);
        }
    }


    /**
     * The request always uses the action "classic". When offline, the notification is sent at once
     * with recordCount -1.
     */
    public void requestRecord() {
        Settings s = new Settings(this, gameName);

        String actionUrl = s.getActionUrl();
        String action = "classic";

        RecordRequest r = new RecordRequest(actionUrl, gameName, action);

        if (isOnline()) {
            // The reply is handled on a looper of its own, so the intents queued on this service's
            // looper stay untouched while this thread waits for it.
            final HandlerThread replyThread = new HandlerThread("RecordReply");
            replyThread.start();
            RecordClient client = new RecordClient(new Handler(replyThread.getLooper()) {

                @Override
                public void handleMessage(Message msg) {

                    if (msg.obj != null) {
                        // With a reply of "41", recordCount becomes 42, because a non-negative
                        // count is raised by one; "-3" stays -3, and a null object or text that is
                        // not an integer gives -1.
                        String returnMessageText = "" + msg.obj;

                        try {

                            recordCount = Integer.parseInt(returnMessageText);

                            if (recordCount >= 0) {
                                recordCount++;
                            }

                        } catch (Exception e) {
                            recordCount = -1;
                        }

                    } else {
                        recordCount = -1;
                    }

                    sendRecordNotification();

                    // Ends the reply thread so the join below returns.
                    Looper.myLooper().quit();

                }
            }, r);

            client.start();

            // Waits until the handler has received the answer
            try {
                // This runs on the service's worker thread, so blocking here leaves the main
                // thread free; the wait ends only once a message has reached handleMessage.
                replyThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        } else {
            recordCount = -1;
            sendRecordNotification();
        }
    }


    /**
     * A network that is still connecting counts as online; no active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Example: with a stored last record of 40 and recordCount 42, delta is " (-2)", 42 is stored
     * and the record text is filled with "42 (-2)". With no positive stored record, the generic
     * text is shown, but the positive count is still stored first. A recordCount of 0 or -1 gives
     * the generic text and stores nothing.
     */
    public void sendRecordNotification() {
        Settings s = new Settings(this, gameName);
        String recordText = null;

        int lastRecord = s.getLastRecord();

        if (recordCount > 0) {
            String delta = "";
            if (recordCount > lastRecord) {
                int diff = recordCount - lastRecord;
                delta = " (-" + diff + ")";
            }
            s.setLastRecord(recordCount);
            if (lastRecord <= 0 || recordCount <= 0) {
                recordText = getResources().getString(R.string.push_text);
                showNotification(recordText, false);
            } else {
                recordText = String.format(getResources().getString(R.string.push_record_text), "" + recordCount + delta);
                showNotification(recordText, true);
            }
        } else {
            recordText = getResources().getString(R.string.push_text);
            showNotification(recordText, false);
        }

    }
}
