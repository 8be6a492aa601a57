/*
 * Shows the saved printers and a status line about the last scan, and keeps both in step with
 * background scans. onCreateView binds the views, seeds first-run state, and makes sure an alarm
 * and a periodic SupervisorJob are scheduled. onResume and setUserVisibleHint then refresh the
 * progress bar, the list and the status. Two local broadcast receivers, registered in onResume and
 * released in onPause, refresh them again when a scan or cloud step ends or a message arrives.
 * loadPrinters reads printers from the database and picks one of three adapters from the
 * selectedView preference, which the options-menu dialog changes.
 */
package com.alsadex.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.activities.CloudActivity;
import com.alsadex.carte.R;
import com.alsadex.mist.AlarmScheduler;
import com.alsadex.mist.NetworkUtils;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.models.ViewOption;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.services.SupervisorJob;
import com.alsadex.services.SupervisorService;
import com.alsadex.ui.PerformanceListAdapter;
import com.alsadex.ui.PrinterAdapter;
import com.alsadex.ui.PrinterListAdapter;
import com.alsadex.ui.ViewListAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.PeriodFormatterBuilder;

import java.util.ArrayList;
import java.util.List;

public class PrintersFragment extends Fragment {
    /**
     * Created on the first loadPrinters call, then cleared and refilled in place, so it stays the
     * same object that each adapter constructor received.
     */
    private List<ConfigRecord> printers;
    /**
     * Each receiver is created once per fragment, so the objects released in onPause() are the same ones
     * set up in onResume().
     */
    private BroadcastReceiver messageReceiver = new MessageReceiver(this);
    private BroadcastReceiver statusReceiver = new ScanStatusReceiver(this);

    /**
     * Obtained in onCreateView and used there to look for and schedule the SupervisorJob.
     */
    JobScheduler jobScheduler;

    /**
     * Null until bindViews runs. It is written by updateLastScanText, MessageReceiver and the
     * restore in onCreateView.
     */
    TextView statusText;
    /**
     * Shown instead of the list when the query returns no printers.
     */
    TextView emptyText;
    /**
     * Visible while SupervisorService runs. It is toggled here and by ScanStatusReceiver.
     */
    ProgressBar progressBar;

    /**
     * The inflated view's context, set in onCreateView. It stays null before that, which is what
     * setUserVisibleHint and the refresh methods test for. The receivers read it, so it is
     * package-visible.
     */
    Context context;
    private ListView printerList;

    public PrintersFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the same receiver objects registered in onResume, so no broadcast reaches the
        // fragment while it is paused.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(statusReceiver);
        LocalBroadcastManager.getInstance(context).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Register all the BroadcastReceivers
        IntentFilter filterStatus = new IntentFilter();
        filterStatus.addAction("Supervisor.ACTION_MIST_CLOUD_FINISHED");
        filterStatus.addAction("Supervisor.ACTION_SCAN_FINISHED_OR_ABORTED");
        LocalBroadcastManager.getInstance(context).registerReceiver(statusReceiver, filterStatus);

        IntentFilter filterMessages = new IntentFilter();
        filterMessages.addAction("Logging.FILTER_FRIENDLY_MESSAGE");
        LocalBroadcastManager.getInstance(context).registerReceiver(messageReceiver, filterMessages);

        // Reflects whether the service runs at the moment of resuming. Later changes arrive
        // through statusReceiver.
        if (NetworkUtils.isServiceRunning(context, SupervisorService.class)) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        // Catches up on anything missed while paused, such as a scan that finished while the
        // receivers were unregistered.
        loadPrinters(context);
        updateLastScanText(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreateView restore the status text after re-creation. This needs statusText
        // bound, so the view must exist.
        outState.putString("PrintersFragment.TXT_STATUS_TEXT", statusText.getText().toString());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // setUserVisibleHint can arrive before onCreateView, when context and the views are
            // still null. This check skips the refresh in that case.
            if (context != null) {
                if (NetworkUtils.isServiceRunning(context, SupervisorService.class)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }

                loadPrinters(context);
                updateLastScanText(context);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_printer_list, container, false);
        // Must be set first, because the preference, alarm and job calls below all use it.
        context = view.getContext();
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);


        // FIRST_RUN reads true when unset, so the first creation takes this branch and clears the
        // flag at once. That run starts with view style 0, schedules the alarm, stores a demo
        // printer and may show the advice dialog.
        if (PocketPrefs.getBooleanPref(context, "Preferences.FIRST_RUN", true)) {
            PocketPrefs.putBooleanPref(context, "Preferences.FIRST_RUN", false);
            PocketPrefs.putIntPref(context, "selectedView", 0);

            AlarmScheduler.scheduleAlarm(context);
            addDemoPrinter();
            showMiuiAdvice();
        } else if (!AlarmScheduler.isAlarmScheduled(context)) {
            AlarmScheduler.cancelAlarm(context);
            AlarmScheduler.scheduleAlarm(context);
        }

        // Schedule the SupervisorJob
        boolean scheduled = false;

        // List the jobs and check this app's jobs:
        for (JobInfo jobInfo : jobScheduler.getAllPendingJobs()) {
            // The same int from R.string.job_number is the job id both here and in schedule below.
            // A match means the job is already pending and stops the search.
            if (jobInfo.getId() == Integer.valueOf(R.string.job_number)) {
                scheduled = true;
                break;
            }
        }

        // If the job is not scheduled, create a new one
        if (!scheduled) {
            // Scheduled only when no pending job has that id. The job may run no sooner than 6 h
            // (1000*60*60*6 = 21,600,000 ms) and must run by 8 h (28,800,000 ms). setPersisted
            // keeps it across device reboots.
            jobScheduler.schedule(new JobInfo.Builder(
                    Integer.valueOf(R.string.job_number),
                    new ComponentName(context, SupervisorJob.class))
                    .setMinimumLatency(1000 * 60 * 60 * 6)
                    .setOverrideDeadline(1000 * 60 * 60 * 8)
                    .setPersisted(true)
                    .build()
            );
        }

        // Must precede the restore and loadPrinters below, which use statusText, printerList and
        // emptyText.
        bindViews(view);

        if (savedInstanceState != null) {
            // onResume later overwrites this restored text through updateLastScanText.
            statusText.setText(savedInstanceState.getString("PrintersFragment.TXT_STATUS_TEXT"));
        }

        loadPrinters(context);
        return view;
    }

    private void bindViews(View view) {
        statusText = view.findViewById(R.id.txt_status);
        emptyText = view.findViewById(R.id.txt_empty);

        printerList = view.findViewById(R.id.dev_list);

        printerList.setBackgroundColor(Color.TRANSPARENT);
        printerList.setOnItemClickListener((adapterView, v, i, l) -> {
            // The count check and the caught IndexOutOfBoundsException both leave printer null, so
            // a tap that cannot be resolved does nothing.
            if (adapterView.getCount() > 0) {
                ConfigRecord printer = null;
                try {
                    printer = (ConfigRecord) adapterView.getItemAtPosition(i);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                if (printer != null) {
                    // CloudActivity gets the printer's serial as "SERIAL" and opens only while
                    // internet is available; otherwise a toast is shown.
                    if (NetworkUtils.isInternetAvailable(view.getContext())) {
                        Intent intent = new Intent(getContext(), CloudActivity.class);
                        intent.putExtra("SERIAL", printer.getSerial());
                        startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.internet_not_available, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        progressBar = view.findViewById(R.id.progress_bar);
        progressBar.animate();

    }

    private void showMiuiAdvice() {
        // Runs only when Build.MANUFACTURER equals "Xiaomi", ignoring case, and is called only
        // from the first-run branch of onCreateView.
        if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(R.string.miui_advice_title);
            alertDialog.setMessage(getString(R.string.app_name) + " " + getString(R.string.miui_advice_message));
            alertDialog.setPositiveButton(R.string.miui_advice_open_settings, new MiuiAdviceListener(this));
            // Empty handler, because the dialog closes by itself when the negative button is
            // pressed.
            alertDialog.setNegativeButton(R.string.cancel, (dialog, which) -> {

            });
            alertDialog.show();
        }
    }

    /**
     * Fills statusText with either the in-progress notice or how long ago the last scan was. The
     * elapsed time is shown in its single largest non-zero unit.
     */
    void updateLastScanText(Context context) {
        if (context != null) {

            // The service check uses the field context, while the parameter only guards the call
            // and reads the preference.
            if (NetworkUtils.isServiceRunning(this.context, SupervisorService.class)) {
                statusText.setText(R.string.scan_in_progress);
                statusText.invalidate();
            } else {

                // Epoch milliseconds of the last scan. The value 0 is treated below as "no recent
                // scans".
                long lastScan = PocketPrefs.getLongPref(context, "Preferences.DATE_LAST_SCAN");

                // Setup our time translation
                DateTimeZone.setDefault(DateTimeZone.UTC);

                DateTime then = new DateTime(lastScan);
                DateTime now = new DateTime();

                // yearMonthDayTime has no weeks field, so up to 30 days stay in getDays. Example:
                // a scan 3 h 20 min ago gives years, months and days 0 and hours 3, so only hours
                // is appended, with the plural suffix.
                Period difference = new Period(then, now, PeriodType.yearMonthDayTime());

                String translated;
                PeriodFormatterBuilder message = new PeriodFormatterBuilder();

                // Setup the strings that we want displayed
                if (difference.getYears() != 0) {
                    if (difference.getYears() == 1) {
                        message.appendYears();
                        message.appendSuffix(" " + getString(R.string.year_ago));
                    } else {
                        message.appendYears();
                        message.appendSuffix(" " + getString(R.string.years_ago));
                    }

                } else if (difference.getMonths() != 0) {
                    if (difference.getMonths() == 1) {
                        message.appendMonths();
                        message.appendSuffix(" " + getString(R.string.month_ago));
                    } else {
                        message.appendMonths();
                        message.appendSuffix(" " + getString(R.string.months_ago));
                    }
                } else if (difference.getDays() != 0) {
                    if (difference.getDays() == 1) {
                        message.appendDays();
                        message.appendSuffix(" " + getString(R.string.day_ago));
                    } else {
                        message.appendDays();
                        message.appendSuffix(" " + getString(R.string.days_ago));
                    }
                } else if (difference.getHours() != 0) {
                    if (difference.getHours() == 1) {
                        message.appendHours();
                        message.appendSuffix(" " + getString(R.string.hour_ago));
                    } else {
                        message.appendHours();
                        message.appendSuffix(" " + getString(R.string.hours_ago));
                    }
                } else if (difference.getMinutes() != 0) {
                    if (difference.getMinutes() == 1) {
                        message.appendMinutes();
                        message.appendSuffix(" " + getString(R.string.minute_ago));
                    } else {
                        message.appendMinutes();
                        message.appendSuffix(" " + getString(R.string.minutes_ago));
                    }
                } else if (difference.getSeconds() != 0) {
                    if (difference.getSeconds() == 1) {
                        message.appendSeconds();
                        message.appendSuffix(" " + getString(R.string.second_ago));
                    } else {
                        message.appendSeconds();
                        message.appendSuffix(" " + getString(R.string.seconds_ago));
                    }
                } else {
                    // Less than one second since the last scan
                    lastScan = -1;
                }


                // Setup the fully translated string
                message.printZeroNever();
                // Prints the one appended field and its suffix, for the example the number 3
                // followed by a space and the hours_ago text.
                translated = message.toFormatter().print(difference);


                // A negative value marks a scan less than a second old. A value of 0 also took the
                // years branch, since the time since the epoch is long, and that text is replaced
                // here. Otherwise the printed amount follows last_scan_colon.
                if (lastScan < 0) {
                    translated = getString(R.string.last_scan_just_now);
                } else if (lastScan == 0) {
                    translated = getString(R.string.no_recent_scans);
                } else {
                    translated = getString(R.string.last_scan_colon) + " " + translated;
                }

                // Set the status text
                statusText.setText(translated);
                statusText.invalidate();
            }
        }
    }

    /**
     * Queries printers with loaded true and ignored false, sorted by customName ascending, and
     * shows them through the adapter chosen by selectedView. It needs onCreateView to have run,
     * since printerList and emptyText are used, and does nothing when the context is null.
     */
    public void loadPrinters(Context context) {
        if (context != null) {

            if (printers != null) {
                printers.clear();
            } else {
                printers = new ArrayList<>();
            }
            List<ConfigRecord> list = SQLite.select()
                    .from(ConfigRecord.class)
                    .where(com.alsadex.printer.PrinterAdapter.loaded.eq(true))
                    .and(com.alsadex.printer.PrinterAdapter.ignored.eq(false))
                    .orderBy(com.alsadex.printer.PrinterAdapter.customName, true)
                    .queryList();
            printers.addAll(list);

            PrinterAdapter adapter;
            PrinterListAdapter li_adapter;

            PerformanceListAdapter performanceListAdapter;

            // 0 is levels, 1 remaining and 2 performance, matching the option order in the
            // change-view dialog. Any other value goes to the default branch, which behaves like
            // 0.
            int viewType = PocketPrefs.getIntPref(context, "selectedView");

            switch (viewType) {
                case 0:
                    // The current adapter is kept and notified only when its exact class is the
                    // wanted one. The names are compared, so subclasses do not match. Otherwise a
                    // new adapter is built on printers and set. notifyDataSetChanged is passed no
                    // list, and the refilled printers object is the one the kept adapter was
                    // constructed with.
                    if (printerList.getAdapter() != null) {
                        if ((printerList.getAdapter().getClass().getName()).equals(PrinterAdapter.class.getName())) {
                            ((PrinterAdapter)printerList.getAdapter()).notifyDataSetChanged();
                        } else {
                            adapter = new PrinterAdapter(context, printers, this);
                            printerList.setAdapter(adapter);
                        }
                    } else {
                        adapter = new PrinterAdapter(context, printers, this);
                        printerList.setAdapter(adapter);
                    }
                    break;
                case 1:
                    if (printerList.getAdapter() != null) {
                        if ((printerList.getAdapter().getClass().getName()).equals(PrinterListAdapter.class.getName())) {
                            ((PrinterListAdapter)printerList.getAdapter()).notifyDataSetChanged();
                        } else {
                            li_adapter = new PrinterListAdapter(context, printers, this);
                            printerList.setAdapter(li_adapter);
                        }
                    } else {
                        li_adapter = new PrinterListAdapter(context, printers, this);
                        printerList.setAdapter(li_adapter);
                    }
                    break;
                case 2:
                    if (printerList.getAdapter() != null) {
                        if ((printerList.getAdapter().getClass().getName()).equals(PerformanceListAdapter.class.getName())) {
                            ((PerformanceListAdapter)printerList.getAdapter()).notifyDataSetChanged();
                        } else {
                            performanceListAdapter = new PerformanceListAdapter(context, printers, this);
                            printerList.setAdapter(performanceListAdapter);
                        }
                    } else {
                        performanceListAdapter = new PerformanceListAdapter(context, printers, this);
                        printerList.setAdapter(performanceListAdapter);
                    }
                    break;
                default:
                    if (printerList.getAdapter() != null) {
                        if ((printerList.getAdapter().getClass().getName()).equals(PrinterAdapter.class.getName())) {
                            ((PrinterAdapter)printerList.getAdapter()).notifyDataSetChanged();
                        } else {
                            adapter = new PrinterAdapter(context, printers, this);
                            printerList.setAdapter(adapter);
                        }
                    } else {
                        adapter = new PrinterAdapter(context, printers, this);
                        printerList.setAdapter(adapter);
                    }
                    break;
            }

            // If there aren't any printers, display some message feedback:
            if (printers.size() > 0) {
                printerList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                printerList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.printers_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Handles only the change-view item and passes every other item to the superclass.
        if (id == R.id.action_change_view) {

            PocketPrefs.getIntPref(context, "selectedView");

            // A position in this list becomes the stored selectedView value, so this order must
            // match the switch in loadPrinters.
            ArrayList<ViewOption> options = new ArrayList<>();
            options.add(new ViewOption(getString(R.string.view_levels), getString(R.string.view_levels_hint)));
            options.add(new ViewOption(getString(R.string.view_remaining), getString(R.string.view_remaining_hint)));
            options.add(new ViewOption(getString(R.string.view_performance), getString(R.string.view_performance_hint)));

            ViewListAdapter adaptador = new ViewListAdapter(context, options);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyProgressDialogTheme);
            //Obtenemos el inflater
            LayoutInflater inflater = getActivity().getLayoutInflater();
            //A partir del inflater inflamos el layout
            View dialoglayout = inflater.inflate(R.layout.custom_alert, null);
            builder.setView(dialoglayout);
            // Created and shown before its list is filled. The list and cancel button are found
            // inside dialoglayout.
            final AlertDialog myDialog = builder.create();
            myDialog.show();

            ListView listadireccion = dialoglayout.findViewById(R.id.dev_list);
            listadireccion.setAdapter(adaptador);

            Button boton_cancelar = dialoglayout.findViewById(R.id.btn_cancel);
            boton_cancelar.setOnClickListener(view -> myDialog.cancel());

            listadireccion.setOnItemClickListener((adapterView, v, index, id1) -> {
                // Stored before the reload so that loadPrinters picks the new adapter. The
                // FILTER_CHANGE_UI_COLORS intent goes to any receiver listening on the local
                // broadcast manager.
                PocketPrefs.putIntPref(context, "selectedView", index);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("FILTER_CHANGE_UI_COLORS"));

                // The branches differ only in their toast text, and each one reloads the list.
                switch (index) {
                    case 0:
                        Toast.makeText(context, getString(R.string.view_levels)+" "+getString(R.string.view_selected), Toast.LENGTH_SHORT).show();
                        loadPrinters(context);
                        break;
                    case 1:
                        Toast.makeText(context, getString(R.string.view_remaining)+" "+getString(R.string.view_selected), Toast.LENGTH_SHORT).show();
                        loadPrinters(context);
                        break;
                    case 2:
                        Toast.makeText(context, getString(R.string.view_performance)+" "+getString(R.string.view_selected), Toast.LENGTH_SHORT).show();
                        loadPrinters(context);
                        break;
                }

                myDialog.cancel();
            });


        } else {
            return super.onOptionsItemSelected(item);
        }
        // Reports the change-view item as handled.
        return true;
    }

    /**
     * Stores one sample colour printer on first run through DBFlow's save(). setLoaded(true) lets
     * the loaded filter in loadPrinters include it.
     */
    private void addDemoPrinter() {
        ConfigRecord demoPrinter = new ConfigRecord();
        demoPrinter.setModel("(DEMO) My Color Printer");
        demoPrinter.setSerial("9506690600");
        demoPrinter.setSsid("MyHomeWiFi");
        demoPrinter.setLoaded(true);
        demoPrinter.setIp("192.168.20.33");
        demoPrinter.setColor(true);
        demoPrinter.setBlackLevel(90);

        demoPrinter.setCyanLevel(93);
        demoPrinter.setMagentaLevel(42);


        demoPrinter.setYellowLevel(30);
        // Levels, remaining days and pages, waste and durability are each set per colour (black,
        // cyan, magenta and yellow) as fixed sample numbers.
        demoPrinter.setBlackRemainDays(215);
        demoPrinter.setCyanRemainDays(139);
        demoPrinter.setMagentaRemainDays(63);
        demoPrinter.setYellowRemainDays(45);

        demoPrinter.setBlackRemainPages(2000);
        demoPrinter.setCyanRemainPages(1900);
        demoPrinter.setMagentaRemainPages(690);
        demoPrinter.setYellowRemainPages(480);
        demoPrinter.setBlackWaste(0);
        demoPrinter.setCyanWaste(2);
        demoPrinter.setMagentaWaste(5);
        demoPrinter.setYellowWaste(0);
        demoPrinter.setBlackDurability(12200);
        demoPrinter.setCyanDurability(10000);
        demoPrinter.setMagentaDurability(9200);
        demoPrinter.setYellowDurability(10000);

        demoPrinter.save();
    }
}
