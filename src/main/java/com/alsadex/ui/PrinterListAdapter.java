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

import org.joda.time.DateTime;

import java.util.List;

/**
 * Binds one ConfigRecord per row. Rows are recycled, so each field's visibility is set in both
 * branches of its test, and no state from an earlier record is left behind.
 */
public class PrinterListAdapter extends ArrayAdapter {

	Context context;
	private List<ConfigRecord> printers;
	PrintersFragment host;
	
	public PrinterListAdapter(Context context, List<ConfigRecord> values, PrintersFragment p) {
		super(context, R.layout.smart_list_item, values);
		this.context = context;
		printers = values;
		host = p;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View cv, ViewGroup p) {

		View rowView = cv;
		if(rowView == null)
			rowView = LayoutInflater.from(context).inflate(R.layout.smart_list_item, null);

		//ConfigRecord recuperation photos goutes CMY
		ImageView imgDropB = (ImageView)rowView.findViewById(R.id.img_drop_cyan);
		ImageView imgDropC = (ImageView)rowView.findViewById(R.id.img_drop_magenta);
		ImageView imgDropM = (ImageView)rowView.findViewById(R.id.img_drop_yellow);
		//ConfigRecord recuperation du modele d'imprimante, est remmplacé par le nickname si renseigné.
		TextView deviceModel = (TextView)rowView.findViewById(R.id.printer_model);
		TextView deviceSerial = (TextView)rowView.findViewById(R.id.printer_serial);

		//ConfigRecord recuperation ligne BLACK jours avant deadline, valeur, et horloge
		TextView blackDaysTxt = (TextView)rowView.findViewById(R.id.txt_days_black);
		ImageView blackClockIcon = (ImageView)rowView.findViewById(R.id.clock_days_black);
		//ConfigRecord recuperation ligne CYAN jours avant deadline, valeur, et horloge
		TextView cyanDaysTxt = (TextView)rowView.findViewById(R.id.txt_days_cyan);
		ImageView cyanClockIcon = (ImageView)rowView.findViewById(R.id.clock_days_cyan);
		//ConfigRecord recuperation ligne MAGENTA jours avant deadline, valeur, et horloge
		TextView magentaDaysTxt = (TextView)rowView.findViewById(R.id.txt_days_magenta);
		ImageView magentaClockIcon = (ImageView)rowView.findViewById(R.id.clock_days_magenta);
		//ConfigRecord recuperation ligne YELLOW jours avant deadline, valeur, et horloge
		TextView yellowDaysTxt = (TextView)rowView.findViewById(R.id.txt_days_yellow);
		ImageView yellowClockIcon = (ImageView)rowView.findViewById(R.id.clock_days_yellow);

		//ConfigRecord recuperation ligne BLACK jours avant plus basse valeur possible, valeur et icone horloge
		TextView blackPagesTxt = (TextView)rowView.findViewById(R.id.txt_pages_black);
		ImageView blackPagesClockIcon = (ImageView)rowView.findViewById(R.id.clock_pages_black);
		//ConfigRecord recuperation ligne CYAN jours avant basse valeur, valeur et icone horloge
		TextView cyanPagesTxt = (TextView)rowView.findViewById(R.id.txt_pages_cyan);
		ImageView cyanPagesClockIcon = (ImageView)rowView.findViewById(R.id.clock_pages_cyan);
		//ConfigRecord recuperation ligne MAGENTA jours avant plus basse valeur possible, valeur et icone horloge
		TextView magentaPagesTxt = (TextView)rowView.findViewById(R.id.txt_pages_magenta);
		ImageView magentaPagesClockIcon = (ImageView)rowView.findViewById(R.id.clock_pages_magenta);
		//ConfigRecord recuperation ligne YELLOW jours avant plus basse valeur possible, valeur et icone horloge
		TextView yellowPagesTxt = (TextView)rowView.findViewById(R.id.txt_pages_yellow);
		ImageView yellowPagesClockIcon = (ImageView)rowView.findViewById(R.id.clock_pages_yellow);

		//ConfigRecord recuperation ligne BLACK jours avant date, valeur et icone horloge
		TextView blackDeadlineTxt = (TextView)rowView.findViewById(R.id.txt_deadline_black);
		ImageView blackLocIcon = (ImageView)rowView.findViewById(R.id.clock_dealine_black);
		//ConfigRecord recuperation ligne CYAN jours avant date, valeur et icone horloge
		TextView cyanDeadlineTxt = (TextView)rowView.findViewById(R.id.txt_deadline_cyan);
		ImageView cyanLocIcon = (ImageView)rowView.findViewById(R.id.clock_dealine_cyan);
		//ConfigRecord recuperation ligne MAGENTA jours avant date, valeur et icone horloge
		TextView magentaDeadlineTxt = (TextView)rowView.findViewById(R.id.txt_deadline_magenta);
		ImageView magentaLocIcon = (ImageView)rowView.findViewById(R.id.clock_dealine_magenta);
		//ConfigRecord recuperation ligne YELLOW jours avant date, valeur et icone horloge
		TextView yellowDeadlineTxt = (TextView)rowView.findViewById(R.id.txt_deadline_yellow);
		ImageView yellowLocIcon = (ImageView)rowView.findViewById(R.id.clock_dealine_yellow);
		// printers is the same list given to super, so position indexes it directly.
		ConfigRecord printer = printers.get(position);
		LinearLayout contactLine1 = (LinearLayout)rowView.findViewById(R.id.info_row);
		ImageView moreOptions = (ImageView)rowView.findViewById(R.id.imgpencil);
		moreOptions.setClickable(true);
		// A fresh listener on every bind replaces the one left on a recycled row, so the pencil
		// always acts on this position's record.
		moreOptions.setOnClickListener(new MoreOptionsButtonListener(this, printer));
		if (printer.getTitle() != null) {
			// A non-empty summary comes first, with the title in brackets: summary "Desk" and
			// title "M1" give "Desk (M1)". A null or empty summary shows the title alone.
			if (printer.getSummary() != null && !printer.getSummary().equals("")) {
				deviceModel.setText(printer.getSummary() + " (" + printer.getTitle() + ")");
			} else {
				deviceModel.setText(printer.getTitle());
			}
		} else {
			deviceModel.setText("");
		}
		if (printer.getName() != null) {
			// Shown as the serial_colon string, one space, then the name.
			deviceSerial.setText(context.getString(R.string.serial_colon) + " " + printer.getName());
		} else {
			deviceSerial.setText("");
		}
		// The three drop icons appear only for enabled records.
		if(printer.getEnabled()) {
			imgDropB.setVisibility(View.VISIBLE);
			imgDropC.setVisibility(View.VISIBLE);
			imgDropM.setVisibility(View.VISIBLE);
		} else {
			imgDropB.setVisibility(View.GONE);
			imgDropC.setVisibility(View.GONE);
			imgDropM.setVisibility(View.GONE);
		}
	//1ERE COLONNE
		//bouton/txt angle
		//icone clock pour angle
		// Angle - ligne 1
		if (printer.getAngle() != -1) {
			// -1 means no value, and the clock icon then stands in for the number. The angle
			// column shows for enabled and disabled records alike.
			blackPagesClockIcon.setVisibility(View.GONE);
			blackPagesTxt.setVisibility(View.VISIBLE);
			blackPagesTxt.setText(printer.getAngle() + "");
		} else {
			blackPagesClockIcon.setVisibility(View.VISIBLE);
			blackPagesTxt.setVisibility(View.GONE);
			blackPagesTxt.setText("");
		}

		// Volume, brightness and contrast appear only for enabled records, each following the same
		// -1 rule.
		if(printer.getEnabled()) {
			//2EME COLONNE
			// Volume - ligne 1
			if (printer.getVolume() != -1) {
				cyanPagesClockIcon.setVisibility(View.GONE);
				cyanPagesTxt.setVisibility(View.VISIBLE);
				cyanPagesTxt.setText(printer.getVolume() + "");
			} else {
				cyanPagesClockIcon.setVisibility(View.VISIBLE);
				cyanPagesTxt.setVisibility(View.GONE);
				cyanPagesTxt.setText("");
			}
			// Brightness - ligne 2
			if (printer.getBrightness() != -1) {
				magentaPagesClockIcon.setVisibility(View.GONE);
				magentaPagesTxt.setVisibility(View.VISIBLE);
				magentaPagesTxt.setText(printer.getBrightness() + "");
			} else {
				magentaPagesClockIcon.setVisibility(View.VISIBLE);
				magentaPagesTxt.setVisibility(View.GONE);
				magentaPagesTxt.setText("");
			}
			// Contrast - ligne 3
			if (printer.getContrast() != -1) {
				yellowPagesClockIcon.setVisibility(View.GONE);
				yellowPagesTxt.setVisibility(View.VISIBLE);
				yellowPagesTxt.setText(printer.getContrast() + "");
			} else {
				yellowPagesClockIcon.setVisibility(View.VISIBLE);
				yellowPagesTxt.setVisibility(View.GONE);
				yellowPagesTxt.setText("");
			}
		} else {
			LinearLayout infoRow = (LinearLayout) rowView.findViewById(R.id.info_row);
			ViewGroup.LayoutParams parameter = infoRow.getLayoutParams();
			// Disabled rows get 150 raw pixels here; enabled rows get a density-scaled 120 dp
			// further down.
			parameter.height = 150;
			//2EME COLONNE
			// Volume - ligne 1
			cyanPagesTxt.setVisibility(View.GONE);
			// Brightness - ligne 2
			magentaPagesTxt.setVisibility(View.GONE);
			// Contrast - ligne 3
			yellowPagesTxt.setVisibility(View.GONE);
			cyanPagesClockIcon.setVisibility(View.GONE);
			magentaPagesClockIcon.setVisibility(View.GONE);
			yellowPagesClockIcon.setVisibility(View.GONE);
		}
			// Frequence
		if(printer.getMinValue() != -1){
			// horloge
			blackClockIcon.setVisibility(View.GONE);
			// The min value row shows for every record. A value N shows N and the date N days
			// after today as dd/MM/yyyy. A value of 0 shows "-" instead of a date, and -1 shows
			// the two icons instead.
			blackLocIcon.setVisibility(View.GONE);
			// devient la valeur
			blackDaysTxt.setVisibility(View.VISIBLE);
			blackDaysTxt.setText(printer.getMinValue() + "");
			// Ajouter le text date correspondante
			blackDeadlineTxt.setVisibility(View.VISIBLE);
			if(printer.getMinValue() != 0){
				// The date is worked out from the current day on each bind, so it moves forward
				// when the row is rebound on a later day.
				String RefDateminfrm = DateTime.now().plusDays(printer.getMinValue()).toString("dd/MM/yyyy");
				blackDeadlineTxt.setText(RefDateminfrm);
			}else{
				blackDeadlineTxt.setText("-");
			}
		} else {
			blackDaysTxt.setVisibility(View.GONE);
			blackDeadlineTxt.setVisibility(View.GONE);
			blackClockIcon.setVisibility(View.VISIBLE);
			blackLocIcon.setVisibility(View.VISIBLE);
		}
				// ENABLED - Frequence
		if(printer.getEnabled()) {
				// hauteur de la ligne : 120 dp convertis en pixels
				final float scale = context.getResources().getDisplayMetrics().density;
				// Converts dp to pixels, rounding half up: density 2.0 gives 240.5, stored as 240;
				// density 2.625 gives 315.5, stored as 315.
				int pointsAsPixels = (int) (120 * scale + 0.5f);
			// Taille des lignes liée à l'agrandissement Layout
				LinearLayout infoRow = (LinearLayout)rowView.findViewById(R.id.info_row);
				ViewGroup.LayoutParams parameter = infoRow.getLayoutParams();
				// Enabled rows are taller to fit the max, step and speed lines. A recycled row may
				// still carry the 150 px height from a disabled bind, and this resets it.
				parameter.height = pointsAsPixels;


				//COL 2
				if(printer.getMaxValue() != -1) {
					// Max, step and speed follow the same N / 0 / -1 display rule as the min
					// value.
					cyanClockIcon.setVisibility(View.GONE);
					cyanLocIcon.setVisibility(View.GONE);
					// Affiche le nb de jours
					cyanDaysTxt.setVisibility(View.VISIBLE);
					cyanDaysTxt.setText(printer.getMaxValue() + "");
					// Affiche date correspondante
					cyanDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getMaxValue() != 0){
						String RefDatemaxfrm = DateTime.now().plusDays(printer.getMaxValue()).toString("dd/MM/yyyy");
						cyanDeadlineTxt.setText(RefDatemaxfrm);
					}else{
						cyanDeadlineTxt.setText("-");
					}
				} else {
					cyanDaysTxt.setVisibility(View.GONE);
					cyanDeadlineTxt.setVisibility(View.GONE);
					cyanClockIcon.setVisibility(View.VISIBLE);
					cyanLocIcon.setVisibility(View.VISIBLE);
				}

				//COL3
				if(printer.getStepValue() != -1){
					magentaClockIcon.setVisibility(View.GONE);
					magentaLocIcon.setVisibility(View.GONE);
					// devient la valeur
					magentaDaysTxt.setVisibility(View.VISIBLE);
					magentaDaysTxt.setText(printer.getStepValue() + "");
					// Ajouter le text date correspondante
					magentaDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getStepValue() != 0){
						String RefDateStepfrm = DateTime.now().plusDays(printer.getStepValue()).toString("dd/MM/yyyy");
						magentaDeadlineTxt.setText(RefDateStepfrm);
					}else{
						magentaDeadlineTxt.setText("-");
					}
				}
				else {
					magentaDaysTxt.setVisibility(View.GONE);
					magentaDeadlineTxt.setVisibility(View.GONE);
					magentaClockIcon.setVisibility(View.VISIBLE);
					magentaLocIcon.setVisibility(View.VISIBLE);
				}

				//COL 4
				if(printer.getSpeed() != -1){
					yellowClockIcon.setVisibility(View.GONE);
					yellowLocIcon.setVisibility(View.GONE);
					// devient la valeur
					yellowDaysTxt.setVisibility(View.VISIBLE);
					yellowDaysTxt.setText(printer.getSpeed() + "");
					// Ajouter le text date correspondante
					yellowDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getSpeed() != 0){
						String RefDateSpeedfrm = DateTime.now().plusDays(printer.getSpeed()).toString("dd/MM/yyyy");
						yellowDeadlineTxt.setText(RefDateSpeedfrm);
				}else{
					yellowDeadlineTxt.setText("-");
				}
			}
			else {
				yellowDaysTxt.setVisibility(View.GONE);
				yellowDeadlineTxt.setVisibility(View.GONE);
				yellowClockIcon.setVisibility(View.VISIBLE);
				yellowLocIcon.setVisibility(View.VISIBLE);
				}

		}
		else {
				// Horloges masquées pour ces colonnes si false
			cyanClockIcon.setVisibility(View.GONE);
			// Disabled records hide every max, step and speed view, icons included, so no clock
			// shows in those columns.
			magentaClockIcon.setVisibility(View.GONE);
			yellowClockIcon.setVisibility(View.GONE);

			cyanLocIcon.setVisibility(View.GONE);
			magentaLocIcon.setVisibility(View.GONE);
			yellowLocIcon.setVisibility(View.GONE);

				// Pas de date et de jours à afiicher pour ces champs si false
			cyanDaysTxt.setVisibility(View.GONE);
			magentaDaysTxt.setVisibility(View.GONE);
			yellowDaysTxt.setVisibility(View.GONE);

			cyanDeadlineTxt.setVisibility(View.GONE);
			magentaDeadlineTxt.setVisibility(View.GONE);
			yellowDeadlineTxt.setVisibility(View.GONE);
		}
		// Runs on every bind, including rows recycled while scrolling; setDuration replaces the
		// wave resource's duration with 200 ms.
		final Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.wave);
		fadeInAnimation.setDuration(200);
		rowView.startAnimation(fadeInAnimation);
		return rowView;
	}
		
}
