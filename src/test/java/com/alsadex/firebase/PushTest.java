/*
 * Drives MyFirebaseMessagingService under Robolectric by building it with a messaging-event or
 * new-token intent and starting it, then checks the side effects: the notification posted under id
 * 1, the unread flag in PocketPrefs, services started on the application, and the token body that
 * a local MistServer records. A push message travels as intent extras assembled by push. The
 * posted notification's saved tap intent is replayed into MainActivity to follow the hand-off to
 * OfferActivity. The mist.server system property aims the token upload at the local server and is
 * cleared after every test so it cannot leak into other tests.
 */
package com.alsadex.firebase;

import static com.google.firebase.messaging.FirebaseMessagingService.ACTION_MESSAGING_EVENT;
import static com.google.firebase.messaging.FirebaseMessagingService.ACTION_NEW_TOKEN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;

import com.alsadex.activities.MainActivity;
import com.alsadex.activities.OfferActivity;
import com.alsadex.carte.R;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.services.SupervisorService;
import com.google.firebase.iid.FirebaseInstanceId;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.MistServer;

/** MyFirebaseMessagingService (push payloads, commands, token upload). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Only newTokenIsUploaded starts a server, so this stays null in the other tests.
     */
    private MistServer server;

    @After
    public void tearDown() {
        System.clearProperty("mist.server");
        // The null check keeps tearDown from throwing in tests that never started a server.
        if (server != null) server.stop();
    }

    /** Delivers a push message (key, value, ...) the way the stand-in service takes it. */
    private void push(String... kv) {
        var i = new Intent(ACTION_MESSAGING_EVENT);
        // Arguments are read as key/value pairs, so callers pass an even count. For example,
        // ("title", "Deal") becomes the extra title=Deal.
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        // The assertions after each push read their results as soon as this returns, without
        // idling a looper first.
        Robolectric.buildService(MyFirebaseMessagingService.class, i).create().startCommand(0, 1);
    }

    private Notification posted() {
        // Reads notification id 1 from the shadow NotificationManager. A later push replaces it,
        // and the result is null when nothing was posted, which payloadRules relies on.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private boolean unread() {
        // The flag defaults to false, so a key that was never written reads as no unread
        // notifications.
        return PocketPrefs.getBooleanPref(app, "UNREAD_NOTIFICATIONS", false);
    }

    @Test
    public void notificationPayloadPostsAndRingsBell() {
        push("notification", "1", "title", "Toner sale", "description", "20% off");
        var n = posted();
        assertEquals("pushNotificationChannel", n.getChannelId());
        assertEquals("Toner sale", shadowOf(n).getContentTitle());
        assertEquals("20% off", shadowOf(n).getContentText());
        assertTrue(unread());

        var main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling 100 ms lets any work that MainActivity posts during setup run, such as a menu
        // refresh, before the bell icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toolbar toolbar = main.findViewById(R.id.about_toolbar);
        // getCreatedFromResId shows which drawable resource the menu icon was inflated from, so
        // the ringing bell proves the unread flag was seen.
        assertEquals(R.drawable.bell_ring_outline,
                shadowOf(toolbar.getMenu().findItem(R.id.action_notifications).getIcon()).getCreatedFromResId());
    }

    @Test
    public void activityActionOpensOfferThroughMain() {
        // With action=activity, the title, extra and tel are meant for OfferActivity. The
        // notification's tap intent, however, targets MainActivity.
        push("notification", "1", "title", "Deal", "action", "activity", "extra", "<b>x</b>", "tel", "+34600");
        var tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Launching MainActivity with the saved tap intent makes it start OfferActivity and copy
        // the payload's extras across unchanged.
        var main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        var offer = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("Deal", offer.getStringExtra("title"));
        assertEquals("<b>x</b>", offer.getStringExtra("extra"));
        assertEquals("+34600", offer.getStringExtra("tel"));
    }

    @Test
    public void commandsStartSupervisorScans() {
        // Each name maps to a command and an action. For example, "nsd" is pushed as nsd_scan and
        // must start SupervisorService with Supervisor.ACTION_NSD_SCAN.
        for (String c : new String[] {"nsd", "ping", "full"}) {
            push("command", c + "_scan");
            // getNextStartedService consumes the recorded start, so each iteration sees only the
            // service its own push started.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(SupervisorService.class.getName(), started.getComponent().getClassName());
            assertEquals("Supervisor.ACTION_" + c.toUpperCase() + "_SCAN", started.getAction());
        }
    }

    @Test
    public void payloadRules() {
        // Without a notification key, a title is ignored, and an unrecognised command starts no
        // service. Nothing is posted and unread stays false.
        push("command", "reboot", "title", "no notification key");
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(posted());
        assertFalse(unread());

        push("notification", "1", "title", "Plain");
        // A plain notification without action=activity carries no new_offer flag on its tap
        // intent.
        assertFalse(shadowOf(posted().contentIntent).getSavedIntent().hasExtra("new_offer"));
        assertTrue(unread());

        push("notification", "1", "title", "No tel", "action", "activity", "extra", "e");
        var tap = shadowOf(posted().contentIntent).getSavedIntent();
        // When tel is missing, new_offer is still set, but no tel extra is added at all.
        assertTrue(tap.getBooleanExtra("new_offer", false));
        assertFalse(tap.hasExtra("tel"));
    }

    @Test
    public void newTokenIsUploaded() throws Exception {
        server = MistServer.start(0);
        System.setProperty("mist.server", "http://127.0.0.1:" + server.port());
        // The four licence parts are joined into the license field of the upload. commit() writes
        // them synchronously, before the service reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_prefix", "PRNT")
                .putString("key_system", "AB12").putString("key_partner", "CD34").putString("key_client", "EF56").commit();
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(ACTION_NEW_TOKEN)).create().startCommand(0, 1);
        // The upload finishes off the test thread. The loop polls up to 100 times at 100 ms (about
        // 10 s), idling the main looper each round, until the server records a request. If none
        // arrives, get(0) below fails.
        for (int i = 0; i < 100 && server.tokens.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        var sent = server.tokens.get(0);
        // The parts are joined with hyphens in stored order: PRNT, AB12, CD34, EF56.
        assertEquals("PRNT-AB12-CD34-EF56", sent.get("license"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("token"));
        // flavour is the versionName followed by "-android".
        assertEquals("1.0-android", sent.get("flavour")); // manifest versionName 1.0
        assertEquals("android", sent.get("os"));
    }
}
