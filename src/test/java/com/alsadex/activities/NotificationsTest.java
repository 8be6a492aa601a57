/*
 * Exercises the notifications list and the offer screen under Robolectric, using a local
 * MistServer that the app reaches through the mist.server system property. licensed stores a
 * licence and starts the server, and tearDown undoes both. await runs the main looper and lets
 * real time pass while the app's requests complete. The offer tests build OfferActivity from a
 * hand-made intent and check its WebView content, its call and WhatsApp buttons, and the
 * CALL_PHONE permission flow.
 */
package com.alsadex.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.mist.PocketPrefs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import standin.MistServer;

/** NotificationsActivity (list from the stand-in server) and OfferActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * The four parts that licensed stores, joined with dashes; notifications are added to the
     * server under this key.
     */
    private static final String LICENCE = "PRNT-AB12-CD34-EF56";
    /**
     * The one permission the call button asks for; it is compared against the request and passed
     * back in the result.
     */
    private static final String[] CALL = {Manifest.permission.CALL_PHONE};
    private final Application app = RuntimeEnvironment.getApplication();
    private MistServer server;

    @After
    public void tearDown() {
        // Runs after each test so the next one starts with no server property and no running
        // server.
        System.clearProperty("mist.server");
        if (server != null) server.stop();
    }

    /** Licence parts as LicenceUpdateListener stores them; the app pointed at the stand-in. */
    private void licensed() throws Exception {
        // commit writes synchronously, so the activity sees the licence as soon as it starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_prefix", "PRNT")
                .putString("key_system", "AB12").putString("key_partner", "CD34").putString("key_client", "EF56").commit();
        // Port 0 lets the server take any free port, which is read back with port().
        server = MistServer.start(0);
        System.setProperty("mist.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * Polls up to 100 times, each time running 50 ms of main-looper time and sleeping 50 ms of
     * real time so background requests can finish. It fails if done is still false after about 5 s
     * of real time.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Returns the visibility of the no-notifications text, which is VISIBLE when the list is
     * empty.
     */
    private static int empty(NotificationsActivity a) {
        return a.findViewById(R.id.text_no_notifications).getVisibility();
    }

    @Test
    public void defaultLicenceShowsNotFound() {
        // No licence parts are stored, so the activity reports the licence as missing and shows
        // the empty text.
        var a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        assertEquals("License not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty(a));
    }

    @Test
    public void listsLicenceNotificationsAndOpensOffer() throws Exception {
        licensed();
        server.addNotification(LICENCE, "Toner sale", "20% off", "<p>Sale</p>", "+34600");
        server.addNotification(LICENCE, "News", "read", "<p>News</p>", "");
        // Set beforehand so the test can see that loading the list clears it.
        PocketPrefs.putBooleanPref(app, "UNREAD_NOTIFICATIONS", true);
        var a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_notifications);
        // Two rows appear once the server's answer has been bound to the list.
        await(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, empty(a));
        assertFalse(PocketPrefs.getBooleanPref(app, "UNREAD_NOTIFICATIONS", true));
        assertEquals("Toner sale", text(list.getChildAt(0).findViewById(R.id.text_notification_title)));

        // Tapping a row opens OfferActivity with its title, HTML and phone number. The second
        // notification's empty phone leaves the tel extra out.
        list.getChildAt(0).performClick();
        var offer = shadowOf(a).getNextStartedActivity();
        assertEquals(OfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("Toner sale", offer.getStringExtra("title"));
        assertEquals("<p>Sale</p>", offer.getStringExtra("extra"));
        assertEquals("+34600", offer.getStringExtra("tel"));
        list.getChildAt(1).performClick();
        assertFalse(shadowOf(a).getNextStartedActivity().hasExtra("tel"));
    }

    @Test
    public void emptyListAndServerError() throws Exception {
        licensed();
        var a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        // Waits for the progress dialog to close; an empty list shows the empty text and no toast.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, empty(a));
        assertNull(ShadowToast.getTextOfLatestToast());

        // With the server stopped, a new activity reports the request error in a toast.
        server.stop();
        server = null;
        Robolectric.buildActivity(NotificationsActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("An error has ocurred, please try again later", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the offer screen from an intent with a fixed title and HTML; tel is added only when
     * it is not null.
     */
    private OfferActivity offer(String tel) {
        var i = new Intent(app, OfferActivity.class).putExtra("title", "Toner sale").putExtra("extra", "<p style=\"color:#c00\">50% off</p>");
        if (tel != null) i.putExtra("tel", tel);
        return Robolectric.buildActivity(OfferActivity.class, i).setup().get();
    }

    @Test
    public void offerShowsContentAndCallsAfterPermission() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        PocketPrefs.putBooleanPref(app, "UNREAD_NOTIFICATIONS", true);
        var a = offer("+34600");
        assertEquals("Toner sale", text(a.findViewById(R.id.text_title_offer)));
        // The HTML reaches the WebView unchanged through loadDataWithBaseURL.
        assertEquals("<p style=\"color:#c00\">50% off</p>", shadowOf((WebView) a.findViewById(R.id.web_content_offer)).getLastLoadDataWithBaseURL().data);
        // Opening the offer clears the unread flag.
        assertFalse(PocketPrefs.getBooleanPref(app, "UNREAD_NOTIFICATIONS", true));
        // WhatsApp is not installed in this test, so its button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.fabWapp).getVisibility());

        // Without the permission, the call button asks for CALL_PHONE; the next started activity
        // is that request, not a call.
        a.findViewById(R.id.fab).performClick();
        assertArrayEquals(CALL, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(a).getNextStartedActivity().getAction()); // the permission request
        // A denied result with request code 1 shows a toast and starts nothing.
        a.onRequestPermissionsResult(1, CALL, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Once the permission is granted, the same result callback places the call to the offer's
        // number.
        shadowOf(app).grantPermissions(CALL);
        a.onRequestPermissionsResult(1, CALL, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        var call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+34600", call.getDataString());
    }

    @Test
    public void offerWhatsAppAndNoTelephony() {
        PackageInfo wapp = new PackageInfo();
        wapp.packageName = "com.whatsapp";
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(wapp);
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        var a = offer("+34600");
        // With WhatsApp installed, its button opens a wa.me link for the number without the plus,
        // aimed at the WhatsApp package.
        a.findViewById(R.id.fabWapp).performClick();
        var chat = shadowOf(a).getNextStartedActivity();
        assertEquals("https://wa.me/34600", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());
        // With no tel extra, the call button is hidden.
        assertEquals(View.GONE, offer(null).findViewById(R.id.fab).getVisibility());

        // Without telephony, the number shows as a Call text and both buttons are hidden.
        pm.setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        var noPhone = offer("+34600");
        var call = noPhone.findViewById(R.id.text_call_offer);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals("Call +34600", text(call));
        assertEquals(View.GONE, noPhone.findViewById(R.id.fab).getVisibility());
        assertEquals(View.GONE, noPhone.findViewById(R.id.fabWapp).getVisibility());
    }
}
