/*
 * Builds each row of the printer list from a ConfigRecord: name and serial text, ink drop icons,
 * and per-colour waste percentages and durability counts. Each reading is shown as a number or,
 * when it is -1, as a clock icon. Monochrome devices hide the cyan, magenta and yellow drops,
 * markers and clocks and get a shorter info row. A pencil icon on each row opens
 * MoreOptionsClickListener's dialog, which reaches context and the presenter fragment through the
 * package-visible fields here.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.carte.R;
import com.alsadex.fragments.PrintersFragment;
import com.alsadex.printer.ConfigRecord;

import java.util.List;

public class PerformanceListAdapter extends ArrayAdapter{
    /**
     * Package-visible so that the option listeners can build their dialogs and toasts from it.
     */
    Context context;
    private List<ConfigRecord> items;
    /**
     * The PrintersFragment whose layout inflater builds the options dialog and whose loadPrinters
     * refreshes the list after a rename or ignore.
     */
    PrintersFragment presenter;
    /**
     * The same list goes to the superclass and into items, so the superclass's count and
     * items.get(position) in getView refer to the same entries.
     */
    public PerformanceListAdapter(Context pContext, List<ConfigRecord> pUsers, PrintersFragment p) {
        super(pContext, R.layout.performance_list_item, pUsers);
        context = pContext;
        items = pUsers;
        presenter = p;
    }
    @Override
    @SuppressLint("SetTextI18n")
    public View getView(int position, View view, ViewGroup parent) {

        View row = view;
        // A recycled row still holds the previous device's state. For that reason, every icon and
        // marker below gets its visibility set on every path, and each visible marker gets fresh
        // text.
        if (row == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.performance_list_item, null);
        }

        ImageView cyanDrop = (ImageView) row.findViewById(R.id.img_drop_cyan);
        ImageView magentaDrop = (ImageView) row.findViewById(R.id.img_drop_magenta);
        ImageView yellowDrop = (ImageView) row.findViewById(R.id.img_drop_yellow);

        TextView model = (TextView) row.findViewById(R.id.printer_model);
        TextView serial = (TextView) row.findViewById(R.id.printer_serial);

        TextView blackWasteMarker = (TextView) row.findViewById(R.id.txt_waste_black);
        ImageView blackWasteClock = (ImageView)row.findViewById(R.id.clock_waste_black);
        TextView cyanWasteMarker = (TextView) row.findViewById(R.id.txt_waste_cyan);
        ImageView cyanWasteClock = (ImageView)row.findViewById(R.id.clock_waste_cyan);
        TextView magentaWasteMarker = (TextView) row.findViewById(R.id.txt_waste_magenta);
        ImageView magentaWasteClock = (ImageView)row.findViewById(R.id.clock_waste_magenta);
        TextView yellowWasteMarker = (TextView) row.findViewById(R.id.txt_waste_yellow);
        ImageView yellowWasteClock = (ImageView)row.findViewById(R.id.clock_waste_yellow);

        TextView blackDurabilityMarker = (TextView)row.findViewById(R.id.txt_dur_black);
        ImageView blackDurabilityClock = (ImageView)row.findViewById(R.id.clock_dur_black);
        TextView cyanDurabilityMarker = (TextView)row.findViewById(R.id.txt_durability_cyan);
        ImageView cyanDurabilityClock = (ImageView)row.findViewById(R.id.clock_dur_cyan);
        TextView magentaDurabilityMarker = (TextView)row.findViewById(R.id.txt_durability_magenta);
        ImageView magentaDurabilityClock = (ImageView)row.findViewById(R.id.clock_dur_magenta);
        TextView yellowDurabilityMarker = (TextView)row.findViewById(R.id.txt_durability_yellow);
        ImageView yellowDurabilityClock = (ImageView)row.findViewById(R.id.clock_dur_yellow);

        // The device is read by position from the list shared with the superclass.
        ConfigRecord device = items.get(position);

        // Any exception from finding or wiring the pencil icon is ignored, so the rest of the row
        // still binds. A new MoreOptionsClickListener for the current device is attached on every
        // call, replacing the one a recycled row had.
        try {
            ImageView pencil = (ImageView) row.findViewById(R.id.imgpencil);
            pencil.setClickable(true);
            pencil.setOnClickListener(new MoreOptionsClickListener(this, device));
        } catch (Exception ignored) {
        }

        // A non-empty custom name shows as "name (model)", e.g. "Office (X100)". Otherwise the
        // model is shown alone, with no label.
        if (device.getModel() != null)
            if (device.getCustomName() != null && !device.getCustomName().equals("")) {
                String value = device.getCustomName() + " (" + device.getModel() + ")";
                model.setText(value);
            } else {
                model.setText(device.getModel());
            }
        else
            model.setText("");

        // A null model blanked the name field above, even when a custom name is set. Likewise, a
        // null serial empties this field; otherwise it reads the serial_colon label, a space, then
        // the serial.
        if (device.getSerial() != null)
            serial.setText(context.getString(R.string.serial_colon) + " " + device.getSerial());
        else
            serial.setText("");

        // This flag also selects the colour waste and durability branches and the info row height
        // further down.
        if (device.isColor()) {
            cyanDrop.setVisibility(View.VISIBLE);
            magentaDrop.setVisibility(View.VISIBLE);
            yellowDrop.setVisibility(View.VISIBLE);
        } else {
            cyanDrop.setVisibility(View.GONE);
            magentaDrop.setVisibility(View.GONE);
            yellowDrop.setVisibility(View.GONE);
        }

        // A value of -1 hides the percentage and shows the clock. Any other value, including 0, is
        // printed with a percent sign, e.g. 37 becomes "37%". Each colour repeats the same
        // pattern.
        if (device.getBlackWaste() != -1) {
            blackWasteClock.setVisibility(View.GONE);
            blackWasteMarker.setVisibility(View.VISIBLE);
            blackWasteMarker.setText(device.getBlackWaste() + "%");
        } else {
            blackWasteMarker.setVisibility(View.GONE);
            blackWasteClock.setVisibility(View.VISIBLE);
        }
        if (device.isColor()) {
            if (device.getCyanWaste() != -1) {
                cyanWasteClock.setVisibility(View.GONE);
                cyanWasteMarker.setVisibility(View.VISIBLE);
                cyanWasteMarker.setText(device.getCyanWaste() + "%");
            } else {
                cyanWasteMarker.setVisibility(View.GONE);
                cyanWasteClock.setVisibility(View.VISIBLE);
            }
            if (device.getMagentaWaste() != -1) {
                magentaWasteClock.setVisibility(View.GONE);
                magentaWasteMarker.setVisibility(View.VISIBLE);
                magentaWasteMarker.setText(device.getMagentaWaste() + "%");
            } else {
                magentaWasteMarker.setVisibility(View.GONE);
                magentaWasteClock.setVisibility(View.VISIBLE);
            }
            if (device.getYellowWaste() != -1) {
                yellowWasteClock.setVisibility(View.GONE);
                yellowWasteMarker.setVisibility(View.VISIBLE);
                yellowWasteMarker.setText(device.getYellowWaste() + "%");
            } else {
                yellowWasteMarker.setVisibility(View.GONE);
                yellowWasteClock.setVisibility(View.VISIBLE);
            }
        } else {
            // For monochrome devices only the markers are hidden here; their clocks are hidden in
            // the monochrome branch further down, so the two places must change together.
            cyanWasteMarker.setVisibility(View.GONE);
            magentaWasteMarker.setVisibility(View.GONE);
            yellowWasteMarker.setVisibility(View.GONE);
        }

        if (device.getBlackDurability() != -1) {
            blackDurabilityClock.setVisibility(View.GONE);
            blackDurabilityMarker.setVisibility(View.VISIBLE);
            // Durability prints as a bare number with no percent sign, e.g. 1200 becomes "1200".
            // Without the "" + prefix, an int argument would select setText(int), which looks up a
            // string resource id.
            blackDurabilityMarker.setText("" + device.getBlackDurability());
        } else {
            blackDurabilityMarker.setVisibility(View.GONE);
            blackDurabilityClock.setVisibility(View.VISIBLE);
        }

        if (device.isColor()) {
            // Colour rows get a 120 dp info row. At density 2.0 this is 120 × 2.0 + 0.5 = 240.5,
            // cast to 240 px; the added 0.5 rounds to the nearest pixel instead of truncating.
            final float scale = context.getResources().getDisplayMetrics().density;
            int pixels = (int) (120 * scale + 0.5f);
            LinearLayout l = (LinearLayout) row.findViewById(R.id.info_row);
            ViewGroup.LayoutParams params = l.getLayoutParams();
            params.height = pixels;

            if (device.getCyanDurability() != -1) {
                cyanDurabilityClock.setVisibility(View.GONE);
                cyanDurabilityMarker.setVisibility(View.VISIBLE);
                cyanDurabilityMarker.setText("" + device.getCyanDurability());
            } else {
                cyanDurabilityMarker.setVisibility(View.GONE);
                cyanDurabilityClock.setVisibility(View.VISIBLE);
            }
            if (device.getMagentaDurability() != -1) {
                magentaDurabilityClock.setVisibility(View.GONE);
                magentaDurabilityMarker.setVisibility(View.VISIBLE);
                magentaDurabilityMarker.setText("" + device.getMagentaDurability());
            } else {
                magentaDurabilityMarker.setVisibility(View.GONE);
                magentaDurabilityClock.setVisibility(View.VISIBLE);
            }
            if (device.getYellowDurability() != -1) {
                yellowDurabilityClock.setVisibility(View.GONE);
                yellowDurabilityMarker.setVisibility(View.VISIBLE);
                yellowDurabilityMarker.setText("" + device.getYellowDurability());
            } else {
                yellowDurabilityMarker.setVisibility(View.GONE);
                yellowDurabilityClock.setVisibility(View.VISIBLE);
            }
        } else {
            try {
                final float scale = context.getResources().getDisplayMetrics().density;
                // Monochrome rows use 50 dp the same way, e.g. 50 × 1.5 + 0.5 = 75.5, giving 75 px
                // at density 1.5. Any exception in this block, such as a null info_row lookup, is
                // ignored.
                int pixels = (int) (50 * scale + 0.5f);
                LinearLayout l = (LinearLayout) row.findViewById(R.id.info_row);
                ViewGroup.LayoutParams params = l.getLayoutParams();
                params.height = pixels;
            } catch (Exception ignored) {
            }
            // Hides the colour clocks a recycled colour row may have left visible. Together with
            // the markers hidden earlier, this ensures no colour reading remains on screen.
            cyanWasteClock.setVisibility(View.GONE);
            magentaWasteClock.setVisibility(View.GONE);
            yellowWasteClock.setVisibility(View.GONE);

            cyanDurabilityClock.setVisibility(View.GONE);
            magentaDurabilityClock.setVisibility(View.GONE);
            yellowDurabilityClock.setVisibility(View.GONE);

            cyanDurabilityMarker.setVisibility(View.GONE);
            magentaDurabilityMarker.setVisibility(View.GONE);
            yellowDurabilityMarker.setVisibility(View.GONE);
        }

        // The wave animation is loaded anew for every bound row and its duration set to 200 ms.
        // Rows therefore animate again each time getView binds them, such as when scrolling brings
        // them back into view.
        Animation flipAnimation = AnimationUtils.loadAnimation(context, R.anim.wave);
        flipAnimation.setDuration(200L);
        row.startAnimation(flipAnimation);

        return row;
    }

}
