/*
 * Draws each ViewOption as a row with a title and a hint. The row whose position equals the
 * integer stored under the "selectedView" preference gets the row_middle background, and every
 * other row is white. Text colour is the same in both cases.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.mist.PocketPrefs;
import com.alsadex.models.ViewOption;

import java.util.List;

public class ViewListAdapter extends ArrayAdapter {

	private Context context;
	private List<ViewOption> views;

	public ViewListAdapter(Context context, List<ViewOption> views) {
		super(context, R.layout.minimal_list_item, views);
		this.context = context;
		this.views = views;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View cv, ViewGroup p) {
		View rowView = cv;
		// A recycled row is reused as it is; the text, background and text colours are all set
		// below, so nothing carries over from its earlier position.
		if(rowView == null)
			rowView = LayoutInflater.from(context).inflate(R.layout.view_list_item, null);

		LinearLayout rowContainer = (LinearLayout)rowView.findViewById(R.id.view_container);
		TextView title = (TextView)rowView.findViewById(R.id.view_name);
		TextView hint = (TextView)rowView.findViewById(R.id.view_description);

		ViewOption option = views.get(position);
		title.setText(option.getTitle());
		hint.setText(option.getHint());
		// The preference is read on every bind, so storing a new value and refreshing the list
		// moves the highlight. Positions are zero-based: a stored value of 2 highlights the third
		// row.
		if(position == PocketPrefs.getIntPref(context, "selectedView")) {
			rowContainer.setBackgroundColor(context.getResources().getColor(R.color.row_middle));
			title.setTextColor(context.getResources().getColor(R.color.textColor));
			hint.setTextColor(context.getResources().getColor(R.color.textColor));
		} else {
			rowContainer.setBackgroundColor(context.getResources().getColor(android.R.color.white));
			title.setTextColor(context.getResources().getColor(R.color.textColor));
			hint.setTextColor(context.getResources().getColor(R.color.textColor));
		}
		return rowView;
	}

}
