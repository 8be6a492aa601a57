/*
 * Renders ViewOption entries as list rows with a title line and a hint line, as used by the
 * more-options dialogs.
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
import com.alsadex.models.ViewOption;

import java.util.List;

public class ChoiceListAdapter extends ArrayAdapter {
    private Context context;
    /**
     * This is the same list passed to the superclass, and getView reads it directly, so row
     * positions match the order in which the caller added options.
     */
    private List<ViewOption> items;

    public ChoiceListAdapter(Context pContext, List<ViewOption> pUsers) {
        super(pContext, R.layout.minimal_list_item, pUsers);
        context = pContext;
        items = pUsers;
    }
    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {

        View row = view;
        // A recycled row passed in as view is reused; a new row is inflated only when none is
        // given.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.view_list_item, null);
        }

        TextView name = (TextView) row.findViewById(R.id.view_name);
        TextView description = (TextView) row.findViewById(R.id.view_description);

        ViewOption item = items.get(position);

        name.setText(item.getTitle());

        description.setText(item.getHint());

        return row;
    }

}
