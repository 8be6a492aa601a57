/*
 * Turns a tap in the more-options list into a follow-up dialog for the PerformanceListAdapter
 * row's device. Position 0 shows a rename editor whose Save, Clear and Cancel buttons are handled
 * by NameSaveListener, NameClearListener and OptionDialogCancelListener. Position 1 shows a yes/no
 * confirmation handled by IgnoreYesListener and IgnoreNoListener. Those listeners get this object
 * as their owner; through owner.owner they reach the device, and through owner.owner.owner the
 * adapter's context and PrintersFragment.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alsadex.carte.R;

class OptionItemClickListener implements AdapterView.OnItemClickListener {
    final MoreOptionsClickListener owner;
    final AlertDialog dialog;

    OptionItemClickListener(MoreOptionsClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the order in which MoreOptionsClickListener added the options. A
        // position other than 0 or 1 opens nothing, yet the options list is still closed below.
        if (position == 0) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(owner.owner.context, R.style.MyProgressDialogTheme);
            LayoutInflater inflater =
                    LayoutInflater.from(owner.owner.context);
            @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.custom_name, null);
            builder.setView(dialogLayout);
            final AlertDialog nameDialog = builder.create();
            nameDialog.show();


            final EditText editName = (EditText) dialogLayout.findViewById(R.id.txteditname);
            // Plain text with word capitalization, so the keyboard is asked to capitalise each
            // word. Length is checked only on Save, where NameSaveListener accepts up to 20
            // characters and otherwise shows a toast.
            editName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            editName.setHint(owner.owner.context.getString(R.string.custom_name_hint));

            Button btnCancel = (Button)dialogLayout.findViewById(R.id.btn_cancel);
            btnCancel.setOnClickListener(new OptionDialogCancelListener(this, nameDialog));

            Button btnTrue = (Button)dialogLayout.findViewById(R.id.btn_save);
            btnTrue.setOnClickListener(new NameSaveListener(this, editName, nameDialog));

            Button btnClear = (Button)dialogLayout.findViewById(R.id.btn_clear);
            btnClear.setOnClickListener(new NameClearListener(this, editName));


        } else if (position == 1) {
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(owner.owner.context, R.style.MyProgressDialogTheme);
            LayoutInflater inflater =
                    LayoutInflater.from(owner.owner.context);
            @SuppressLint("InflateParams") View dialogLayout = inflater.inflate(R.layout.confirmation_dialog, null);
            builder.setView(dialogLayout);
            final AlertDialog ignoreDialog = builder.create();
            ignoreDialog.show();

            TextView txtTitle = (TextView)dialogLayout.findViewById(R.id.txttitulo);
            txtTitle.setText(R.string.confirmation);

            TextView txtDetail = (TextView)dialogLayout.findViewById(R.id.txtdetail);
            txtDetail.setText(R.string.confirm_ignore_printer);

            Button btnFalse = (Button)dialogLayout.findViewById(R.id.btn_no);
            // The captions come from code, replacing any text the confirmation layout sets for
            // these buttons.
            btnFalse.setText(R.string.no);
            btnFalse.setOnClickListener(new IgnoreNoListener(this, ignoreDialog));

            Button btnTrue = (Button)dialogLayout.findViewById(R.id.btn_si);
            btnTrue.setText(R.string.yes);
            btnTrue.setOnClickListener(new IgnoreYesListener(this, ignoreDialog));
        }
        // Executed after whichever dialog was opened, so only that second dialog stays on screen.
        // Cancelling the list does not close the dialog just shown, since they are separate
        // AlertDialog objects.
        dialog.cancel();
    }
}
