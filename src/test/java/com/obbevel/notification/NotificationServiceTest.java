/*
 * Runs the daily notification service under Robolectric against a local record server whose
 * per-game count the tests change between calls. Each test points the game's saved action URL at
 * that server, runs the service on a worker thread, then reads the notifications the shadow
 * notification manager holds. Between runs the service's stored last record carries over in the
 * "quadrix" preferences, so the order of handle calls inside a test decides which text comes out.
 * The cases cover the alarm the game schedules, a changed count, a stopped server, no network, two
 * queued intents and an intent that must post nothing.
 */
package com.obbevel.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.obbevel.common.settings.Settings;
import com.obbevel.quadrix.Quadrix;
import com.obbevel.quadrix.R;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import recordserver.RecordServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /**
     * Handed to the record server at start, so a put between two handle calls changes the count
     * the next request sees, as the record test does going from 41 to 44.
     */
    private final Map<String, Integer> counts = new HashMap<String, Integer>();
    private HttpServer server;
    private Context context;
    private Settings settings;

    @Before
    public void startRecordServer() throws Exception {
        counts.put("quadrix", 41);
        // Port 0 lets the system pick a free port; the real one is read back from the server's
        // address on the next lines.
        server = RecordServer.start(0, counts);
        context = RuntimeEnvironment.getApplication();
        settings = new Settings(context, "quadrix");
        pointAt(server.getAddress().getPort());
    }

    @After
    public void stopRecordServer() {
        server.stop(0);
    }

    private void pointAt(int port) {
        // Writes the URL under "actionUrl" in the same "quadrix" preferences the Settings object
        // reads, with commit so it is stored before the service runs.
        context.getSharedPreferences("quadrix", 0).edit()
                .putString("actionUrl", "http://localhost:" + port + "/record").commit();
    }

    /** Hands the intent to a new service on a thread with a Looper, as an IntentService does. */
    private List<Notification> handle(final Intent intent) throws Exception {
        final NotificationService service = Robolectric.setupService(NotificationService.class);
        // onHandleIntent runs off the main thread here; the worker calls Looper.prepare first so
        // code inside that needs a Looper on its thread can find one.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                service.onHandleIntent(intent);
            }
        });
        worker.start();
        // Waits at most 20 seconds; if the worker is still running then, the notifications posted
        // so far are returned anyway and the assertions decide.
        worker.join(20000);
        return posted();
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static Intent quadrix() {
        return new Intent().putExtra("gamename", "quadrix").putExtra("classname", Quadrix.class.getName());
    }

    private static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void theGameSchedulesTheServiceOnceADay() {
        Robolectric.buildActivity(Quadrix.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Only the first scheduled alarm is checked, so the daily alarm must be the first one the
        // activity sets.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), intent.getComponent().getClassName());
        assertEquals("quadrix", intent.getStringExtra("gamename"));
        assertEquals(Quadrix.class.getName(), intent.getStringExtra("classname"));
    }

    @Test
    public void theRecordCountIsPostedWithItsChangeSinceTheLastOne() throws Exception {
        // With a count of 41 the first notification carries the plain text, and the stored last
        // record becomes 42.
        Notification first = handle(quadrix()).get(0);
        assertEquals(context.getString(R.string.push_text), text(first));
        assertEquals(context.getString(R.string.app_name),
                first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(42, settings.getLastRecord());

        counts.put("quadrix", 44);
        Notification second = handle(quadrix()).get(0);
        // The second run sees 44 and posts "45 (-3)", then stores 45: three less than 45 gives the
        // previous 42.
        assertEquals(context.getString(R.string.push_record_text, "45 (-3)"), text(second));
        assertEquals(45, settings.getLastRecord());
        Intent open = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals(Quadrix.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("PushRecord", false));
        // Reads the newest entry logged under the "Tracker" tag, which must be the "push RECORD"
        // event of this notification.
        assertEquals("push RECORD", ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg);
    }

    @Test
    public void withTheServerDownThePlainTextIsPosted() throws Exception {
        settings.setLastRecord(40);
        // Stopping the server makes the request fail; the notification falls back to the plain
        // text and the stored 40 is kept.
        server.stop(0);
        Notification notification = handle(quadrix()).get(0);
        assertEquals(context.getString(R.string.push_text), text(notification));
        assertEquals(40, settings.getLastRecord());
    }

    @Test
    public void offlineAfterAnOnlineCountThePlainTextIsPosted() throws Exception {
        handle(quadrix());
        // Clearing the active network after a successful run shows the offline path: plain text
        // again and the 42 from the first run left alone.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(context.getString(R.string.push_text), text(handle(quadrix()).get(0)));
        assertEquals(42, settings.getLastRecord());
    }

    @Test
    public void eachQueuedIntentIsHandled() throws Exception {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onStartCommand(quadrix(), 0, 1);
        service.onStartCommand(quadrix(), 0, 2);
        String second = context.getString(R.string.push_record_text, "42");
        // Polls every 100 ms for up to 20 seconds until the newest notification is the second
        // intent's, whose text is just "42" because both intents see the same count.
        for (int i = 0; i < 200 && (posted().isEmpty() || !second.equals(text(posted().get(0)))); i++) {
            Thread.sleep(100);
        }
        assertEquals(second, text(posted().get(0)));
    }

    @Test
    public void nothingIsPostedWhenDisabledOrWithoutExtras() throws Exception {
        // An intent without the game extras posts nothing, and so does a valid intent once the
        // "notifications" setting is false.
        assertEquals(0, handle(new Intent()).size());
        settings.putBoolean("notifications", false);
        assertEquals(0, handle(quadrix()).size());
    }
}
