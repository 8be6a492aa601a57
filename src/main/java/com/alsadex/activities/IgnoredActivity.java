/*
 * Lists the printers flagged as ignored in the ConfigRecord table and lets the user clear that
 * flag. loadIgnored keeps two parallel lists in step: the records in printers and their display
 * strings in the adapter, so a clicked position indexes both. A click stores the record in
 * selected and asks for confirmation; the yes button reaches onClick, which saves the record as
 * not ignored and reloads the list.
 */
package com.alsadex.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the ignored printers. Choosing one and confirming shows it in the printers list again.
 */
public class IgnoredActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,
        DialogInterface.OnClickListener {

    /**
     * Kept in the same order as the adapter rows; onItemClick relies on this to map a position to
     * a record.
     */
    private final List<ConfigRecord> printers = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView emptyText;
    /**
     * The record from the most recent click, read when the dialog's yes button fires.
     */
    private ConfigRecord selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ignored);

        emptyText = findViewById(R.id.ignored_empty);
        ListView list = findViewById(R.id.ignored_list);
        // Starts empty; loadIgnored fills it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        loadIgnored();
    }

    void loadIgnored() {
        // Both lists are cleared and rebuilt from the database on every call, so a restored
        // printer drops out.
        printers.clear();
        printers.addAll(SQLite.select()
                .from(ConfigRecord.class)
                .where(PrinterAdapter.ignored.eq(true))
                .queryList());

        adapter.clear();
        for (ConfigRecord printer : printers) {
            // Custom name when set, else the model; then the serial.
            String title = printer.getCustomName() != null && !printer.getCustomName().equals("")
                    ? printer.getCustomName() : printer.getModel();
            adapter.add(title + "\n" + getString(R.string.serial_colon) + " " + printer.getSerial());
        }
        adapter.notifyDataSetChanged();
        // The empty-state text shows only when no printer is ignored.
        emptyText.setVisibility(printers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The no button has no listener, so it only closes the dialog.
        selected = printers.get(position);
        new AlertDialog.Builder(this)
                .setMessage(R.string.ignored_restore_question)
                .setPositiveButton(R.string.yes, this)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    // "Yes": the printer is no longer ignored.
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The changed flag is saved before the list is read again, so the reload no longer finds
        // this printer.
        selected.setIgnored(false);
        selected.save();
        loadIgnored();
    }
}
