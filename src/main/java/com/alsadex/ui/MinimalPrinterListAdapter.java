/*
 * Turns a list of ConfigRecord into rows of the minimal_list_item layout for a list view. getView
 * reuses the row it is offered, finds four TextViews in it and fills each one from the record at
 * that position. It writes every field on every call, so a reused row never keeps text from the
 * printer it showed before. A null value becomes an empty string, except the SSID, which falls
 * back to a fixed string resource.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.printer.ConfigRecord;

import java.util.List;

/**
 * Shows one ConfigRecord per row with its IP, model, serial and connected network, built from the
 * minimal_list_item layout.
 */
public class MinimalPrinterListAdapter extends ArrayAdapter {
    /**
     * Used to inflate rows and to resolve the label strings in getView.
     */
    private Context context;
    /**
     * The same list given to ArrayAdapter; getView reads it directly by position, so position must
     * be below its size.
     */
    private List<ConfigRecord> items;

    /**
     * ArrayAdapter gets the same layout and list, but getView builds and fills its own rows.
     */
    public MinimalPrinterListAdapter(Context pContext, List<ConfigRecord> pUsers) {
        super(pContext, R.layout.minimal_list_item, pUsers);
        context = pContext;
        items = pUsers;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {

        // Reuses the row the list hands back for recycling and inflates a new one only when none
        // is offered.
        View row = view;
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.minimal_list_item, null);
        }

        TextView ip = (TextView) row.findViewById(R.id.printer_ip);
        TextView model = (TextView) row.findViewById(R.id.printer_model);
        TextView serial = (TextView) row.findViewById(R.id.printer_serial);
        TextView ssid = (TextView) row.findViewById(R.id.printer_ssid);

        ConfigRecord device = items.get(position);

        // Each branch sets the text, clearing it when the value is null, so a reused row drops the
        // previous printer's IP.
        if (device.getIp() != null)
            ip.setText("IP: " + device.getIp());
        else
            ip.setText("");

        // A non-empty custom name comes first with the model in brackets, e.g. "Office (X100)".
        // Without one, the model_colon label precedes the model.
        if (device.getModel() != null)
            if (device.getCustomName() != null && !device.getCustomName().equals("")) {
                String value = device.getCustomName() + " (" + device.getModel() + ")";
                model.setText(value);
            } else {
                model.setText(context.getString(R.string.model_colon) + " " + device.getModel());
            }
        else
            model.setText("");

        // The serial follows the same rule: a label and the value, or an empty string when the
        // value is null.
        if (device.getSerial() != null)
            serial.setText(context.getString(R.string.serial_colon) + " " + device.getSerial());
        else
            serial.setText("");

        // A null SSID shows the connected_unknown_ssid text rather than leaving the field as it
        // was.
        if (device.getSsid() != null)
            ssid.setText(context.getString(R.string.connected_to_colon) + " " + device.getSsid());
        else
            ssid.setText(R.string.connected_unknown_ssid);

        return row;
    }

}
