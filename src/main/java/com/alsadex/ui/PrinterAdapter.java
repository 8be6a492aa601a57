/*
 * Fills each row of a printer list from one ConfigRecord. A row shows its IP, model with an
 * optional custom name, serial and SSID, and then ink columns: black always, and cyan, magenta and
 * yellow only for colour records. Each column shows a level drop with its percent, pages left, and
 * days left with a deadline date. Throughout, -1 in a record field means unknown and shows a clock
 * icon instead of the value. Each bind collapses the row's info panel to height 0, attaches fresh
 * listeners to the pencil and more icons, and ends by playing the wave animation.
 */
package com.alsadex.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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

import org.joda.time.DateTime;

import java.util.List;

/**
 * The base ArrayAdapter is given the same list that is kept as printers, so the row count it
 * reports and the records getView reads come from one list.
 */
public class PrinterAdapter extends ArrayAdapter {
  /**
   * Used to inflate rows, look up strings and load the wave animation; ToggleLevelsClickListener
   * also reads this field directly for a colour and a drawable.
   */
  Context context;
  PrintersFragment printerStore;
  /**
   * Indexed by getView to fetch the record for each row position.
   */
  private List<ConfigRecord> printers;

  public PrinterAdapter(
      Context context, List<ConfigRecord> objects, PrintersFragment printerStore) {
    super(context, R.layout.simple_list_item, objects);
    this.context = context;
    this.printers = objects;
    this.printerStore = printerStore;
  }

  @SuppressLint("SetTextI18n")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View row = convertView;
    if (row == null) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      row = inflater.inflate(R.layout.simple_list_item, null);
    }
    TextView txtIp = row.findViewById(R.id.printer_ip);
    TextView txtModel = row.findViewById(R.id.printer_model);
    TextView txtSerial = row.findViewById(R.id.printer_serial);
    TextView txtSSID = row.findViewById(R.id.printer_ssid);
    TextView txtLevel0 = row.findViewById(R.id.txt_level_black);
    TextView txtLevel1 = row.findViewById(R.id.txt_level_cyan);
    TextView txtLevel2 = row.findViewById(R.id.txt_level_magenta);
    TextView txtLevel3 = row.findViewById(R.id.txt_level_yellow);
    ImageView imgDrop0 = row.findViewById(R.id.img_drop_black);
    ImageView imgDrop1 = row.findViewById(R.id.img_drop_cyan);
    ImageView imgDrop2 = row.findViewById(R.id.img_drop_magenta);
    ImageView imgDrop3 = row.findViewById(R.id.img_drop_yellow);
    LinearLayout layout = row.findViewById(R.id.colors_container);
    // The position comes from the list view and indexes the same list the base adapter counts, so
    // it lies between 0 and size minus 1.
    ConfigRecord p = this.printers.get(position);
    ImageView edit = row.findViewById(R.id.imgpencil);
    edit.setClickable(true);
    // A new listener on each bind ties the pencil to this call's record and replaces any listener
    // left from the row's earlier record.
    edit.setOnClickListener(new AltMoreOptionsClickListener(this, p));

    LinearLayout infoRow = row.findViewById(R.id.info_row);
    final ImageView more = row.findViewById(R.id.imgmore);
    LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) infoRow.getLayoutParams();
    // Height 0 is the collapsed state that ToggleLevelsClickListener tests. Every bind, including
    // one on a row that was expanded before it scrolled away, therefore starts collapsed, and the
    // next tap on the more icon expands it.
    p1.height = 0;
    infoRow.setLayoutParams(p1);
    final LinearLayout levelsLayout = row.findViewById(R.id.levels_layout);
    more.setClickable(true);
    // The toggle keeps this row's info row and levels layout together with this record, whose
    // isColor decides how far the panel opens.
    more.setOnClickListener(new ToggleLevelsClickListener(this, infoRow, levelsLayout, p));

    // A null IP, model or serial clears its line, so a recycled row keeps no earlier record's.
    if (p.getIp() != null) {
      txtIp.setText("IP: " + p.getIp());
    } else {
      txtIp.setText("");
    }
    if (p.getModel() != null) {
      // With a non-empty custom name the model line reads "name (model)", for example "A (B)".
      // Otherwise only the model is shown.
      if (p.getCustomName() != null && !p.getCustomName().equals("")) {
        txtModel.setText(p.getCustomName() + " (" + p.getModel() + ")");
      } else {
        txtModel.setText(p.getModel());
      }
    } else {
      txtModel.setText("");
    }
    if (p.getSerial() != null) {
      txtSerial.setText(this.context.getString(R.string.serial_colon) + " " + p.getSerial());
    } else {
      txtSerial.setText("");
    }
    // Any case of "unknown" anywhere in the SSID hides the line. INVISIBLE keeps its space in the
    // layout.
    if (p.getSsid() != null && !p.getSsid().toLowerCase().contains("unknown")) {
      txtSSID.setVisibility(View.VISIBLE);
      txtSSID.setText(this.context.getString(R.string.connected_to_colon) + " " + p.getSsid());
    } else {
      txtSSID.setVisibility(View.INVISIBLE);
    }
    // The black level fills the first level column. Known values show an icon chosen by range together
    // with a percent, for example 40 shows drop_30 and "40%".
    if (p.getBlackLevel() != -1) {
      imgDrop0.setImageResource(this.dropIconForLevel(p.getBlackLevel()));
      // Passing zeros removes any clock drawable that a recycled row kept from an earlier unknown
      // level.
      txtLevel0.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
      txtLevel0.setText(p.getBlackLevel() + "%");
    } else {
      // An unknown level (-1) shows a full drop with no percent and puts the clock icon at the
      // left of the empty text.
      imgDrop0.setImageResource(R.drawable.drop_100);
      txtLevel0.setText("");
      txtLevel0.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock, 0, 0, 0);
    }
    // Only colour records show columns 1 to 3. Here black-only records set them INVISIBLE, and the
    // block further down changes the drops to GONE.
    if (p.isColor()) {
      // The column container is made transparent in both branches, so neither kind of record
      // changes its background.
      layout.setBackgroundColor(Color.TRANSPARENT);
      imgDrop1.setVisibility(View.VISIBLE);
      imgDrop2.setVisibility(View.VISIBLE);
      imgDrop3.setVisibility(View.VISIBLE);
      txtLevel1.setVisibility(View.VISIBLE);
      txtLevel2.setVisibility(View.VISIBLE);
      txtLevel3.setVisibility(View.VISIBLE);
      // Each colour channel follows the black rules: a known value picks a drop by range and shows
      // its percent, and -1 shows a full drop with a clock.
      if (p.getCyanLevel() != -1) {
        imgDrop1.setImageResource(this.dropIconForLevel(p.getCyanLevel()));
        txtLevel1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtLevel1.setText(p.getCyanLevel() + "%");
      } else {
        txtLevel1.setText("");
        imgDrop1.setImageResource(R.drawable.drop_100);
        txtLevel1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock, 0, 0, 0);
      }
      if (p.getMagentaLevel() != -1) {
        imgDrop2.setImageResource(this.dropIconForLevel(p.getMagentaLevel()));
        txtLevel2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtLevel2.setText(p.getMagentaLevel() + "%");
      } else {
        txtLevel2.setText("");
        imgDrop2.setImageResource(R.drawable.drop_100);
        txtLevel2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock, 0, 0, 0);
      }
      if (p.getYellowLevel() != -1) {
        imgDrop3.setImageResource(this.dropIconForLevel(p.getYellowLevel()));
        txtLevel3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        txtLevel3.setText(p.getYellowLevel() + "%");
      } else {
        txtLevel3.setText("");
        imgDrop3.setImageResource(R.drawable.drop_100);
        txtLevel3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.clock, 0, 0, 0);
      }
    } else {
      layout.setBackgroundColor(Color.TRANSPARENT);
      imgDrop1.setVisibility(View.INVISIBLE);
      imgDrop2.setVisibility(View.INVISIBLE);
      imgDrop3.setVisibility(View.INVISIBLE);
      txtLevel1.setVisibility(View.INVISIBLE);
      txtLevel2.setVisibility(View.INVISIBLE);
      txtLevel3.setVisibility(View.INVISIBLE);
    }

    // Days and pages
    final TextView daysText0 = row.findViewById(R.id.txt_days_black);
    final ImageView clockDays0 = row.findViewById(R.id.clock_days_black);
    final TextView daysText1 = row.findViewById(R.id.txt_days_cyan);
    final ImageView clockDays1 = row.findViewById(R.id.clock_days_cyan);
    final TextView daysText2 = row.findViewById(R.id.txt_days_magenta);
    final ImageView clockDays2 = row.findViewById(R.id.clock_days_magenta);
    final TextView daysText3 = row.findViewById(R.id.txt_days_yellow);
    final ImageView clockDays3 = row.findViewById(R.id.clock_days_yellow);
    final TextView pageCountText0 = row.findViewById(R.id.txt_pages_black);
    final ImageView clockPageCount0 = row.findViewById(R.id.clock_pages_black);
    final TextView pageCountText1 = row.findViewById(R.id.txt_pages_cyan);
    final ImageView clockPageCount1 = row.findViewById(R.id.clock_pages_cyan);
    final TextView pageCountText2 = row.findViewById(R.id.txt_pages_magenta);
    final ImageView clockPageCount2 = row.findViewById(R.id.clock_pages_magenta);
    final TextView pageCountText3 = row.findViewById(R.id.txt_pages_yellow);
    final ImageView clockPageCount3 = row.findViewById(R.id.clock_pages_yellow);

    // Ink deadline
    final TextView inkDeadlineText0 = row.findViewById(R.id.txt_deadline_black);
    final ImageView clockDeadline0 = row.findViewById(R.id.clock_dealine_black);
    final TextView inkDeadlineText1 = row.findViewById(R.id.txt_deadline_cyan);
    final ImageView clockDeadline1 = row.findViewById(R.id.clock_dealine_cyan);
    final TextView inkDeadlineText2 = row.findViewById(R.id.txt_deadline_magenta);
    final ImageView clockDeadline2 = row.findViewById(R.id.clock_dealine_magenta);
    final TextView inkDeadlineText3 = row.findViewById(R.id.txt_deadline_yellow);
    final ImageView clockDeadline3 = row.findViewById(R.id.clock_dealine_yellow);
    // For black-only records this overrides the INVISIBLE set above, so the drops take no space. For
    // colour records it repeats VISIBLE.
    if (p.isColor()) {
      imgDrop1.setVisibility(View.VISIBLE);
      imgDrop2.setVisibility(View.VISIBLE);
      imgDrop3.setVisibility(View.VISIBLE);
    } else {
      imgDrop1.setVisibility(View.GONE);
      imgDrop2.setVisibility(View.GONE);
      imgDrop3.setVisibility(View.GONE);
    }
    // Black's pages left fill the first count column. A known value replaces the clock, and 0 shows as "0".
    if (p.getBlackRemainPages() != -1) {
      clockPageCount0.setVisibility(View.GONE);
      pageCountText0.setVisibility(View.VISIBLE);
      // Appending "" turns the int count into text, so 250 shows as "250".
      pageCountText0.setText(p.getBlackRemainPages() + "");
    } else {
      clockPageCount0.setVisibility(View.VISIBLE);
      pageCountText0.setVisibility(View.GONE);
      pageCountText0.setText("");
    }
    // For black-only records both the number and the clock in columns 1 to 3 are hidden.
    if (p.isColor()) {
      // Each channel swaps between its number and its clock exactly as black does, so only one of
      // the two is visible at a time.
      if (p.getCyanRemainPages() != -1) {
        clockPageCount1.setVisibility(View.GONE);
        pageCountText1.setVisibility(View.VISIBLE);
        pageCountText1.setText(p.getCyanRemainPages() + "");
      } else {
        clockPageCount1.setVisibility(View.VISIBLE);
        pageCountText1.setVisibility(View.GONE);
        pageCountText1.setText("");
      }
      if (p.getMagentaRemainPages() != -1) {
        clockPageCount2.setVisibility(View.GONE);
        pageCountText2.setVisibility(View.VISIBLE);
        pageCountText2.setText(p.getMagentaRemainPages() + "");
      } else {
        clockPageCount2.setVisibility(View.VISIBLE);
        pageCountText2.setVisibility(View.GONE);
        pageCountText2.setText("");
      }
      if (p.getYellowRemainPages() != -1) {
        clockPageCount3.setVisibility(View.GONE);
        pageCountText3.setVisibility(View.VISIBLE);
        pageCountText3.setText(p.getYellowRemainPages() + "");
      } else {
        clockPageCount3.setVisibility(View.VISIBLE);
        pageCountText3.setVisibility(View.GONE);
        pageCountText3.setText("");
      }
    } else {
      pageCountText1.setVisibility(View.GONE);
      pageCountText2.setVisibility(View.GONE);
      pageCountText3.setVisibility(View.GONE);
      clockPageCount1.setVisibility(View.GONE);
      clockPageCount2.setVisibility(View.GONE);
      clockPageCount3.setVisibility(View.GONE);
    }
    // Days
    if (p.getBlackRemainDays() != -1) {
      clockDays0.setVisibility(View.GONE);
      clockDeadline0.setVisibility(View.GONE);
      daysText0.setVisibility(View.VISIBLE);
      daysText0.setText(p.getBlackRemainDays() + "");
      inkDeadlineText0.setVisibility(View.VISIBLE);
      if (p.getBlackRemainDays() != 0) {
        // DateTime.now reads the device clock and default time zone on every bind, so the same
        // record shows a later deadline when viewed on a later day.
        inkDeadlineText0.setText(
            DateTime.now().plusDays(p.getBlackRemainDays()).toString("dd/MM/yyyy"));
      } else {
        inkDeadlineText0.setText("-");
      }
    } else {
      // The hidden texts keep whatever they last showed; they become visible again only through
      // the branch above, which overwrites them first.
      daysText0.setVisibility(View.GONE);
      inkDeadlineText0.setVisibility(View.GONE);
      clockDays0.setVisibility(View.VISIBLE);
      clockDeadline0.setVisibility(View.VISIBLE);
    }
    // Cyan, magenta and yellow days fill columns 1 to 3 with the same rules as column 0, but only
    // for colour records.
    if (p.isColor()) {
      if (p.getCyanRemainDays() != -1) {
        clockDays1.setVisibility(View.GONE);
        clockDeadline1.setVisibility(View.GONE);
        daysText1.setVisibility(View.VISIBLE);
        daysText1.setText(p.getCyanRemainDays() + "");
        inkDeadlineText1.setVisibility(View.VISIBLE);
        if (p.getCyanRemainDays() != 0) {
          inkDeadlineText1.setText(
              DateTime.now().plusDays(p.getCyanRemainDays()).toString("dd/MM/yyyy"));
        } else {
          inkDeadlineText1.setText("-");
        }
      } else {
        daysText1.setVisibility(View.GONE);
        inkDeadlineText1.setVisibility(View.GONE);
        clockDays1.setVisibility(View.VISIBLE);
        clockDeadline1.setVisibility(View.VISIBLE);
      }
      if (p.getMagentaRemainDays() != -1) {
        clockDays2.setVisibility(View.GONE);
        clockDeadline2.setVisibility(View.GONE);
        daysText2.setVisibility(View.VISIBLE);
        daysText2.setText(p.getMagentaRemainDays() + "");
        inkDeadlineText2.setVisibility(View.VISIBLE);
        if (p.getMagentaRemainDays() != 0) {
          inkDeadlineText2.setText(
              DateTime.now().plusDays(p.getMagentaRemainDays()).toString("dd/MM/yyyy"));
        } else {
          inkDeadlineText2.setText("-");
        }
      } else {
        daysText2.setVisibility(View.GONE);
        inkDeadlineText2.setVisibility(View.GONE);
        clockDays2.setVisibility(View.VISIBLE);
        clockDeadline2.setVisibility(View.VISIBLE);
      }
      if (p.getYellowRemainDays() != -1) {
        clockDays3.setVisibility(View.GONE);
        clockDeadline3.setVisibility(View.GONE);
        daysText3.setVisibility(View.VISIBLE);
        daysText3.setText(p.getYellowRemainDays() + "");
        inkDeadlineText3.setVisibility(View.VISIBLE);
        if (p.getYellowRemainDays() != 0) {
          inkDeadlineText3.setText(
              DateTime.now().plusDays(p.getYellowRemainDays()).toString("dd/MM/yyyy"));
        } else {
          inkDeadlineText3.setText("-");
        }
      } else {
        daysText3.setVisibility(View.GONE);
        inkDeadlineText3.setVisibility(View.GONE);
        clockDays3.setVisibility(View.VISIBLE);
        clockDeadline3.setVisibility(View.VISIBLE);
      }
    } else {
      daysText1.setVisibility(View.GONE);
      daysText2.setVisibility(View.GONE);
      daysText3.setVisibility(View.GONE);
      inkDeadlineText1.setVisibility(View.GONE);
      inkDeadlineText2.setVisibility(View.GONE);
      inkDeadlineText3.setVisibility(View.GONE);
      clockDays1.setVisibility(View.GONE);
      clockDays2.setVisibility(View.GONE);
      clockDays3.setVisibility(View.GONE);
      clockDeadline1.setVisibility(View.GONE);
      clockDeadline2.setVisibility(View.GONE);
      clockDeadline3.setVisibility(View.GONE);
    }
    // The wave animation is loaded and started on every call, including when the list recycles a
    // row during scrolling; setDuration makes it last 200 ms whatever the resource sets.
    Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.wave);
    animation.setDuration(200);
    row.startAnimation(animation);
    return row;
  }

  /**
   * Maps a percent to one of four drop images by strict lower bounds: above 75 gives drop_100, 51
   * to 75 gives drop_60, 16 to 50 gives drop_30, and 15 or below gives drop_0. For example, 76
   * gives drop_100 while 75 gives drop_60. Every caller checks for -1 first, so -1 never arrives
   * here.
   */
  private int dropIconForLevel(int level) {
    if (level > 75) {
      return R.drawable.drop_100;
    }
    if (level > 50) {
      return R.drawable.drop_60;
    }
    if (level > 15) {
      return R.drawable.drop_30;
    }
    return R.drawable.drop_0;
  }
}
