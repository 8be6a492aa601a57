/*
 * Runs a printer scan as a foreground service whose stages hand off through local broadcasts.
 * onStartCommand chooses the entry by intent action: a subnet ping scan, an NSD scan via
 * NSDScanService, or one given IP; without Wi-Fi it broadcasts the finished-or-aborted action and
 * stops. Addresses go to PrinterDetectTask, then back through SupervisorReceiver to queryPrinters
 * and SerialQueryTask, which reads serial and model over SNMP and asks MistClient for codes. The
 * static pendingResponses counts awaited replies; at zero, sendStoredPrinterData fetches cloud
 * data for stored printers, and finishScan records the time, broadcasts completion, refreshes
 * widgets and stops.
 */
package com.alsadex.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alsadex.activities.MainActivity;
import com.alsadex.activities.PocketWidget;
import com.alsadex.carte.R;
import com.alsadex.mist.AppLog;
import com.alsadex.mist.MistClient;
import com.alsadex.mist.NetworkUtils;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.mist.SnmpClient;
import com.alsadex.models.DiscoveryResult;
import com.alsadex.models.KeyValue;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.stealthcopter.networktools.SubnetDevices;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.lang.Integer.parseInt;

public class SupervisorService extends Service {
  /**
   * Static and public so other classes can read it; in this class it is set to true when a
   * PingScanTask is constructed and cleared only by finishScan.
   */
  public static boolean scanInProgress = false;
  /**
   * Set to true when a full scan starts; this class never sets it back to false.
   */
  public static boolean fullScan = false;
  /**
   * Counts the replies still awaited in the current stage. SupervisorReceiver sets it to the
   * detected printer count, and sendStoredPrinterData sets it to the stored record count. Failed,
   * empty or serial-less results decrement it, and once it is zero or below the code moves on to
   * the stored-data stage.
   */
  static int pendingResponses = 0;
  /**
   * Both receivers keep a reference to this service and are registered in onCreate and
   * unregistered in onDestroy; SupervisorReceiver takes the ping and detection stages, and
   * PrinterResultReceiver takes the MIST and NSD results.
   */
  private BroadcastReceiver pingScanReceiver = new SupervisorReceiver(this);
  private BroadcastReceiver printerResultReceiver = new PrinterResultReceiver(this);

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Callers pass 15 for ping and full scans, 10 for a single IP and 5 for NSD; the value is logged
   * and given as the sleep argument of the thread body, which then logs a timeout and calls
   * stopSelf.
   */
  void startDeadlineTimer(int seconds) {
    AppLog.logDebug("Supervisor", getString(R.string.supervisor_deadline) + " " + seconds, true);
    // the deadline thread is created but never started
    Thread deadline = new Thread(() -> {
      try {
        Thread.sleep(seconds);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      AppLog.logDebug("Supervisor", getString(R.string.supervisorservice_deadline_timeout), true);
      stopSelf();
    });
  }

  /**
   * Registration here runs before onStartCommand, so the receivers are listening before any stage
   * task can broadcast its result.
   */
  @Override
  public void onCreate() {
    super.onCreate();
    IntentFilter scanConditionFilter = new IntentFilter();
    scanConditionFilter.addAction("Supervisor.ACTION_PING_SCAN_FINISHED");
    scanConditionFilter.addAction("Supervisor.ACTION_DETECT_PRINTERS_FINISHED");

    LocalBroadcastManager.getInstance(this).registerReceiver(
            pingScanReceiver,
            scanConditionFilter);

    IntentFilter printerResultFilter = new IntentFilter();

    printerResultFilter.addAction("Supervisor.ACTION_MIST_GETCODES_FINISHED");
    printerResultFilter.addAction("Supervisor.ACTION_MIST_INSERT_FINISHED");
    printerResultFilter.addAction("Supervisor.ACTION_MIST_CLOUD_FINISHED");
    printerResultFilter.addAction("Supervisor.ACTION_NSD_SCAN_FINISHED");

    LocalBroadcastManager.getInstance(this).registerReceiver(
            printerResultReceiver,
            printerResultFilter);
    }

  /**
   * Unregistering keeps a destroyed service from reacting to late stage broadcasts, and
   * stopForeground(true) removes the scan notification.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    LocalBroadcastManager.getInstance(SupervisorService.this).unregisterReceiver(pingScanReceiver);
    LocalBroadcastManager.getInstance(SupervisorService.this).unregisterReceiver(printerResultReceiver);
    //Remove Notification
    stopForeground(true);
  }

  /**
   * Every start, including a null intent or a missing Wi-Fi connection, first goes foreground with
   * the ongoing notification. The action checks that follow are separate ifs, but one action
   * string can match at most one of them. START_NOT_STICKY keeps the system from recreating the
   * service with a null intent after it is killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Maintaining an activity for easy access from "Scan in progress" notification
    Intent notificationIntent = new Intent(this, MainActivity.class);
    // Request code and flags are both 0, and the intent targets MainActivity, so tapping the
    // notification opens that activity.
    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "foregroundServiceChannel");

    notificationBuilder.setContentTitle(getString(R.string.app_name));
    notificationBuilder.setSmallIcon(R.drawable.scan_notification_icon);
    notificationBuilder.setContentText(getString(R.string.scan_in_progress));
    notificationBuilder.setOngoing(true);
    notificationBuilder.setContentIntent(pendingIntent);
    notificationBuilder.setCategory(NotificationCompat.CATEGORY_SERVICE);
    // Notification ID cannot be 0.
    startForeground(1, notificationBuilder.build());
    if (intent != null) {
      String action = intent.getAction();
      if ("Supervisor.ACTION_PING_SCAN".equals(action)) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
          startDeadlineTimer(15);
          new PingScanTask(this).execute();
        } else { // error state , cannot proceed
          AppLog.logDebug("Supervisor", getString(R.string.equals_no_wifi_will_retry_later), true);
          // notify UI we are done returning error
          Intent broadcastScanFinishedOrAborted = new Intent();
          broadcastScanFinishedOrAborted.setAction("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED");
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastScanFinishedOrAborted);
          // destroy service
          stopSelf();
        }
      }
      // Unlike the other actions, this path does no Wi-Fi check and leaves fullScan unchanged; the
      // NSD service is started with its scan-once action.
      if ("Supervisor.ACTION_NSD_SCAN".equals(action)) {
        startDeadlineTimer(5);
        Intent nsdintent = new Intent(getApplicationContext(), NSDScanService.class);
        nsdintent.setAction("NSDScanService.services.action.SCAN_ONCE");
        startService(nsdintent);
      }
      if ("Supervisor.ACTION_FULL_SCAN".equals(action)) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
          startDeadlineTimer(15);
          // Setting this flag is the only difference from an NSD scan start, so the flag alone
          // records that a full scan was requested.
          fullScan = true;
          Intent nsdintent = new Intent(getApplicationContext(), NSDScanService.class);
          nsdintent.setAction("NSDScanService.services.action.SCAN_ONCE");
          startService(nsdintent);
        } else { // error state , cannot proceed
          AppLog.logDebug("Supervisor", getString(R.string.equals_no_wifi_will_retry_later), true);
          // notify UI we are done returning error
          Intent broadcastScanFinishedOrAborted = new Intent();
          broadcastScanFinishedOrAborted.setAction("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED");
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastScanFinishedOrAborted);
          // destroy service
          stopSelf();
        }
      }
      if ("Supervisor.ACTION_ADD_PRINTER_BY_IP".equals(action)) {
        // The single address skips the ping stage and goes straight to SNMP printer detection.
        String newIP = intent.getStringExtra("newIP");
        ArrayList<String> addresses = new ArrayList<>();
        addresses.add(newIP);
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
          startDeadlineTimer(10);
          new PrinterDetectTask(this, addresses).execute();
        } else { // error state , cannot proceed
          AppLog.logDebug("Supervisor", getString(R.string.equals_no_wifi_will_retry_later), true);
          // notify UI we are done returning error
          Intent broadcastScanFinishedOrAborted = new Intent();
          broadcastScanFinishedOrAborted.setAction("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED");
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastScanFinishedOrAborted);
          // destroy service
          stopSelf();
        }
      }
    } else {
      AppLog.logDebug("Supervisor", "SupervisorService received a null intent", true);
      stopSelf();
    }
    return START_NOT_STICKY;
  }


  /**
   * Selects every loaded, non-ignored ConfigRecord. If there are any, it sets pendingResponses to
   * their count and starts a thread that calls MistClient.fetchCloud for each serial, sleeping 600
   * ms before each call: with 3 records the calls fall at about 600, 1200 and 1800 ms. The method
   * returns at once without waiting for that thread, and an interrupt ends the loop with no log.
   * With no records it finishes the scan directly.
   */
  static void sendStoredPrinterData(SupervisorService service) {
    final ArrayList<ConfigRecord> toSend = new ArrayList<>(SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.loaded.eq(true)).and(PrinterAdapter.ignored.notEq(true)).queryList());
    if (toSend.size() > 0) {
      pendingResponses = toSend.size();
      try {
        Thread sender = new Thread(() -> {
          try {
            for (ConfigRecord cr: toSend) {
              Thread.sleep(600);
              MistClient.fetchCloud(service, cr.getSerial());
            }
          } catch (InterruptedException ignored) {
          }
        });
        sender.start();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      finishScan(service);
    }
  }

  /**
   * Takes a plain Service so it can end a scan from any service it is given. The steps run in this
   * order: store the scan time, log, broadcast completion, clear scanInProgress, refresh the
   * widgets, then stop the service.
   */
  static void finishScan(Service service) {
    // and update date last scan
    PocketPrefs.putLongPref(service, "Preferences.DATE_LAST_SCAN", DateTime.now().getMillis());
    // update log
    AppLog.logMessage("Supervisor", service.getString(R.string.equals_scan_finished) + " " + AppLog.currentDateTime(), false, true);
    // broadcast signal to return user navigation
    Intent broadcastScanFinishedOrAborted = new Intent();
    broadcastScanFinishedOrAborted.setAction("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED");
    LocalBroadcastManager.getInstance(service).sendBroadcast(broadcastScanFinishedOrAborted);
    scanInProgress = false;
    // and update the widgets
    Intent updateappwidgetIntent = new Intent(service, PocketWidget.class);
    updateappwidgetIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service.getApplication());
    // The explicit intent carries every current PocketWidget id, so each placed widget instance is
    // included in the update broadcast.
    int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(service.getApplication(), PocketWidget.class));
    updateappwidgetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
    service.sendBroadcast(updateappwidgetIntent);
    service.stopSelf();
  }

  /**
   * Handles one getCodes result in three branches chosen by the extras: an error, data, or
   * neither. Every path except a successful insertCodes call decrements pendingResponses and, once
   * the count is zero or below, starts sendStoredPrinterData. The insert path returns without
   * touching the count.
   */
  void handleGetCodesResult(Intent intent) {
    if (intent.hasExtra("error")) {
      // Only this exact error text, together with data equal to "GEN", stores the printer from the
      // intent extras. Other error texts are logged, and every error still counts as one reply
      // below.
      if (intent.getStringExtra("error").equals("Get Codes: STATUS = NON")) {
        if (intent.hasExtra("data") && intent.getStringExtra("data").equals("GEN")) {
          String printerIP = intent.getStringExtra("printerIP"); // queried IP
          String printerSerial = intent.getStringExtra("printerSerial");
          String printerModel = intent.getStringExtra("printerModel");
          String printerSSID = intent.getStringExtra("printerSSID");
          ConfigRecord cr = new ConfigRecord();
          cr.setSerial(printerSerial);
          cr.setIp(printerIP);
          cr.setModel(printerModel);
          cr.setSsid(printerSSID);
          cr.setLoaded(true);
          // update() overwrites an existing row rather than inserting a new one. It also marks the
          // printer loaded.
          cr.update();
        }
      } else {
        AppLog.logDebug("Supervisor", "MIST GetCodes Error: " + intent.getStringExtra("error"), true);
      }
      pendingResponses--;
      if (pendingResponses <= 0)
        sendStoredPrinterData(SupervisorService.this);
    } else if (intent.hasExtra("data")) {
      String data = intent.getStringExtra("data");
      AppLog.logDebug("Supervisor", "SNMP GetCodes: data: " + data, true);
      try {
        // The data is a JSON array whose first object carries the C-keyed fields; text that does
        // not parse goes to the JSONException branch, which counts the reply as done.
        JSONArray activityLogRecords = new JSONArray(data);
        String printerIP = intent.getStringExtra("printerIP");
        String printerSerial = intent.getStringExtra("printerSerial");
        String printerModel = intent.getStringExtra("printerModel");
        String printerSSID = intent.getStringExtra("printerSSID");
        ConfigRecord cr = new ConfigRecord();
        cr.setSerial(printerSerial);
        cr.setIp(printerIP);
        cr.setModel(printerModel);
        cr.setSsid(printerSSID);
        // Existing rows are matched by serial only, so a stored printer reached at a new IP still
        // skips the level calculation.
        ConfigRecord existing = SQLite.select().from(ConfigRecord.class)
                .where(PrinterAdapter.serial.eq(printerSerial))
                .querySingle();
        // levels are only read for printers not stored yet
        if (existing == null) {
          JSONObject record = activityLogRecords.getJSONObject(0);

          // Black level is C5 as a percentage of C4, using integer division: C5 "30" with C4 "60"
          // gives 30 * 100 / 60 = 50, and C5 "1" with C4 "3" gives 33. When C4 is missing,
          // "UnknownOID" or "0", max stays 100 and C5 is taken as the percentage itself, so C5
          // "42" gives 42.
          if (record.has("C5") && !record.getString("C5").equals("UnknownOID") &&
                  record.getString("C5") != null) {
            int value = parseInt(record.getString("C5"));
            int max = 100;
            if (record.has("C4") && // max level
                    !record.getString("C4").equals("UnknownOID") && // none bad
                    !record.getString("C5").equals("UnknownOID") && // value no bad
                    parseInt(record.getString("C4")) != 0) { // max  is not 0
              max = parseInt(record.getString("C4"));
            }
            // black level = value * 100 / max
            cr.setBlackLevel(value * 100 / max);
            // The three counts are filled, and the record marked as colour, only when all three current
            // values C7, C9 and C11 are usable.
            if (record.has("C7") && !record.getString("C7").equals("UnknownOID") && // good value
                    record.has("C9") && !record.getString("C9").equals("UnknownOID") && // good value
                    record.has("C11") && !record.getString("C11").equals("UnknownOID") // good value
            ) {
              cr.setColor(true);
              // max is reset to 100 before each colour so one colour's maximum never carries into
              // the next; C6, C8 and C10 serve as the maxima for C7, C9 and C11.
              max = 100;
              if (record.has("C6") && // max rows
                      !record.getString("C6").equals("UnknownOID") && // none bad
                      !record.getString("C7").equals("UnknownOID")) { // value no bad
                if (parseInt(record.getString("C6")) != 0) { // max  is not 0
                  max = parseInt(record.getString("C6"));
                }
                // cyan level = value * 100 / max
                cr.setCyanLevel(parseInt(record.getString("C7")) * 100 / max);
              } else {
                // Cyan becomes -1 when C6 is absent or "UnknownOID"; a C6 of "0" instead keeps max
                // at 100, so C7 "25" gives 25.
                cr.setCyanLevel(-1);
              }
              max = 100;
              if (record.has("C8") && // max in cols
                      !record.getString("C8").equals("UnknownOID") && // none bad
                      !record.getString("C9").equals("UnknownOID")) { // value not bad
                if (parseInt(record.getString("C8")) != 0) { // max  is not 0
                  max = parseInt(record.getString("C8"));
                }
                // magenta level = value * 100 / max
                cr.setMagentaLevel(parseInt(record.getString("C9")) * 100 / max);
              } else {
                // Magenta follows the same rule, with C8 as the maximum and C9 as the value.
                cr.setMagentaLevel(-1);
              }
              max = 100;
              if (record.has("C10") && // max page count
                      !record.getString("C10").equals("UnknownOID") && // none bad
                      !record.getString("C11").equals("UnknownOID")) { // value not bad
                if (parseInt(record.getString("C10")) != 0) { // max  is not 0
                  max = parseInt(record.getString("C10"));
                }
                // yellow level = value * 100 / max
                cr.setYellowLevel(parseInt(record.getString("C11")) * 100 / max);
              } else {
                // Yellow uses C10 and C11 the same way. Colour levels are never set for a printer
                // whose C5 check fails, even if C7 to C11 are present.
                cr.setYellowLevel(-1);
              }
            }
          }
        }

        // A non-empty response hands the parsed records and the built record to
        // MistClient.insertCodes and returns, so this reply is not counted here.
        if (data != null && data.length() > 0) {
          MistClient.insertCodes(this, activityLogRecords, cr);
          return;
        }
        AppLog.logDebug("Supervisor", "MISTGetCodes: Empty response", true);
        pendingResponses--;
        if (pendingResponses <= 0)
          sendStoredPrinterData(SupervisorService.this);
      } catch (JSONException e) {
        AppLog.logDebug("Supervisor", "MISTGetCodes ERROR 1:", true);
        e.printStackTrace();
        pendingResponses--;
        if (pendingResponses <= 0)
          sendStoredPrinterData(SupervisorService.this);
      }
    } else {
      AppLog.logDebug("Supervisor", "SNMP GetCodes response == null", true);
      pendingResponses--;
      if (pendingResponses <= 0)
        sendStoredPrinterData(SupervisorService.this);
    }
  }

  /**
   * Adds stored printers for the current SSID to the detected addresses, then queries all of them.
   * The caller's list is modified in place. Duplicates are skipped by comparing the stored IP
   * with the address string.
   */
  void queryPrinters(ArrayList<String> addresses) {
    AppLog.logDebug("Supervisor", getString(R.string.fetching_data_from_printers), false);
    // getting SSID
    String SSID = NetworkUtils.getSsid(getApplicationContext());
    // getting list of known printers in current ssid
    if (SSID != null && !SSID.toLowerCase().contains("unknown")) {
      // here we get known printers currently being loaded checking by ssid from local db
      ArrayList<ConfigRecord> matching = new ArrayList<>(SQLite.select().from(ConfigRecord.class).where(PrinterAdapter.loaded.eq(true)).and(PrinterAdapter.ignored.notEq(true)).and(PrinterAdapter.SSID.eq(SSID)).queryList());
      if (matching.size() > 0) {
        AppLog.logDebug("Supervisor", getString(R.string.known_printers_in_ssid), true);
        // merging all retrieved printers
        for (ConfigRecord record : matching) {
          if (!addresses.contains(record.getIp()))
            addresses.add(record.getIp());
        }
      } else {
        AppLog.logDebug("Supervisor", getString(R.string.no_known_printers_in_ssid), true);
      }
    }
    // Serial and model lookups run on the AsyncTask background thread, since each address needs
    // several blocking SNMP requests.
    SerialQueryTask serialQueryTask = new SerialQueryTask(this, addresses);
    serialQueryTask.execute();
  }

  /**
   * Scans the local subnet by ping and hands the outcome to a PingScanListener built with this
   * task and the service.
   */
  static class PingScanTask extends AsyncTask<ArrayList<String>, Void, Void> {
    ArrayList<String> addresses = null;
    private WeakReference<SupervisorService> serviceRef;
    PingScanTask(SupervisorService context) {
      serviceRef = new WeakReference<>(context);
      // Marking the scan as running at construction puts the flag up before execute is even
      // called.
      scanInProgress = true;
    }

    PingScanTask(SupervisorService context, ArrayList<String> addresses) {
      serviceRef = new WeakReference<>(context);
      this.addresses = addresses;
      scanInProgress = true;
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(ArrayList<String>... params) {
      SupervisorService service = serviceRef.get();
      AppLog.logDebug("Supervisor", service.getString(R.string.ping_scan_started), false);
      // Each ping waits up to 3000 ms, and 100 threads ping in parallel.
      SubnetDevices subnetDevices = SubnetDevices.fromLocalAddress().setTimeOutMillis(3000).setNoThreads(100);
      subnetDevices.findDevices(new PingScanListener(this, service));
      return null;
    }
  }

  /**
   * For each address, builds a ConfigRecord with the IP and current SSID, reads its serial and
   * model over SNMP, and calls MistClient.getCodes. Addresses without a serial are dropped, and
   * their reply is counted at once.
   */
  private static class SerialQueryTask extends AsyncTask<Void, Void, Void> {
    private WeakReference<SupervisorService> serviceRef;
    private ArrayList<String> addresses;

    SerialQueryTask(SupervisorService context, ArrayList<String> listAddresses) {
      serviceRef = new WeakReference<>(context);
      addresses = listAddresses;
    }

    @Override
    protected Void doInBackground(Void... voids) {
      SupervisorService service = serviceRef.get();
      // If the service has already been collected, the task ends without querying or counting
      // anything.
      if (service == null)
        return null;

      for (String address : addresses) {
        AppLog.logDebug("Supervisor", service.getString(R.string.querying_printer_at) + " " + address, false);
        final ConfigRecord cr = new ConfigRecord();
        cr.setIp(address);
        String SSID = NetworkUtils.getSsid(service);
        if (SSID != null && !SSID.toLowerCase().contains("unknown")) {
          cr.setSsid(SSID);
        }
        Resources res = service.getResources();

        String serial = "";
        String[] serialOIDs = res.getStringArray(R.array.oid_serial);
        KeyValue keyValue;

        AppLog.logDebug("Supervisor", service.getString(R.string.obtaining_serial_for) + " " + address, false);
        // Logging attempt to get serial number from SNMP
        for (String oid : serialOIDs) {
          keyValue = SnmpClient.snmpGet(address, oid);
          AppLog.broadcastLogMessage(service, service.getString(R.string.obtaining_information) + " " + address);
          // A null value with a non-null key means the reply text is in key; a non-null value
          // moves on to the next OID without setting a serial.
          if (keyValue.value == null) {
            if (keyValue.key == null) { // Expected OID value not found
              // Trying next serial type OID
              continue;
            }
            // Parsing SNMP response String
            serial = keyValue.key.substring(keyValue.key.lastIndexOf("=") + 2, keyValue.key.length() - 1);
            AppLog.logDebug("Supervisor", service.getString(R.string.equals_serial_number_colon) + " " + serial, true);
            break;
          }
        }
        // When no OID gave a serial, a walk is tried. A non-null result address sets the serial to
        // "UnknownOID"; otherwise the first service host that normalizeSerial turns into a
        // non-empty string becomes the serial. If neither happens, or the walk throws, no serial
        // is set and the null check below decides.
        if (serial.equals("")) {
          try {
            // Trying to find another value via walk
            DiscoveryResult snmpSNResult = SnmpClient.snmpWalk(address, ".1.3.6.1.2.1.2.2.1.6");
            if (snmpSNResult.address != null) {
              cr.setSerial("UnknownOID");
            } else if (snmpSNResult.services != null && snmpSNResult.services.size() > 0) {
              // Parsing returned OIDs to find serial
              for (int i = 0; i < snmpSNResult.services.size(); i++) {
                // Trying to get serial from current string result
                String validSerial = NetworkUtils.normalizeSerial(snmpSNResult.services.get(i).host);
                if (!validSerial.equals("")) {  // Got a serial
                  AppLog.logDebug("Supervisor", "2131755121" + validSerial, true);
                  cr.setSerial(validSerial);
                  break;
                }
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        } else cr.setSerial(serial);

        Log.d("Supervisor", "SERIAL: " + cr.getSerial());
        // if service cant get a hook value on serial, skip this address
        if (cr.getSerial() == null) {
          AppLog.logDebug("Supervisor", service.getString(R.string.equals_unable_find_valid_serial) + " " + address, true);
          pendingResponses--;
          // No getCodes call is made for this address, so its share of the count is taken off
          // here.
          continue;
        }

        AppLog.logDebug("Supervisor", service.getString(R.string.obtaining_model_for) + " " + address, false);
        String[] modelOIDs = res.getStringArray(R.array.oid_model);
        // Each miss sets "Unknown", so the model stays "Unknown" unless some OID yields a model.
        // The first hit ends the loop.
        for (String oid : modelOIDs) {
          keyValue = SnmpClient.snmpGet(address, oid);
          // Parses the reply the same way as for the serial, but a non-null value also sets
          // "Unknown" before the next OID is tried.
          if (keyValue.value == null) {
            if (keyValue.key == null) {
              cr.setModel("Unknown");
              continue;
            }
            String model = keyValue.key.substring(keyValue.key.lastIndexOf("=") + 2, keyValue.key.length() - 1);
            AppLog.logDebug("Supervisor", service.getString(R.string.equals_model_colon) + " " + model, true);
            cr.setModel(model);
            break;
          } else cr.setModel("Unknown");
        }

        // Now identified serial for Printer,
        // next step is to get MIST data for it
        MistClient.getCodes(service, cr);
      }
      // If the count is already zero or below, for example when every address lacked a serial, the
      // stored-data stage starts from here.
      if (pendingResponses <= 0)
        sendStoredPrinterData(serviceRef.get());
      return null;
    }
  }

  // background check of which addresses answer as printers over SNMP
  static class PrinterDetectTask extends AsyncTask<String, Void, ArrayList<String>> {
    private WeakReference<SupervisorService> contextRef;
    private ArrayList<String> addresses;

    PrinterDetectTask(SupervisorService context, ArrayList<String> listAddresses) {
      contextRef = new WeakReference<>(context);
      addresses = listAddresses;
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
      SupervisorService service = contextRef.get();
      ArrayList<String> res = new ArrayList<>();
      if (addresses != null && addresses.size() > 0) {
        DiscoveryResult snmpPrinterResult;
        for (String address : addresses) {
          AppLog.logDebug("Supervisor", service.getString(R.string.analyzing) + " " + address, false);
          try {
            snmpPrinterResult = SnmpClient.snmpWalk(address, ".1.3.6.1.2.1.43.5");
            if (snmpPrinterResult.address == null) {
              if (snmpPrinterResult.services != null && snmpPrinterResult.services.size() > 0) {
                AppLog.logDebug("Supervisor", address + " " + service.getString(R.string.is_a_printer), false);
                res.add(address);
              }
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
      return res;
    }

    /**
     * Runs on the main thread and always broadcasts the list, even when it is empty, which
     * SupervisorReceiver turns into finishScan.
     */
    @Override
    protected void onPostExecute(ArrayList<String> response) {
      SupervisorService service = contextRef.get();
      // notify completion status with broadcast
      Intent broadcastPingScanFinished = new Intent();
      broadcastPingScanFinished.setAction("Supervisor.ACTION_DETECT_PRINTERS_FINISHED");
      broadcastPingScanFinished.putStringArrayListExtra("detect_printers_results", response);
      LocalBroadcastManager.getInstance(service).sendBroadcast(broadcastPingScanFinished);
    }
  }

}
