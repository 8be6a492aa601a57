/*
 * Main screen: a two-tab pager of printers and services, a toolbar menu whose dialogs hand work to
 * small listener classes, and the entry points that start SupervisorService scans. Those listeners
 * call back into startScan or startAddByIpScan, which both require Wi-Fi before they send an
 * action intent to the foreground service. onCreateOptionsMenu captures the menu, and onResume and
 * onNewIntent use it to refresh the notification bell from the UNREAD_NOTIFICATIONS pref. The
 * selected tab survives recreation through KEY_SELECTED_TAB, and a colour-change receiver is live
 * only between onStart and onStop.
 */
package com.alsadex.activities;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.fragments.PrintersFragment;
import com.alsadex.fragments.ServicesFragment;
import com.alsadex.services.SupervisorService;
import com.alsadex.mist.AppLog;
import com.alsadex.mist.NetworkUtils;
import com.alsadex.mist.PocketPrefs;

public class MainActivity extends AppCompatActivity {

    /**
     * Stays null until the options menu is first built, so every later use checks it first.
     */
    private Menu menu;
    ViewPager viewPager;
    TabLayout tabLayout;
    Toolbar toolbar;
    /**
     * The first back press sets this, so that a second press exits; nothing in this class sets it
     * back to false.
     */
    boolean backPressedOnce = false;
    /**
     * Registered for FILTER_CHANGE_UI_COLORS local broadcasts only between onStart and onStop.
     */
    private BroadcastReceiver receiver = new MainRefreshReceiver(this);

    /**
     * Builds a four-field code dialog from the shared layout; Save receives all four fields and
     * the dialog, and Cancel only closes it.
     */
    final void showLicenseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyProgressDialogTheme);
        View dialogView = getLayoutInflater().inflate(R.layout.custom_license_with_text, null);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();

        TextView titleView = dialogView.findViewById(R.id.txt_description_licence);
        titleView.setText(getString(R.string.if_have_license));

        // Inputs
        EditText edtPrefix = dialogView.findViewById(R.id.edt_prefix);
        // Only the first field is prefilled, from config_prefix; PocketPrefs.setupPinFields then
        // configures all four together.
        edtPrefix.setText(getString(R.string.config_prefix));
        EditText edtSystem = dialogView.findViewById(R.id.edt_system);
        EditText edtPartner = dialogView.findViewById(R.id.edt_partner);
        EditText edtClient = dialogView.findViewById(R.id.edt_client);
        PocketPrefs.setupPinFields(this, edtPrefix, edtSystem, edtPartner, edtClient);

        // Buttons
        Button btnSave = dialogView.findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new SaveConfigListener(MainActivity.this, edtPrefix, edtSystem, edtPartner, edtClient, dialog));
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new DismissDialogListener(MainActivity.this, dialog));
        Button btnClear = dialogView.findViewById(R.id.btn_clear);
        // The shared layout has a clear button, but this dialog hides it.
        btnClear.setVisibility(View.GONE);

        dialog.show();
    }

    public void updateStatusBarColor() {
        // A selectedView value of 2 gives colorEnvironmentDarker for the status bar, and any other
        // value gives colorPrimaryDark; the tab and toolbar colours are the same in both branches.
        if (PocketPrefs.getIntPref(MainActivity.this, "selectedView") == 2) {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            Window window = getWindow();
            // Translucent status has to be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added, or
            // setStatusBarColor has no visible effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from API 21, so older devices keep the theme's status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorEnvironmentDarker));
            }
        } else {
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            toolbar.setBackgroundColor(Color.TRANSPARENT);
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
            }
        }
    }

    /**
     * Empties the whole fragment back stack by popping inclusively back to the first entry's id,
     * which also removes every entry above it. With an empty stack it does nothing.
     */
    public void clearBackStack() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backEntry = getSupportFragmentManager().getBackStackEntryAt(0);
            int backEntryId = backEntry.getId();
            // Pop up to and including the first entry
            getSupportFragmentManager().popBackStack(backEntryId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // Runs the pop now instead of later, so the caller sees an empty stack as soon as this
            // returns.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onBackPressed() {
        // Because the stack is cleared first, back never steps through fragments and always goes
        // straight to the exit confirmation.
        clearBackStack();

        // A second press while the flag is still set lets the activity finish normally.
        if (backPressedOnce) {
            super.onBackPressed();
            return;
        }
        backPressedOnce = true;
        Toast.makeText(
                this,
                R.string.exit_confirmation,
                Toast.LENGTH_SHORT
        ).show();
        // After 1500 ms ResetFlagRunnable receives the activity, so two presses inside that window
        // exit.
        new Handler().postDelayed(new ResetFlagRunnable(this), 1500);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.about_toolbar);
        setSupportActionBar(toolbar);

        // When launched from an offer notification, title, extra and the optional tel are
        // forwarded under the same keys OfferActivity reads; onNewIntent does the same for an
        // instance that is already running.
        if (getIntent().hasExtra("new_offer")) {
            Intent intent = new Intent(MainActivity.this, OfferActivity.class);
            intent.putExtra("title", getIntent().getStringExtra("title"));
            intent.putExtra("extra", getIntent().getStringExtra("extra"));
            if (getIntent().hasExtra("tel")) {
                intent.putExtra("tel", getIntent().getStringExtra("tel"));
            }
            startActivity(intent);
        }

        toolbar.setOnLongClickListener(new SecretLongClickListener(this));

        // The adapter must be set before setCurrentItem below, or the restored index has no pages
        // to select.
        SectionsPagerAdapter pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        // Restores the tab saved in onSaveInstanceState; a fresh start stays on page 0.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("KEY_SELECTED_TAB")) {
            viewPager.setCurrentItem(savedInstanceState.getInt("KEY_SELECTED_TAB"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        // This is non-null because onCreate installed the toolbar as the action bar.
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);

        // Kept so onResume and onNewIntent can update the bell icon later.
        this.menu = menu;

        // Initialize menu item
        if (PocketPrefs.getBooleanPref(MainActivity.this, "UNREAD_NOTIFICATIONS", false)) {
            // The ringing bell shows while the pref is true; its default of false gives the plain
            // bell.
            menu.findItem(R.id.action_notifications).setIcon(R.drawable.bell_ring_outline);
        } else {
            menu.findItem(R.id.action_notifications).setIcon(R.drawable.bell_outline);
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Menu menuItemRef = menu;
        // An intent can arrive before the menu has been created, in which case the icon refresh
        // waits for onCreateOptionsMenu.
        if (menuItemRef != null) {
            updateNotificationIcon(menuItemRef);
        }

        // Same offer forwarding as in onCreate, but it reads the new intent instead of
        // getIntent().
        if (intent.hasExtra("new_offer")) {
            Intent serviceIntent = new Intent(MainActivity.this, OfferActivity.class);
            serviceIntent.putExtra("title", intent.getStringExtra("title"));
            serviceIntent.putExtra("extra", intent.getStringExtra("extra"));
            if (intent.hasExtra("tel")) {
                serviceIntent.putExtra("tel", intent.getStringExtra("tel"));
            }
            startActivity(serviceIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_about:
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                return true;
            case R.id.action_notifications:
                startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
                return true;
            case R.id.action_privacy:
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
                return true;
            case R.id.action_legal:
                startActivity(new Intent(MainActivity.this, LegalActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                return true;
            case R.id.action_manual:
                // Manual-scan dialog: quick scan calls startScan(false) for an NSD-only scan and
                // deep scan calls startScan(true) for a full scan. Both listeners refuse while
                // SupervisorService is running, and both close the dialog either way.
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyProgressDialogTheme);
                View dialogView = getLayoutInflater().inflate(R.layout.manual_scan, null);
                builder.setView(dialogView);
                AlertDialog dialog = builder.create();

                dialog.show();

                TextView txttitulo = (TextView) dialogView.findViewById(R.id.txttitulo);
                txttitulo.setText(R.string.start_manual_scan);

                Button btn1 = (Button) dialogView.findViewById(R.id.btn1);
                btn1.setText(R.string.quick_scan);
                btn1.setOnClickListener(new QuickScanListener(MainActivity.this, dialog));

                Button btn2 = (Button) dialogView.findViewById(R.id.btn2);
                btn2.setText(R.string.deep_scan);
                btn2.setOnClickListener(new DeepScanListener(MainActivity.this, dialog));

                Button btn3 = (Button) dialogView.findViewById(R.id.btn3);
                btn3.setText(R.string.cancel);
                btn3.setOnClickListener(new CancelListener(MainActivity.this, dialog));
                return true;
            case R.id.action_ignored:
                startActivity(new Intent(MainActivity.this, IgnoredActivity.class));
                return true;
            case R.id.action_add_by_ip:
                // Reuses the builder, dialogView, dialog and txttitulo locals declared in the
                // action_manual case, because all switch cases share one scope.
                builder = new AlertDialog.Builder(MainActivity.this, R.style.MyProgressDialogTheme);
                dialogView = getLayoutInflater().inflate(R.layout.custom_name, null);
                builder.setView(dialogView);
                dialog = builder.create();

                dialog.show();

                txttitulo = (TextView) dialogView.findViewById(R.id.txttitulo);
                txttitulo.setText(R.string.enter_printer_ip);

                EditText txteditname = (EditText) dialogView.findViewById(R.id.txteditname);
                // Free text input: whatever the user types is handed as a string to
                // IpConfirmListener together with the dialog.
                txteditname.setInputType(InputType.TYPE_CLASS_TEXT);

                Button btn_save_name = (Button) dialogView.findViewById(R.id.btn_save);
                btn_save_name.setOnClickListener(new IpConfirmListener(MainActivity.this, txteditname, dialog));

                Button btn_cancel_name = (Button) dialogView.findViewById(R.id.btn_cancel);
                btn_cancel_name.setOnClickListener(new DismissDialogListener(MainActivity.this, dialog));

                Button btn_clear = (Button) dialogView.findViewById(R.id.btn_clear);
                btn_clear.setOnClickListener(new ClearTextListener(MainActivity.this, txteditname));
                return true;
        }

        // Any item not handled above falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The menu is still null on the first resume, which comes before onCreateOptionsMenu.
        final Menu menuItemRef = menu;
        if (menuItemRef != null) {
            updateNotificationIcon(menuItemRef);
        }

        // Each return to the screen empties the back stack and re-reads selectedView, so a changed
        // pref takes effect.
        clearBackStack();
        updateStatusBarColor();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to restore the same tab after recreation.
        outState.putInt("KEY_SELECTED_TAB", viewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Links pager swipes and tab taps so each one updates the other.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        IntentFilter filter = new IntentFilter("FILTER_CHANGE_UI_COLORS");
        // Paired with unregisterReceiver in onStop, so broadcasts reach this screen only while it
        // is started.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // First-run dialog: it appears only while Preferences.FIRST_RUN is true (true when the
        // pref is unset) and the launching intent has a success extra. This check runs on every
        // onStart, so those two values alone decide whether the dialog shows again.
        if (PocketPrefs.getBooleanPref(MainActivity.this, "Preferences.FIRST_RUN", true)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null && bundle.containsKey("success")) {
                String dialogTitle = getString(R.string.welcome_to) + " " + getString(R.string.app_name);
                if (bundle.getBoolean("success")) {
                    // A true success value gives the welcome text and CancelAndRefreshListener;
                    // the else branch shows the no-Wi-Fi text with a plain CancelListener.
                    String dialogMessage = getString(R.string.app_name) + " " + getString(R.string.cpmpocket_welcome_description);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyProgressDialogTheme);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_firstrun, null);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView txttitulo = (TextView) dialogView.findViewById(R.id.txttitulo);
                    txttitulo.setText(dialogTitle);
                    TextView txtdetail = (TextView) dialogView.findViewById(R.id.txtdetail);
                    txtdetail.setText(dialogMessage);
                    Button btn = (Button) dialogView.findViewById(R.id.btn_si);
                    btn.setText(R.string.got_it);
                    btn.setOnClickListener(new CancelAndRefreshListener(MainActivity.this, dialog));
                } else {
                    String dialogMessage = getString(R.string.first_no_wifi);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.MyProgressDialogTheme);
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_firstrun, null);
                    builder.setView(dialogView);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView txttitulo = (TextView) dialogView.findViewById(R.id.txttitulo);
                    txttitulo.setText(dialogTitle);
                    TextView txtdetail = (TextView) dialogView.findViewById(R.id.txtdetail);
                    txtdetail.setText(dialogMessage);
                    Button btn = (Button) dialogView.findViewById(R.id.btn_si);
                    btn.setText(R.string.got_it);
                    btn.setOnClickListener(new CancelListener(MainActivity.this, dialog));
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Applies the same pref test as onCreateOptionsMenu; invalidateOptionsMenu then rebuilds the
     * menu, which applies the icon from the pref again.
     */
    private void updateNotificationIcon(Menu menu) {
        if (PocketPrefs.getBooleanPref(this, "UNREAD_NOTIFICATIONS", false)) {
            menu.findItem(R.id.action_notifications).setIcon(R.drawable.bell_ring_outline);
        } else {
            menu.findItem(R.id.action_notifications).setIcon(R.drawable.bell_outline);
        }
        invalidateOptionsMenu();
    }

    /**
     * canUseMulticast true sends Supervisor.ACTION_FULL_SCAN and false sends
     * Supervisor.ACTION_NSD_SCAN. Without Wi-Fi only a toast appears, and neither the progress bar
     * nor the service is started.
     */
    void startScan(boolean canUseMulticast) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            AppLog.logMessage("MainActivity", getString(R.string.manual_scan_started), false, true);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            Intent intent = new Intent(MainActivity.this, SupervisorService.class);
            if (canUseMulticast) {
                intent.setAction("Supervisor.ACTION_FULL_SCAN");
            } else {
                intent.setAction("Supervisor.ACTION_NSD_SCAN");
            }
            // On API 26 and above this uses startForegroundService, and below that plain
            // startService.
            ContextCompat.startForegroundService(MainActivity.this, intent);
        } else {
            Toast.makeText(
                    MainActivity.this,
                    R.string.need_wifi,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Uses the same Wi-Fi gate as startScan; the address goes unchanged into the newIP extra with
     * Supervisor.ACTION_ADD_PRINTER_BY_IP.
     */
    void startAddByIpScan(String newIpAddress) {
        if (NetworkUtils.isWifiConnected(getApplicationContext())) {
            AppLog.logMessage("MainActivity", getString(R.string.add_by_ip_requested), false, true);
            findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            Intent intent = new Intent(MainActivity.this, SupervisorService.class);
            intent.setAction("Supervisor.ACTION_ADD_PRINTER_BY_IP");
            intent.putExtra("newIP", newIpAddress);
            ContextCompat.startForegroundService(MainActivity.this, intent);
        } else {
            Toast.makeText(
                    MainActivity.this,
                    R.string.need_wifi,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Two fixed pages: position 0 is PrintersFragment, and every other position (only 1, given
     * getCount) is ServicesFragment. FragmentPagerAdapter calls getItem only when it has no
     * fragment stored for that position, so each call creates a new instance.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new PrintersFragment();
            } else {
                return new ServicesFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
