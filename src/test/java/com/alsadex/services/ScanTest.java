package com.alsadex.services;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.alsadex.activities.MainActivity;
import com.alsadex.broadcastreceivers.AlarmReceiver;
import com.alsadex.carte.R;
import com.alsadex.mist.*;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.net.InetAddress;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

import standin.MistServer;
import standin.SnmpPrinter;

/**
 * Scans end to end against the MIST and printer stand-ins. Printers live on 127.0.5.x
 * (a /24 no other test uses), so the sweep of 127.0.5.0/24 meets only this class's printers.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * IP is both the first printer's address and the phone's own address for the sweep; PDL is the
     * NSD service type whose discovery listener nsdFinds waits for.
     */
    private static final String IP = "127.0.5.1", PDL = "_pdl-datastream._tcp.";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every service controller built is kept here so tearDown can destroy it; nsdFinds takes its
     * own out after destroying it, so none is destroyed twice.
     */
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<SnmpPrinter> printers = new ArrayList<>();
    private ActivityController<MainActivity> main;
    private MistServer mist;
    /**
     * Intents caught by ear; a test registers ear for the action it watches and reads what
     * arrived, in order, from this list.
     */
    private final List<Intent> heard = new ArrayList<>();
    private final BroadcastReceiver ear = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            heard.add(i);
        }
    };

    @Before
    public void setUp() throws Exception {
        // one LocalBroadcastManager per app, as on a device (else it keeps an earlier test's app)
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        mist = MistServer.start(0);
        System.setProperty("mist.server", "http://127.0.0.1:" + mist.port());
        System.setProperty("subnet.local.address", IP);
        System.setProperty("subnet.hosts", "1");
        // Supply readings are value/max pairs, so the list later shows 300*100/1000 = 30% up to
        // 900*100/1000 = 90%.
        printers.add(SnmpPrinter.start(IP, 161, "SN-SCAN-1", "Stand-in 9000", "300/1000", "500/1000", "700/1000", "900/1000"));
        // a licence as MIST's validation leaves it (LicenceUpdateListener)
        prefs().putString("key_prefix", "PRNT")
                .putString("key_system", "1234").putString("key_partner", "5678").putString("key_client", "9012").commit();
        wifi(true);
        // The counter is static, so a value left by an earlier test would otherwise carry over
        // into this one.
        SupervisorService.pendingResponses = 0;
    }

    @After
    public void tearDown() throws Exception {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(ear);
        for (ServiceController<?> s : services) s.destroy();
        if (main != null) main.pause().stop().destroy();
        for (SnmpPrinter p : printers) p.stop();
        mist.stop();
        for (String k : new String[]{"mist.server", "subnet.local.address", "subnet.hosts"}) System.clearProperty(k);
    }

    /**
     * on gives a connected wifi network; off leaves no active network at all, which the app
     * answers with its need_wifi refusal.
     */
    private static void wifi(boolean on) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 50 ms for up to 30 s, idling the main looper before each check so broadcasts and
     * UI updates posted by background threads are handled; on time-out the assertion fails with
     * "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /**
     * The record for one serial; tests poll it for a non-null result while the scan is still
     * storing.
     */
    private static ConfigRecord stored(String serial) {
        return SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.serial.eq(serial)).querySingle();
    }

    private static List<ConfigRecord> stored() {
        return SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.loaded.eq(true)).queryList();
    }

    private static ConfigRecord record(String serial, String ip) {
        ConfigRecord r = new ConfigRecord();
        r.setSerial(serial);
        r.setIp(ip);
        r.setLoaded(true);
        return r;
    }

    /**
     * Stays 0 until a scan has finished, so most tests await a non-zero value as the end-of-scan
     * signal.
     */
    private long lastScan() {
        return PocketPrefs.getLongPref(app, "Preferences.DATE_LAST_SCAN");
    }

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    /** The dialog a menu item opens. */
    private Dialog menu(int item) {
        shadowOf(main.get()).clickMenuItem(item);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog d, int button) {
        d.findViewById(button).performClick();
        idle();
    }

    /** Runs the service the app started last, as Android would. */
    private <T extends Service> ServiceController<T> run(Class<T> cls) {
        // Fails if the app started a different service; the intent the app built is replayed with
        // create and startCommand (startId 1), and the controller is kept for tearDown.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ServiceController<T> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        services.add(c);
        return c;
    }

    /** Plays the network for NSDScanService: one printer service resolving to ip, then the end. */
    private void nsdFinds(String ip) throws Exception {
        ServiceController<NSDScanService> nsd = run(NSDScanService.class);
        ShadowNsdManager shadow = shadowOf((NsdManager) app.getSystemService(Context.NSD_SERVICE));
        // Waits until the app has asked to discover PDL services, since the listener to call
        // exists only then.
        await(() -> shadow.getDiscoveryListeners(PDL) != null);
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName("printer");
        info.setServiceType(PDL);
        // Found comes first: the resolve listener fetched below exists only once the app asks to
        // resolve the found service, and the host is set before resolving so the app reads ip from
        // it.
        shadow.getDiscoveryListeners(PDL).get(0).onServiceFound(info);
        info.setHost(InetAddress.getByName(ip));
        shadow.getResolveListeners(info).get(0).onServiceResolved(info);
        services.remove(nsd);
        nsd.destroy();
    }

    @Test
    public void addByIpShowsPrinterAndRefreshesLastScan() throws Exception {
        MainActivity activity = start();
        TextView status = activity.findViewById(R.id.txt_status);
        assertEquals(activity.getString(R.string.no_recent_scans), status.getText().toString());
        click(menu(R.id.action_add_by_ip), R.id.btn_save);
        assertNull("empty field started a scan", shadowOf(app).getNextStartedService());

        Dialog dialog = menu(R.id.action_add_by_ip);
        ((EditText) dialog.findViewById(R.id.txteditname)).setText(IP);
        click(dialog, R.id.btn_save);
        run(SupervisorService.class);
        await(() -> lastScan() != 0);

        ListAdapter list = ((ListView) activity.findViewById(R.id.dev_list)).getAdapter();
        String row = null;
        for (int i = 0; i < list.getCount(); i++) {
            if ("SN-SCAN-1".equals(((ConfigRecord) list.getItem(i)).getSerial())) row = texts(list.getView(i, null, null));
        }
        assertNotNull("printer not in the list", row);
        for (String t : new String[]{"Stand-in 9000", "SN-SCAN-1", "30%", "50%", "70%", "90%", "IP: " + IP}) {
            assertTrue(t + " missing in " + row, row.contains(t));
        }
        assertTrue(status.getText().toString(), status.getText().toString().startsWith(activity.getString(R.string.last_scan_colon)));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    private static String texts(View v) {
        // Depth-first walk that writes each TextView's text followed by "|", children after their
        // parent; a group holding TextViews "A" and "B" gives "A|B|".
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Counts threads with java.util.Timer's default name prefix, Timer-, to see a timer thread
     * come and go.
     */
    private static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void quickScanFindsNsdPrinter() throws Exception {
        start();
        click(menu(R.id.action_manual), R.id.btn1);
        run(SupervisorService.class);
        // Baseline taken before NSDScanService runs, so the last await can wait for the count to
        // fall back to it.
        long timers = timerThreads();
        nsdFinds(IP);
        await(() -> lastScan() != 0);
        assertEquals("Stand-in 9000", stored("SN-SCAN-1").getModel());
        await(() -> timerThreads() < timers + 1); // NSDScanService's lookup timer ends with it
    }

    @Test
    public void deepScanSweepsAndKeepsNsdAddresses() throws Exception {
        // 100/200 gives a black level of 100*100/200 = 50, checked below.
        printers.add(SnmpPrinter.start("127.0.5.9", 161, "SN-NSD-9", "Nsd only", "100/200"));
        start();
        click(menu(R.id.action_manual), R.id.btn2);
        run(SupervisorService.class);
        nsdFinds("127.0.5.9"); // outside the sweep (hosts 1): only NSD knows it
        await(() -> lastScan() != 0);
        assertEquals(50, stored("SN-NSD-9").getBlackLevel());
        // 30 comes from the swept printer at 300/1000, so the sweep result survived alongside the
        // NSD one.
        assertEquals(30, stored("SN-SCAN-1").getBlackLevel());
    }

    @Test
    public void manualScanRefusedWhileRunningOrWithoutWifi() {
        MainActivity activity = start();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SupervisorService.class);
        ShadowActivityManager am = shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE));
        // A SupervisorService reported as running makes both scan buttons refuse with a toast.
        am.setServices(Collections.singletonList(running));
        for (int button : new int[]{R.id.btn1, R.id.btn2}) {
            ShadowToast.reset();
            click(menu(R.id.action_manual), button);
            assertEquals(activity.getString(R.string.another_scan_running), ShadowToast.getTextOfLatestToast());
        }
        am.setServices(Collections.emptyList());
        // With no service running but no network, the quick scan is refused for lack of wifi and
        // starts nothing.
        wifi(false);
        click(menu(R.id.action_manual), R.id.btn1);
        assertEquals(activity.getString(R.string.need_wifi), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pingScanHandsAnswersToDetection() throws Exception {
        System.setProperty("subnet.hosts", "2"); // .1 the printer, .2 answers ping but has no SNMP agent
        Intent ping = new Intent(app, SupervisorService.class).setAction("Supervisor.ACTION_PING_SCAN");
        services.add(Robolectric.buildService(SupervisorService.class, ping).create().startCommand(0, 1));
        await(() -> stored("SN-SCAN-1") != null && lastScan() != 0);
        // Only the printer is stored: .2 answers ping but, with no SNMP agent, gives no record.
        assertEquals(1, stored().size());
        assertFalse(SupervisorService.scanInProgress);
    }

    @Test
    public void alarmStartsNsdScanAndJobRearmsAlarm() {
        new AlarmReceiver().onReceive(app, new Intent());
        // With wifi the alarm starts SupervisorService with the NSD-scan action; without it, the
        // second call starts nothing.
        assertEquals("Supervisor.ACTION_NSD_SCAN", shadowOf(app).getNextStartedService().getAction());
        wifi(false);
        new AlarmReceiver().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedService());

        // Cancelled first so the job's first run sees no alarm and sets one; the second run sees
        // one already set and must not add another.
        AlarmScheduler.cancelAlarm(app);
        assertFalse(AlarmScheduler.isAlarmScheduled(app));
        SupervisorJob job = Robolectric.buildService(SupervisorJob.class).create().get();
        for (int i = 0; i < 2; i++) { // not set, then already set
            job.onStartJob(null);
            assertTrue(AlarmScheduler.isAlarmScheduled(app));
        }
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, am.getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_HOUR, am.getNextScheduledAlarm().interval);
    }

    private SupervisorService service() {
        ServiceController<SupervisorService> c = Robolectric.buildService(SupervisorService.class).create();
        services.add(c);
        return c.get();
    }

    /**
     * LocalBroadcastManager delivers sendBroadcast through a handler on the main looper, so idle
     * is what hands the intent to the service's receivers.
     */
    private static void send(Intent intent) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        idle();
    }

    private static Intent codes(String serial, String record) {
        // Builds a GETCODES_FINISHED intent whose data is a JSON array of one object: C0 holds the
        // serial, then the given fields.
        return new Intent("Supervisor.ACTION_MIST_GETCODES_FINISHED").putExtra("printerSerial", serial)
                .putExtra("printerIP", IP).putExtra("data", "[{\"C0\":\"" + serial + "\"," + record + "}]");
    }

    @Test
    public void levelIsValueTimes100OverMax() throws Exception {
        service();
        SupervisorService.pendingResponses = 10; // keep the scan in this phase
        // The assertions expect for L1: (C4,C5) gives 30*100/120 = 25 and (C6,C7) gives 3*100/4 =
        // 75; with C8 at 0 the value 40 is kept as is; with no C10, yellow stays -1.
        send(codes("L1", "\"C4\":\"120\",\"C5\":\"30\",\"C6\":\"4\",\"C7\":\"3\",\"C8\":\"0\",\"C9\":\"40\",\"C11\":\"10\""));
        // Expected for L2: an UnknownOID max keeps the value 55, an UnknownOID value gives 0, and
        // the printer counts as mono.
        send(codes("L2", "\"C4\":\"UnknownOID\",\"C5\":\"55\",\"C7\":\"UnknownOID\",\"C9\":\"1\",\"C11\":\"1\""));
        // L3 has a max of 50 but an UnknownOID value, expected as a level of 0.
        send(codes("L3", "\"C4\":\"50\",\"C5\":\"UnknownOID\""));
        await(() -> stored("L1") != null && stored("L2") != null && stored("L3") != null);
        ConfigRecord l1 = stored("L1"), l2 = stored("L2");
        assertEquals(Arrays.asList(25, 75, 40, -1, true),
                Arrays.asList(l1.getBlackLevel(), l1.getCyanLevel(), l1.getMagentaLevel(), l1.getYellowLevel(), l1.isColor()));
        assertEquals(Arrays.asList(55, 0, false), Arrays.asList(l2.getBlackLevel(), l2.getCyanLevel(), l2.isColor()));
        assertEquals(0, stored("L3").getBlackLevel());
    }

    @Test
    public void serialFromMacWalkAndUnknownModel() throws Exception {
        assertEquals("001BA9123456", NetworkUtils.normalizeSerial("0:1b:a9:12:34:56"));
        assertEquals("", NetworkUtils.normalizeSerial("00:00:00:00:00:00"));
        SnmpPrinter p = printers.get(0);
        // With the serial and model OIDs gone, the serial must come from the interface MAC at
        // ifPhysAddress.1, and the model falls back to Unknown.
        p.table.remove(new OID(SnmpPrinter.SERIAL));
        p.table.remove(new OID(SnmpPrinter.MODEL));
        p.table.put(new OID("1.3.6.1.2.1.2.2.1.6.1"), new OctetString(new byte[]{0, 0x1b, (byte) 0xa9, 0x12, 0x34, 0x56}));
        SnmpPrinter bare = SnmpPrinter.start("127.0.5.3", 161, "x", "x");
        printers.add(bare);
        bare.table.clear(); // neither serial nor MAC: skipped, counted as answered
        // Two addresses are queried with one reply due for each; the bare agent's reply counts
        // too, so the scan can end.
        SupervisorService.pendingResponses = 2;
        service().queryPrinters(new ArrayList<>(Arrays.asList(IP, "127.0.5.3")));
        await(() -> lastScan() != 0);
        assertEquals("Unknown", stored("001BA9123456").getModel());
        assertEquals(1, stored().size());
    }

    @Test
    public void finishScanRunsOnceWhenAllRepliesAreBack() throws Exception {
        for (String s : new String[]{"P1", "P2"}) record(s, null).save();
        service();
        LocalBroadcastManager.getInstance(app).registerReceiver(ear, new IntentFilter("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED"));
        SupervisorService.pendingResponses = 2;
        // A success reply takes the count from 2 to 1.
        send(new Intent("Supervisor.ACTION_MIST_INSERT_FINISHED"));
        assertEquals(1, SupervisorService.pendingResponses);
        // The error reply takes it to 0 and ends the insert phase; one cloud reply per stored
        // record (P1, P2) then makes it 2.
        send(new Intent("Supervisor.ACTION_MIST_INSERT_FINISHED").putExtra("error", "REJECTED"));
        assertEquals(2, SupervisorService.pendingResponses); // one cloud reply due per stored printer
        await(() -> lastScan() != 0);
        // Waits and idles once more so that a second SCAN_FINISHED_OR_ABORTED broadcast, if one
        // were sent, would reach ear before the count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(1, heard.size());
        assertEquals(-1, stored("P1").getBlackLevel()); // both cloud replies were applied
        assertEquals(-1, stored("P2").getBlackLevel());
    }

    private static long dispatchers() {
        // Volley starts four NetworkDispatcher threads per request queue by default, hence the +4
        // bound at the end of the last test.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void emptyLicencePartIsNotRegisteredDefaultLicenceIsSent() throws Exception {
        SupervisorService service = service();
        LocalBroadcastManager.getInstance(app).registerReceiver(ear, new IntentFilter("Supervisor.ACTION_MIST_GETCODES_FINISHED"));
        ConfigRecord printer = record("SN-SCAN-1", IP);
        printer.setModel("Stand-in 9000");
        prefs().putString("key_client", "").commit();
        SupervisorService.pendingResponses = 1;
        long dispatchers = dispatchers();
        MistClient.getCodes(service, printer);
        await(() -> lastScan() != 0); // the reply counted as answered and ended the scan
        assertEquals("NOT REGISTERED", heard.get(0).getStringExtra("error"));

        // nothing stored: PRNT-0000-0000-0000 is sent to MIST like any licence
        services.remove(0).destroy(); // only the reply is wanted, not the rest of a scan
        prefs().clear().commit();
        MistClient.getCodes(service, printer);
        await(() -> heard.size() == 2);
        assertFalse(heard.get(1).hasExtra("error"));
        assertTrue(heard.get(1).getStringExtra("data").contains("\"C5\":\"300\""));
        assertEquals("Stand-in 9000", heard.get(1).getStringExtra("printerModel"));
        MistClient.fetchCloud(service, "SN-SCAN-1");
        assertTrue(dispatchers() <= dispatchers + 4); // MIST calls share one request queue's threads
    }
}
