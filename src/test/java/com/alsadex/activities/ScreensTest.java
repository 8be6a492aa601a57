/*
 * Covers the cloud, consumables, ignored-printers, about, privacy, legal and widget screens and
 * the services tab under Robolectric. Network screens talk to a local MistServer set up by serve.
 * insert posts printer data to that server over HTTP, and printer stores ConfigRecord rows
 * directly. waitFor drives the main looper and real time while background requests finish, and
 * tearDown clears the server property and stops the server.
 */
package com.alsadex.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.alsadex.carte.R;
import com.alsadex.fragments.ServicesFragment;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.OutputStream;
import java.net.*;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import standin.MistServer;

/** Cloud, consumables, ignored printers, about/privacy/legal, widget, services tab. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * serve splits this on dashes into the four stored parts, and insert sends it whole as the
     * login.
     */
    private static final String LICENCE = "AB12-1234-5678-9012";
    private final Application app = RuntimeEnvironment.getApplication();
    private MistServer server;

    @Before
    public void freshBroadcasts() throws Exception { // this singleton outlives Robolectric's reset, with old receivers
        // Clears the static instance by reflection, so the app's next use builds a new one without
        // the old receivers.
        java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @After
    public void tearDown() {
        System.clearProperty("mist.server");
        if (server != null) server.stop();
    }

    /** Stand-in started, app pointed at it, licence stored as a validated one. */
    private void serve() throws Exception {
        server = MistServer.start(0);
        System.setProperty("mist.server", "http://127.0.0.1:" + server.port());
        // One part for each of the four preference keys; commit writes them before any activity
        // reads them.
        String[] p = LICENCE.split("-");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_prefix", p[0])
                .putString("key_system", p[1]).putString("key_partner", p[2]).putString("key_client", p[3]).commit();
    }

    /** An insert as MistClient.insertCodes posts it: black 40/100, cyan 50/200, magenta 0/100, yellow 10/100. */
    private void insert(String serial) throws Exception {
        String data = "[{\"C4\":\"100\",\"C5\":\"40\",\"C6\":\"200\",\"C7\":\"50\",\"C8\":\"100\",\"C9\":\"0\","
                + "\"C10\":\"100\",\"C11\":\"10\",\"C19\":\"127.0.0.1\",\"C0\":\"" + serial + "\"}]";
        // Posts to /mist/insert as a form; the 200 check confirms the server accepted it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/mist/insert").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            // The data is URL-encoded because its JSON characters would otherwise break the form
            // body.
            o.write(("login=" + LICENCE + "&nppas=x&data=" + URLEncoder.encode(data, "UTF-8")).getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    /** A stored colour printer with black level k. */
    private static ConfigRecord printer(String serial, String model, boolean ignored, int k) {
        ConfigRecord r = new ConfigRecord();
        r.setSerial(serial);
        r.setModel(model);
        r.setIp("127.0.0.1");
        r.setLoaded(true);
        r.setIgnored(ignored);
        r.setColor(true);
        r.setBlackLevel(k);
        // save writes the record, so screens that query the database find it.
        r.save();
        return r;
    }

    /**
     * Runs the main looper and sleeps 20 ms, up to 500 times (about 10 s), then fails if done is
     * still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Accepts either a View or an Activity as the root, because both widget views and activities
     * are checked.
     */
    private static String text(Object root, int id) {
        View v = root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * A null serial leaves the SERIAL extra out of the intent.
     */
    private CloudActivity cloud(String serial) {
        Intent i = new Intent(app, CloudActivity.class);
        return Robolectric.buildActivity(CloudActivity.class, serial == null ? i : i.putExtra("SERIAL", serial)).setup().get();
    }

    private String consumablesPage() throws Exception {
        ConsumablesActivity a = Robolectric.buildActivity(ConsumablesActivity.class).setup().get();
        // The progress view is hidden once the request ends, whether it succeeded or failed.
        waitFor(() -> a.findViewById(R.id.consumables_progress).getVisibility() == View.GONE);
        WebView web = a.findViewById(R.id.consumables_web);
        // Null when nothing was loaded into the WebView, as after a failed request.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void cloudShowsFetchedValuesOrTheError() throws Exception {
        serve();
        insert("SN1");
        printer("SN1", "Color Laser", false, -1);
        CloudActivity a = cloud("SN1");
        waitFor(() -> a.findViewById(R.id.cloud_status).getVisibility() == View.GONE);
        assertEquals("Color Laser\nSerial: SN1\nIP: 127.0.0.1", text(a, R.id.cloud_title));
        String values = text(a, R.id.cloud_values);
        // Cyan at 50 of 200 shows as 25%. The two checks cover the first colour blocks and the
        // closing page counts.
        assertTrue(values, values.startsWith("Black\nLevel: 40% · Days left: -- · Pages left: 40\nWaste: -- · Durability: 100\n\n"
                + "Cyan\nLevel: 25%") && values.endsWith("Pages this month: black 0, colour 0"));

        CloudActivity none = cloud(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Without a serial, the message is shown after one looper idle, with no wait on the
        // network.
        assertEquals("Cloud data not updated: MIST Cloud: Needs a serial number", text(none, R.id.cloud_status));

        server.stop(); // unreachable: an error, not silence
        server = null;
        CloudActivity down = cloud("SN1");
        waitFor(() -> text(down, R.id.cloud_status).equals("Cloud data not updated: " + app.getString(R.string.error_ocurred_try_again)));
        assertEquals(View.VISIBLE, down.findViewById(R.id.cloud_status).getVisibility());

        com.sun.net.httpserver.HttpServer blank = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        blank.createContext("/", x -> { // a server that answers an empty object
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("{}".getBytes());
            x.close();
        });
        blank.start();
        System.setProperty("mist.server", "http://127.0.0.1:" + blank.getAddress().getPort());
        // A server that answers an empty object is reported with the same error as an unreachable
        // one.
        CloudActivity empty = cloud("SN1");
        waitFor(() -> text(empty, R.id.cloud_status).equals("Cloud data not updated: " + app.getString(R.string.error_ocurred_try_again)));
        blank.stop(0);
    }

    @Test
    public void consumablesShowsLicencePageOrErrorToast() throws Exception {
        serve();
        // Before any insert, the page says no printers are stored under the licence; after one, it
        // lists the licence, the serial and the black toner level.
        assertTrue(consumablesPage().contains("No printers inserted under this licence"));
        insert("SN1");
        String page = consumablesPage();
        assertTrue(page, page.contains(LICENCE) && page.contains("SN1") && page.contains("Black Toner: 40%"));

        // With the server down, no page loads and a toast reports the error.
        server.stop();
        server = null;
        assertNull(consumablesPage());
        assertEquals(app.getString(R.string.error_ocurred_try_again), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ignoredListsIgnoredAndRestoresOnYes() {
        // Only the ignored record is listed, as the model and serial on two lines.
        printer("SN1", "Mono", true, -1);
        printer("SN2", "Other", false, -1);
        IgnoredActivity a = Robolectric.buildActivity(IgnoredActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ignored_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mono\nSerial: SN1", list.getAdapter().getItem(0));
        assertEquals(View.GONE, a.findViewById(R.id.ignored_empty).getVisibility());

        // The negative button leaves the printer ignored; the positive one restores it, emptying
        // the list and showing ignored_empty.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            list.performItemClick(null, 0, 0);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ignored_empty).getVisibility());
        // No ignored record remains in the database.
        assertEquals(0, SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.ignored.eq(true)).queryList().size());
    }

    @Test
    public void aboutPrivacyLegalShowTheirTexts() {
        // About shows a fixed name and version; the privacy and legal screens show their string
        // resources.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Printer Monitor", text(about, R.id.about_app_name));
        assertEquals("Version 1.0", text(about, R.id.about_version));
        assertEquals(app.getString(R.string.privacy_text), text(Robolectric.setupActivity(PrivacyActivity.class), R.id.privacy_text));
        assertEquals(app.getString(R.string.legal_text), text(Robolectric.setupActivity(LegalActivity.class), R.id.legal_text));
    }

    @Test
    public void widgetUpdateShowsStoredPrinters() {
        AppWidgetManager awm = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager s = shadowOf(awm);
        // A new widget shows widget_no_printers while no printers are stored.
        int id = s.createWidget(PocketWidget.class, R.layout.pocket_widget);
        assertEquals(app.getString(R.string.widget_no_printers), text(s.getViewFor(id), R.id.widget_printers));

        // Office is a colour printer with magenta -1, shown as "--". Mono is not colour, so only K
        // appears. SN3 is ignored and left out.
        ConfigRecord c = printer("SN1", "Color", false, 40);
        c.setCustomName("Office");
        c.setCyanLevel(25);
        c.setMagentaLevel(-1);
        c.setYellowLevel(10);
        c.update();
        ConfigRecord m = printer("SN2", "Mono", false, 55);
        m.setColor(false);
        m.update();
        printer("SN3", "Hidden", true, 1);
        // as SupervisorService.finishScan sends it
        app.sendBroadcast(new Intent(app, PocketWidget.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, awm.getAppWidgetIds(new ComponentName(app, PocketWidget.class))));
        // Runs the broadcast delivery before the widget text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mono: K 55%\nOffice: K 40% C 25% M -- Y 10%", text(s.getViewFor(id), R.id.widget_printers));
    }

    @Test
    public void servicesSetupOpensPrinterPageAndConsumablesNeedsInternet() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View services = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof ServicesFragment) services = f.getView();
        // The setup dialog lists the demo printer; tapping it opens the printer's IP as an http
        // address in an ACTION_VIEW intent.
        services.findViewById(R.id.img_service_setup).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d.findViewById(R.id.dev_list);
        assertEquals(1, list.getAdapter().getCount()); // the demo printer
        list.performItemClick(null, 0, 0);
        assertEquals(app.getString(R.string.opening_web_configuration), ShadowToast.getTextOfLatestToast());
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://192.168.20.33", web.getAction() + " " + web.getDataString());

        ConfigRecord demo = SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.loaded.eq(true)).querySingle();
        demo.setIgnored(true); // an ignored printer is not offered
        demo.update();
        // With nothing to offer, a toast appears and no new dialog opens, so the latest dialog is
        // still the first one.
        services.findViewById(R.id.img_service_setup).performClick();
        assertEquals(app.getString(R.string.no_printers_to_configure), ShadowToast.getTextOfLatestToast());
        assertSame(d, ShadowDialog.getLatestDialog());

        services.findViewById(R.id.img_service_consumables).performClick(); // Robolectric's default network is up
        assertEquals(ConsumablesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // With no active network, the consumables button starts nothing.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        services.findViewById(R.id.img_service_consumables).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
