/*
 * Handles a tap on the setup tile by listing saved printers in a dialog and, when one is picked,
 * opening its web page in a browser. The query keeps loaded, not-ignored printers sorted by custom
 * name and then most recently seen first. An empty result shows a toast instead of the dialog.
 */
package com.alsadex.fragments;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsadex.carte.R;
import com.alsadex.mist.NetworkUtils;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.alsadex.ui.MinimalPrinterListAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.ArrayList;
import java.util.List;

class SetupClickListener implements View.OnClickListener {

    final ServicesFragment fragment;

    SetupClickListener(ServicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // customName ascending is the main key, and lastSeen descending only orders printers that
        // share a name.
        List<ConfigRecord> list = SQLite.select()
                .from(ConfigRecord.class)
                .where(PrinterAdapter.loaded.eq(true))
                .and(PrinterAdapter.ignored.eq(false))
                .orderBy(PrinterAdapter.customName, true)
                .orderBy(PrinterAdapter.lastSeen, false)
                .queryList();

        if (list.size() > 0) {

            // A copy of the query result backs the dialog's adapter.
            final ArrayList<ConfigRecord> items = new ArrayList<>(list);

            AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.MyProgressDialogTheme);
            //Obtenemos el inflater
            LayoutInflater inflater = fragment.getActivity().getLayoutInflater();
            //A partir del inflater inflamos el layout
            View dialoglayout = inflater.inflate(R.layout.custom_alert, null);
            builder.setView(dialoglayout);
            final AlertDialog myDialog = builder.create();
            // Shown before it is filled. The title, list and button are all found inside
            // dialoglayout.
            myDialog.show();

            TextView txt_title = dialoglayout.findViewById(R.id.txttitulo);
            txt_title.setText(R.string.setup_printer);


            ListView listadireccion = dialoglayout.findViewById(R.id.dev_list);

            MinimalPrinterListAdapter adaptador = new MinimalPrinterListAdapter(v.getContext(), items);
            listadireccion.setAdapter(adaptador);

            Button boton_cancelar = dialoglayout.findViewById(R.id.btn_cancel);
            boton_cancelar.setOnClickListener(view -> myDialog.cancel());

            // Picking an item does not close the dialog; the cancel button does.
            listadireccion.setOnItemClickListener((adapterView, view, index, l) -> {
                ConfigRecord printer =  (ConfigRecord) adaptador.getItem(index);

                // Runs before the null check, so it happens even when no printer is found at that
                // index.
                NetworkUtils.resetNetwork(v.getContext());

                if (printer!=null) {
                    Toast.makeText(fragment.context, R.string.opening_web_configuration, Toast.LENGTH_SHORT).show();
                    // The IP is used as the host of a plain http URL.
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://" + printer.getIp()));
                    // Starts whatever activity handles VIEW for the http URL, normally a browser.
                    fragment.startActivity(intent);
                } else {
                    Toast.makeText(fragment.context, R.string.unknown_network, Toast.LENGTH_SHORT).show();
                }


            });
        } else {
            Toast.makeText(fragment.context, R.string.no_printers_to_configure, Toast.LENGTH_SHORT).show();
        }
    }
}
