/*
 * Inflates the services screen and wires its two tiles. The setup tile opens a dialog of printers
 * to configure, and the consumables tile opens ConsumablesActivity. Both listeners are created
 * with this fragment and read its context field, which onCreateView sets.
 */
package com.alsadex.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsadex.carte.R;

public class ServicesFragment extends Fragment {

    /**
     * Null until onCreateView runs. The listeners use it for connectivity checks and toasts.
     */
    Context context;
    View.OnClickListener setupListener = new SetupClickListener(this);
    private View.OnClickListener consumablesListener = new ConsumablesClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_services, container, false);
        context = view.getContext();

        LinearLayout img_program = view.findViewById(R.id.img_service_setup);
        img_program.setOnClickListener(setupListener);

        LinearLayout img_booking = view.findViewById(R.id.img_service_consumables);
        img_booking.setEnabled(true);
        img_booking.setOnClickListener(consumablesListener);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.services_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
