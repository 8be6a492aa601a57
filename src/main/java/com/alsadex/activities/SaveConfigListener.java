/*
 * Passes the raw text of the four fields to MistClient.validate, neither trimmed nor checked, in
 * prefix, system, partner, client order, then closes the dialog.
 */
package com.alsadex.activities;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.alsadex.mist.MistClient;

/**
 * Licence dialog "save": sends the four id parts to MIST for validation and closes the dialog.
 */
class SaveConfigListener implements View.OnClickListener {
    final MainActivity activity;
    final EditText prefix;
    final EditText system;
    final EditText partner;
    final EditText client;
    final AlertDialog dialog;

    SaveConfigListener(final MainActivity activity, final EditText prefix, final EditText system,
                       final EditText partner, final EditText client, final AlertDialog dialog) {
        super();
        this.activity = activity;
        this.prefix = prefix;
        this.system = system;
        this.partner = partner;
        this.client = client;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View view) {
        // The argument order has to match validate's parameters. The dialog is dismissed as soon
        // as validate returns, without a result being shown here.
        MistClient.validate(this.activity, prefix.getText().toString(), system.getText().toString(),
                partner.getText().toString(), client.getText().toString());
        this.dialog.dismiss();
    }
}
