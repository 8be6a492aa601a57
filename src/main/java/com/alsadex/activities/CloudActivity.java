/*
 * Shows one printer's cloud values from the local ConfigRecord table and refreshes them after
 * asking MistClient for new data. onCreate renders whatever is stored right away, registers
 * CloudFinishedReceiver for the finish broadcast, then starts the fetch. The receiver calls
 * showResult, which updates the status line and reads the record again. The receiver is registered
 * before fetchCloud is called, so a reply that comes back quickly is still caught, and it is
 * unregistered in onDestroy.
 */
package com.alsadex.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.mist.MistClient;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Cloud data of one printer (extra "SERIAL"): asks MIST for it, then shows the stored record.
 */
public class CloudActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and read by every showRecord call.
     */
    String serial;
    /**
     * Shows the loading text at first; after the broadcast it shows the error or is hidden.
     */
    TextView statusText;
    /**
     * Created along with the activity, so the same instance that was registered can be
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver receiver = new CloudFinishedReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud);

        // A missing extra becomes the empty string, so the query and the title never get null.
        serial = getIntent().getStringExtra("SERIAL");
        if (serial == null) {
            serial = "";
        }
        statusText = findViewById(R.id.cloud_status);
        statusText.setText(R.string.loading_content_please_wait);
        showRecord();

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                new IntentFilter("Supervisor.ACTION_MIST_CLOUD_FINISHED"));
        MistClient.fetchCloud(this, serial);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * The stored values; -1 (no data) shows as "--". Cyan, magenta and yellow only for colour printers.
     */
    void showRecord() {
        // querySingle gives null when no row has this serial, and that case is handled below.
        ConfigRecord p = SQLite.select()
                .from(ConfigRecord.class)
                .where(PrinterAdapter.serial.eq(serial))
                .querySingle();
        TextView title = findViewById(R.id.cloud_title);
        TextView values = findViewById(R.id.cloud_values);
        // With no stored record, the title shows only the requested serial and the values area is
        // cleared.
        if (p == null) {
            title.setText(getString(R.string.serial_colon) + " " + serial);
            values.setText("");
            return;
        }
        // A null or empty custom name falls back to the model.
        String name = p.getCustomName() != null && !p.getCustomName().equals("") ? p.getCustomName() : p.getModel();
        // The IP line is added only when the record has an IP.
        title.setText(name + "\n" + getString(R.string.serial_colon) + " " + p.getSerial()
                + (p.getIp() != null ? "\nIP: " + p.getIp() : ""));

        StringBuilder sb = new StringBuilder();
        sb.append(row(R.string.cloud_black, p.getBlackLevel(), p.getBlackRemainDays(), p.getBlackRemainPages(), p.getBlackWaste(), p.getBlackDurability()));
        // Black is always listed; the other three colours are listed only when isColor is true.
        if (p.isColor()) {
            sb.append(row(R.string.cloud_cyan, p.getCyanLevel(), p.getCyanRemainDays(), p.getCyanRemainPages(), p.getCyanWaste(), p.getCyanDurability()));
            sb.append(row(R.string.cloud_magenta, p.getMagentaLevel(), p.getMagentaRemainDays(), p.getMagentaRemainPages(), p.getMagentaWaste(), p.getMagentaDurability()));
            sb.append(row(R.string.cloud_yellow, p.getYellowLevel(), p.getYellowRemainDays(), p.getYellowRemainPages(), p.getYellowWaste(), p.getYellowDurability()));
        }
        // Monthly black and colour page counts, each shown as "--" when negative.
        sb.append(getString(R.string.cloud_month_pages, value(p.getBlackPagesOfMonth()), value(p.getColorPagesOfMonth())));
        values.setText(sb);
    }

    /**
     * Called by CloudFinishedReceiver. A non-null error is shown in the status line and null hides
     * the line; either way the record is read again, so newly stored values appear.
     */
    void showResult(String error) {
        if (error != null) {
            statusText.setText(getString(R.string.cloud_error, error));
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }
        showRecord();
    }

    /**
     * Formats one colour block with the cloud_row string. The level gets a percent sign, so 42
     * gives "42%" and -1 gives "--". Each block ends with a blank line.
     */
    private String row(int colour, int level, int days, int pages, int waste, int durability) {
        return getString(R.string.cloud_row, getString(colour), level < 0 ? "--" : level + "%", value(days), value(pages),
                value(waste), value(durability)) + "\n\n";
    }

    /**
     * Any negative value, not just -1, shows as "--"; 0 stays "0".
     */
    private static String value(int v) {
        return v < 0 ? "--" : String.valueOf(v);
    }
}
