/*
 * Opens the more-options dialog for one printer row when that row's pencil icon is clicked. It
 * builds a two-entry list (custom name, ignore), shows it in the custom_alert layout, and passes
 * item taps to MoreOptionsItemListener. That listener reaches the printer and the adapter back
 * through this object's fields.
 */
package com.alsadex.ui;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.models.ViewOption;
import com.alsadex.printer.ConfigRecord;

import java.util.ArrayList;

class MoreOptionsButtonListener implements View.OnClickListener {
	final PrinterListAdapter	owner;
	final ConfigRecord	printer;
	
	MoreOptionsButtonListener(PrinterListAdapter p, ConfigRecord pr) {
		owner = p;
		printer = pr;
	}

	@Override
	public void onClick(View v) {
		// Entry order matters: MoreOptionsItemListener treats position 0 as rename and position 1
		// as ignore.
		ArrayList<ViewOption> items = new ArrayList<ViewOption>();
		items.add(new ViewOption(owner.context.getString(R.string.custom_name), owner.context.getString(R.string.custom_name_hint)));
		items.add(new ViewOption(owner.context.getString(R.string.ignore), owner.context.getString(R.string.ignore_hint)));
		AlertDialog.Builder builder = new AlertDialog.Builder(owner.context, R.style.MyProgressDialogTheme);
		LayoutInflater inflater = owner.host.getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.custom_alert, null);
		builder.setView(dialogLayout);
		AlertDialog dialog = builder.create();
		dialog.show();
		((TextView)dialogLayout.findViewById(R.id.txttitulo)).setText(owner.context.getString(R.string.more_options));
		ListView options = (ListView)dialogLayout.findViewById(R.id.dev_list);
		options.setAdapter(new ChoiceListAdapter(owner.context, items));
		dialogLayout.findViewById(R.id.btn_cancel).setOnClickListener(new CancelClickListener(this, dialog));
		// The item listener receives this dialog so it can close the list after opening the
		// follow-up dialog.
		options.setOnItemClickListener(new MoreOptionsItemListener(this, dialog));
	}

}
