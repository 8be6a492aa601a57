/*
 * Opens the "more options" dialog for one device row of PrinterAdapter, offering a custom-name
 * entry and an ignore entry. Taps on the list go to AltOptionItemClickListener, which keeps this
 * listener as its owner to reach the device and the adapter's printerStore and context. The
 * dialog's Cancel button only cancels it.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.alsadex.carte.R;
import com.alsadex.models.ViewOption;
import com.alsadex.printer.ConfigRecord;

import java.util.ArrayList;

class AltMoreOptionsClickListener implements View.OnClickListener {
    final PrinterAdapter owner;
    final ConfigRecord device;

    AltMoreOptionsClickListener(PrinterAdapter owner, ConfigRecord device) {
        this.owner = owner;
        this.device = device;
    }

    @Override public void onClick(android.view.View v) {
        // Entry order is a contract: AltOptionItemClickListener treats position 0 as rename and
        // position 1 as ignore, so reordering or inserting entries here changes which action runs.
        final ArrayList<ViewOption> options = new ArrayList<>();
        options.add(new ViewOption(owner.context.getString(R.string.custom_name), owner.context.getString(R.string.custom_name_hint)));
        options.add(new ViewOption(owner.context.getString(R.string.ignore), owner.context.getString(R.string.ignore_hint)));
        AlertDialog.Builder builder =
                new AlertDialog.Builder(owner.context, R.style.MyProgressDialogTheme);
        // The inflater comes from printerStore and no parent is given, because the view is
        // attached to the dialog through setView.
        @SuppressLint("InflateParams") android.view.View dialogLayout = owner.printerStore.getLayoutInflater().inflate(R.layout.custom_alert, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        android.widget.TextView txtTitle = (android.widget.TextView)dialogLayout.findViewById(R.id.txttitulo);
        txtTitle.setText(owner.context.getString(R.string.more_options));

        android.widget.ListView viewlist = (android.widget.ListView)dialogLayout.findViewById(R.id.dev_list);
        viewlist.setAdapter(new ChoiceListAdapter(owner.context, options));

        android.widget.Button btnCancel = (android.widget.Button)dialogLayout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new AltMoreOptionsDialogCancelListener(this, dialog));

        // A new AltOptionItemClickListener is created on each click and bound to this dialog, so
        // it can close the list once a choice is made.
        viewlist.setOnItemClickListener(new AltOptionItemClickListener(this, dialog));
    }
}
