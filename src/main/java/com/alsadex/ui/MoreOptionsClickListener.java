/*
 * Opens the "more options" dialog for one PerformanceListAdapter row, offering a custom-name entry
 * and an ignore entry for that row's device. Taps on the list go to OptionItemClickListener, which
 * keeps this listener as its owner to reach the device, the adapter's context and its
 * PrintersFragment. The Cancel button only cancels the dialog.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.models.ViewOption;
import com.alsadex.printer.ConfigRecord;

import java.util.ArrayList;

class MoreOptionsClickListener implements View.OnClickListener {
    final PerformanceListAdapter owner;
    final ConfigRecord device;

    MoreOptionsClickListener(PerformanceListAdapter owner, ConfigRecord device) {
        this.owner = owner;
        this.device = device;
    }

    @Override public void onClick(View v) {
        // Order matters: OptionItemClickListener maps position 0 to renaming and position 1 to
        // ignoring, so the two must change together.
        final ArrayList<ViewOption> options = new ArrayList<>();
        options.add(new ViewOption(owner.context.getString(R.string.custom_name), owner.context.getString(R.string.custom_name_hint)));
        options.add(new ViewOption(owner.context.getString(R.string.ignore), owner.context.getString(R.string.ignore_hint)));
        AlertDialog.Builder builder =
                new AlertDialog.Builder(owner.context, R.style.MyProgressDialogTheme);
        // The inflater is taken from the presenter fragment rather than from context, and no
        // parent is given because setView attaches the view.
        @SuppressLint("InflateParams") View dialogLayout = owner.presenter.getLayoutInflater().inflate(R.layout.custom_alert, null);
        builder.setView(dialogLayout);
        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView txtTitle = (TextView)dialogLayout.findViewById(R.id.txttitulo);
        txtTitle.setText(owner.context.getString(R.string.more_options));

        ListView viewlist = (ListView)dialogLayout.findViewById(R.id.dev_list);
        viewlist.setAdapter(new ChoiceListAdapter(owner.context, options));

        Button btnCancel = (Button)dialogLayout.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new MoreOptionsDialogCancelListener(this, dialog));

        viewlist.setOnItemClickListener(new OptionItemClickListener(this, dialog));
    }
}
