/*
 * Drives MainActivity through Robolectric against the app's own database and preferences, where
 * the demo printer created on the first start is the only record. Helpers start the activity,
 * switch the stored list view, find PrintersFragment and its dev_list, and read the demo record
 * back by serial. Each test then acts on views or dialogs and checks the list, the stored record,
 * toasts, started intents, the scheduled alarm and job, or the status text. Pending main-looper
 * work is run with idle, so results appear before the asserts.
 */
package com.alsadex.activities;

import static com.alsadex.printer.PrinterAdapter.ignored;
import static com.alsadex.printer.PrinterAdapter.loaded;
import static com.alsadex.printer.PrinterAdapter.serial;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.broadcastreceivers.AlarmReceiver;
import com.alsadex.carte.R;
import com.alsadex.fragments.PrintersFragment;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.services.SupervisorJob;
import com.alsadex.ui.PerformanceListAdapter;
import com.alsadex.ui.PrinterAdapter;
import com.alsadex.ui.PrinterListAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** MainActivity, its two tabs and PrintersFragment's list and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shares its application with the activity; used for system services, preferences and string
     * resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Indexed by the selectedView value, 0 to 2: the name in the confirmation toast and the
     * adapter class the list must use.
     */
    private static final String[] VIEW_NAMES = {"Levels", "Remaining", "Performance"};
    private static final Class<?>[] ADAPTERS = {PrinterAdapter.class, PrinterListAdapter.class, PerformanceListAdapter.class};

    /**
     * Advances the paused main looper's clock by ms and runs everything that falls due, including
     * delayed posts and animation frames.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup takes the activity through create, start and resume; the 100 ms idle lets the work it
     * posted run.
     */
    private ActivityController<MainActivity> start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        return c;
    }

    /** Stores the view choice and resumes the screen, which reloads the list in that view. */
    private void show(ActivityController<MainActivity> c, int view) {
        PocketPrefs.putIntPref(app, "selectedView", view);
        c.pause().resume();
        // Lets the reload posted on resume finish before the caller reads the list.
        idle(100);
    }

    /**
     * Scans the attached fragments for the printers tab and fails the test when none is found.
     */
    private static PrintersFragment fragment(MainActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrintersFragment) return (PrintersFragment) f;
        }
        throw new AssertionError("no PrintersFragment");
    }

    private static ListView list(MainActivity a) {
        return fragment(a).getView().findViewById(R.id.dev_list);
    }

    /**
     * Reads the demo printer's record back by its serial; querySingle gives null if no record
     * matches.
     */
    private static ConfigRecord demo() {
        return SQLite.select().from(ConfigRecord.class).where(serial.eq("9506690600")).querySingle();
    }

    /**
     * Returns true when any stored record is ignored. In ignoreFromPencilInEachView that can only
     * be the demo printer.
     */
    private static boolean demoIgnored() {
        return SQLite.select().from(ConfigRecord.class).where(ignored.eq(true)).querySingle() != null;
    }

    /** Pencil of the first row, then the given option of the more-options dialog. */
    private static Dialog pencilOption(MainActivity a, int option) {
        // Option 0 opens the rename dialog and option 1 the ignore confirmation. The asserts check
        // that the options dialog closes before the next dialog shows.
        list(a).getChildAt(0).findViewById(R.id.imgpencil).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.dev_list)).performItemClick(null, option, option);
        assertFalse(options.isShowing());
        Dialog next = ShadowDialog.getLatestDialog();
        assertTrue(next.isShowing());
        return next;
    }

    @Test
    public void firstRunListsDemoPrinterSetsHourlyAlarmAndOneJob() {
        // The first start stores the demo printer, shows it as the single row, and schedules the
        // hourly alarm and the supervisor job.
        MainActivity a = start().get();
        assertEquals(1, list(a).getAdapter().getCount());
        assertEquals("9506690600", demo().getSerial());
        TextView model = list(a).getChildAt(0).findViewById(R.id.printer_model);
        assertEquals("(DEMO) My Color Printer", model.getText().toString());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm should first fire one hour after start; the 60 s tolerance covers the time the
        // test itself takes.
        long inAnHour = org.joda.time.DateTime.now().plusHours(1).getMillis();
        assertTrue(Math.abs(inAnHour - alarm.getTriggerAtMs()) < 60_000);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        JobScheduler js = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = js.getAllPendingJobs();
        assertEquals(1, jobs.size());
        assertEquals(SupervisorJob.class.getName(), jobs.get(0).getService().getClassName());

        start(); // a second start adds no printer and neither re-arms the alarm nor the job
        // One loaded record, the same alarm trigger time and the very same JobInfo show that the
        // second start changed nothing.
        assertEquals(1, SQLite.select().from(ConfigRecord.class).where(loaded.eq(true)).queryList().size());
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.getTriggerAtMs(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(1, js.getAllPendingJobs().size());
        assertSame(jobs.get(0), js.getAllPendingJobs().get(0));
    }

    @Test
    public void tabsSwitchPages() {
        MainActivity a = start().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        ViewPager pager = a.findViewById(R.id.container);
        // Selecting a tab moves the pager, and paging moves the selected tab, so the two stay in
        // step either way.
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        tabs.getTabAt(0).select();
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void changeViewDialogStoresChoiceAndSwitchesListAndColours() {
        MainActivity a = start().get();
        // Walks views 2, 1 and 0, ending on view 0; each pass picks item v in the change-view
        // dialog.
        for (int v : new int[] {2, 1, 0}) {
            assertTrue(shadowOf(a).clickMenuItem(R.id.action_change_view));
            Dialog d = ShadowDialog.getLatestDialog();
            ((ListView) d.findViewById(R.id.dev_list)).performItemClick(null, v, v);
            idle(100);
            assertFalse(d.isShowing());
            assertEquals(v, PocketPrefs.getIntPref(app, "selectedView"));
            assertEquals(VIEW_NAMES[v] + " view selected", ShadowToast.getTextOfLatestToast());
            ListView list = list(a);
            assertEquals(ADAPTERS[v], list.getAdapter().getClass());
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getChildAt(0); // item layouts: simple, smart, performance
            // Each item layout is recognised by a view only it has: imgmore for view 0,
            // txt_days_black without printer_ip for view 1, and txt_waste_black for view 2.
            assertEquals(v == 0, row.findViewById(R.id.imgmore) != null);
            assertEquals(v == 1, row.findViewById(R.id.txt_days_black) != null && row.findViewById(R.id.printer_ip) == null);
            assertEquals(v == 2, row.findViewById(R.id.txt_waste_black) != null);
            // The performance view switches the status bar to colorEnvironmentDarker; the other
            // two views use colorPrimaryDark.
            int bar = a.getResources().getColor(v == 2 ? R.color.colorEnvironmentDarker : R.color.colorPrimaryDark);
            assertEquals(bar, a.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void renameFromPencilInEachView() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        for (int v = 0; v < 3; v++) {
            show(c, v);
            String name = "Office Printer " + v + "ABCD"; // 20 characters
            Dialog d = pencilOption(a, 0);
            ((EditText) d.findViewById(R.id.txteditname)).setText(name);
            d.findViewById(R.id.btn_save).performClick();
            idle(100);
            assertFalse(d.isShowing());
            assertEquals(name, demo().getCustomName());
            TextView model = list(a).getChildAt(0).findViewById(R.id.printer_model);
            // The row now shows the custom name followed by the model in brackets.
            assertEquals(name + " ((DEMO) My Color Printer)", model.getText().toString());

            d = pencilOption(a, 0);
            ((EditText) d.findViewById(R.id.txteditname)).setText(name + "X"); // 21
            // One character over the 20 allowed is refused with a toast; the dialog still closes
            // and the stored name stays as before.
            d.findViewById(R.id.btn_save).performClick();
            assertEquals(app.getString(R.string.name_too_long), ShadowToast.getTextOfLatestToast());
            assertFalse(d.isShowing());
            assertEquals(name, demo().getCustomName());
        }
    }

    @Test
    public void ignoreFromPencilInEachView() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        for (int v = 0; v < 3; v++) {
            show(c, v);
            Dialog d = pencilOption(a, 1);
            // btn_no closes the dialog without changes. btn_si marks the record ignored, which
            // empties the list and shows txt_empty.
            d.findViewById(R.id.btn_no).performClick();
            assertFalse(d.isShowing());
            assertEquals(1, list(a).getAdapter().getCount());
            assertFalse(demoIgnored());

            d = pencilOption(a, 1);
            d.findViewById(R.id.btn_si).performClick();
            assertFalse(d.isShowing());
            assertEquals(0, list(a).getAdapter().getCount());
            assertEquals(View.VISIBLE, fragment(a).getView().findViewById(R.id.txt_empty).getVisibility());
            assertTrue(demoIgnored());

            ConfigRecord r = demo(); // un-ignore for the next view
            // Without this, the next pass would find no row to open the pencil on.
            r.setIgnored(false);
            r.update();
        }
    }

    @Test
    public void levelsMoreOpensAndClosesInfoRow() {
        MainActivity a = start().get();
        View row = list(a).getChildAt(0);
        View info = row.findViewById(R.id.info_row);
        assertEquals(0, info.getLayoutParams().height);
        // Converts 118 dp to pixels with rounding; at density 2.0, 118 * 2 + 0.5 = 236.5, which
        // truncates to 236.
        int open = (int) (a.getResources().getDisplayMetrics().density * 118 + 0.5f);
        row.findViewById(R.id.imgmore).performClick();
        // One second lets the open animation run to its end before the height is read.
        idle(1000);
        assertEquals(open, info.getLayoutParams().height);
        row.findViewById(R.id.imgmore).performClick();
        idle(1000);
        assertEquals(0, info.getLayoutParams().height);
    }

    /**
     * Joins the text of every TextView in the subtree, each followed by "|", depth-first and
     * regardless of visibility.
     */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** A row the list recycles from the demo printer to one with no model or IP yet keeps none of the demo's. */
    private static void assertRecycledRowClean(ListAdapter adapter, ViewGroup parent) {
        // Finds the index of the demo row, so the test does not assume which of the two records
        // comes first.
        int demo = ((ConfigRecord) adapter.getItem(0)).getSerial().equals("9506690600") ? 0 : 1;
        // Builds the demo row first and passes it back as the convertView of the other row, so
        // that row is a reused one.
        String row = texts(adapter.getView(1 - demo, adapter.getView(demo, null, parent), parent));
        // The bare row must show its own serial but neither the demo's model text nor its IP.
        assertTrue(row, row.contains("SN-BARE") && !row.contains("DEMO") && !row.contains("192.168.20.33"));
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnPrinter() {
        ActivityController<MainActivity> c = start();
        ConfigRecord bare = new ConfigRecord(); // as a scan stores a printer before its model is known
        bare.setSerial("SN-BARE");
        bare.setLoaded(true);
        bare.save();
        // The same check runs for every list view and then for the printer list in the services
        // setup dialog.
        for (int v = 0; v < 3; v++) {
            show(c, v);
            assertRecycledRowClean(list(c.get()).getAdapter(), list(c.get()));
        }
        View services = null;
        // Finds the services tab by its setup button rather than by fragment class.
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f.getView() != null && f.getView().findViewById(R.id.img_service_setup) != null) services = f.getView();
        services.findViewById(R.id.img_service_setup).performClick();
        ListView setup = ShadowDialog.getLatestDialog().findViewById(R.id.dev_list);
        assertRecycledRowClean(setup.getAdapter(), setup);
    }

    @Test
    public void tapPrinterOpensCloudOnlyWithInternet() {
        MainActivity a = start().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        ListView list = list(a);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // With a connected Wi-Fi network, tapping the row starts CloudActivity with the demo
        // serial.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent cloud = shadowOf(a).getNextStartedActivity();
        assertEquals(CloudActivity.class.getName(), cloud.getComponent().getClassName());
        assertEquals("9506690600", cloud.getStringExtra("SERIAL"));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // A disconnected network starts nothing and shows the internet_not_available toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(app.getString(R.string.internet_not_available), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network at all, nothing starts either; this second toast makes two in
        // total, since the connected tap showed none.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void lastScanTextFollowsStoredDate() {
        ActivityController<MainActivity> c = start();
        TextView status = fragment(c.get()).getView().findViewById(R.id.txt_status);
        // With no stored scan date, the status reads "No recent scans".
        assertEquals("No recent scans", status.getText().toString());

        // Offsets in ms before now: 300000 is 5 minutes, 3600000 is one hour, 10800000 is three
        // hours and 172800000 is two days.
        String[][] cases = {
                {"0", "Last scan: just now"},
                {"300000", "Last scan: 5 minutes ago"},
                {"3600000", "Last scan: 1 hour ago"},
                {"10800000", "Last scan: 3 hours ago"},
                {"172800000", "Last scan: 2 days ago"},
        };
        for (String[] k : cases) {
            // as SupervisorService.finishScan stores it, shifted into the past
            PocketPrefs.putLongPref(app, "Preferences.DATE_LAST_SCAN",
                    org.joda.time.DateTime.now().getMillis() - Long.parseLong(k[0]));
            // Resuming rereads the stored date and rewrites the status text.
            c.pause().resume();
            assertEquals(k[1], status.getText().toString());
        }
    }

    @Test
    public void backTwiceExits() {
        MainActivity a = start().get();
        // The first press only shows the exit confirmation.
        a.onBackPressed();
        assertEquals(app.getString(R.string.exit_confirmation), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        idle(2000); // the second press must come within 1.5 s
        // Once the window has passed, this press counts as a first press again: a second toast,
        // and the activity does not finish. The press right after it finishes the activity.
        a.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
