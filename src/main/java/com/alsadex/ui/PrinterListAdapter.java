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
		if (printer.getModel() != null) {
			// A non-empty custom name comes first, with the model in brackets: name "Desk" and
			// model "M1" give "Desk (M1)". A null or empty name shows the model alone.
			if (printer.getCustomName() != null && !printer.getCustomName().equals("")) {
				deviceModel.setText(printer.getCustomName() + " (" + printer.getModel() + ")");
			} else {
				deviceModel.setText(printer.getModel());
			}
		} else {
			deviceModel.setText("");
		}
		if (printer.getSerial() != null) {
			// Shown as the serial_colon string, one space, then the serial.
			deviceSerial.setText(context.getString(R.string.serial_colon) + " " + printer.getSerial());
		} else {
			deviceSerial.setText("");
		}
		// The three drop icons appear only for colour records.
		if(printer.isColor()) {
			imgDropB.setVisibility(View.VISIBLE);
			imgDropC.setVisibility(View.VISIBLE);
			imgDropM.setVisibility(View.VISIBLE);
		} else {
			imgDropB.setVisibility(View.GONE);
			imgDropC.setVisibility(View.GONE);
			imgDropM.setVisibility(View.GONE);
		}
	//1ERE COLONNE
		//bouton/txt pages noir
		//icone clock pour pages noir
		// Black pages - ligne 1
		if (printer.getBlackRemainPages() != -1) {
			// -1 means no value, and the clock icon then stands in for the number. The black
			// pages column shows for colour and black-only records alike.
			blackPagesClockIcon.setVisibility(View.GONE);
			blackPagesTxt.setVisibility(View.VISIBLE);
			blackPagesTxt.setText(printer.getBlackRemainPages() + "");
		} else {
			blackPagesClockIcon.setVisibility(View.VISIBLE);
			blackPagesTxt.setVisibility(View.GONE);
			blackPagesTxt.setText("");
		}

		// Cyan, magenta and yellow pages appear only for colour records, each following the same
		// -1 rule.
		if(printer.isColor()) {
			//2EME COLONNE
			// Cyan pages - ligne 1
			if (printer.getCyanRemainPages() != -1) {
				cyanPagesClockIcon.setVisibility(View.GONE);
				cyanPagesTxt.setVisibility(View.VISIBLE);
				cyanPagesTxt.setText(printer.getCyanRemainPages() + "");
			} else {
				cyanPagesClockIcon.setVisibility(View.VISIBLE);
				cyanPagesTxt.setVisibility(View.GONE);
				cyanPagesTxt.setText("");
			}
			// Magenta pages - ligne 2
			if (printer.getMagentaRemainPages() != -1) {
				magentaPagesClockIcon.setVisibility(View.GONE);
				magentaPagesTxt.setVisibility(View.VISIBLE);
				magentaPagesTxt.setText(printer.getMagentaRemainPages() + "");
			} else {
				magentaPagesClockIcon.setVisibility(View.VISIBLE);
				magentaPagesTxt.setVisibility(View.GONE);
				magentaPagesTxt.setText("");
			}
			// Yellow pages - ligne 3
			if (printer.getYellowRemainPages() != -1) {
				yellowPagesClockIcon.setVisibility(View.GONE);
				yellowPagesTxt.setVisibility(View.VISIBLE);
				yellowPagesTxt.setText(printer.getYellowRemainPages() + "");
			} else {
				yellowPagesClockIcon.setVisibility(View.VISIBLE);
				yellowPagesTxt.setVisibility(View.GONE);
				yellowPagesTxt.setText("");
			}
		} else {
			LinearLayout infoRow = (LinearLayout) rowView.findViewById(R.id.info_row);
			ViewGroup.LayoutParams parameter = infoRow.getLayoutParams();
			// Black-only rows get 150 raw pixels here; colour rows get a density-scaled 120 dp
			// further down.
			parameter.height = 150;
			//2EME COLONNE
			// Cyan pages - ligne 1
			cyanPagesTxt.setVisibility(View.GONE);
			// Magenta pages - ligne 2
			magentaPagesTxt.setVisibility(View.GONE);
			// Yellow pages - ligne 3
			yellowPagesTxt.setVisibility(View.GONE);
			cyanPagesClockIcon.setVisibility(View.GONE);
			magentaPagesClockIcon.setVisibility(View.GONE);
			yellowPagesClockIcon.setVisibility(View.GONE);
		}
			// Frequence
		if(printer.getBlackRemainDays() != -1){
			// horloge
			blackClockIcon.setVisibility(View.GONE);
			// The black days row shows for every record. A value N shows N and the date N days
			// after today as dd/MM/yyyy. A value of 0 shows "-" instead of a date, and -1 shows
			// the two icons instead.
			blackLocIcon.setVisibility(View.GONE);
			// devient la valeur
			blackDaysTxt.setVisibility(View.VISIBLE);
			blackDaysTxt.setText(printer.getBlackRemainDays() + "");
			// Ajouter le text date correspondante
			blackDeadlineTxt.setVisibility(View.VISIBLE);
			if(printer.getBlackRemainDays() != 0){
				// The date is worked out from the current day on each bind, so it moves forward
				// when the row is rebound on a later day.
				blackDeadlineTxt.setText(DateTime.now().plusDays(printer.getBlackRemainDays()).toString("dd/MM/yyyy"));
			}else{
				blackDeadlineTxt.setText("-");
			}
		} else {
			blackDaysTxt.setVisibility(View.GONE);
			blackDeadlineTxt.setVisibility(View.GONE);
			blackClockIcon.setVisibility(View.VISIBLE);
			blackLocIcon.setVisibility(View.VISIBLE);
		}
				// COLOR - Frequence
		if(printer.isColor()) {
				// hauteur de la ligne : 120 dp convertis en pixels
				final float scale = context.getResources().getDisplayMetrics().density;
				// Converts dp to pixels, rounding half up: density 2.0 gives 240.5, stored as 240;
				// density 2.625 gives 315.5, stored as 315.
				int pointsAsPixels = (int) (120 * scale + 0.5f);
			// Taille des lignes liée à l'agrandissement Layout
				LinearLayout infoRow = (LinearLayout)rowView.findViewById(R.id.info_row);
				ViewGroup.LayoutParams parameter = infoRow.getLayoutParams();
				// Colour rows are taller to fit the cyan, magenta and yellow lines. A recycled row may
				// still carry the 150 px height from a black-only bind, and this resets it.
				parameter.height = pointsAsPixels;


				//COL 2
				if(printer.getCyanRemainDays() != -1) {
					// Cyan, magenta and yellow days follow the same N / 0 / -1 display rule as
					// black.
					cyanClockIcon.setVisibility(View.GONE);
					cyanLocIcon.setVisibility(View.GONE);
					// Affiche le nb de jours
					cyanDaysTxt.setVisibility(View.VISIBLE);
					cyanDaysTxt.setText(printer.getCyanRemainDays() + "");
					// Affiche date correspondante
					cyanDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getCyanRemainDays() != 0){
						cyanDeadlineTxt.setText(DateTime.now().plusDays(printer.getCyanRemainDays()).toString("dd/MM/yyyy"));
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
				if(printer.getMagentaRemainDays() != -1){
					magentaClockIcon.setVisibility(View.GONE);
					magentaLocIcon.setVisibility(View.GONE);
					// devient la valeur
					magentaDaysTxt.setVisibility(View.VISIBLE);
					magentaDaysTxt.setText(printer.getMagentaRemainDays() + "");
					// Ajouter le text date correspondante
					magentaDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getMagentaRemainDays() != 0){
						magentaDeadlineTxt.setText(DateTime.now().plusDays(printer.getMagentaRemainDays()).toString("dd/MM/yyyy"));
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
				if(printer.getYellowRemainDays() != -1){
					yellowClockIcon.setVisibility(View.GONE);
					yellowLocIcon.setVisibility(View.GONE);
					// devient la valeur
					yellowDaysTxt.setVisibility(View.VISIBLE);
					yellowDaysTxt.setText(printer.getYellowRemainDays() + "");
					// Ajouter le text date correspondante
					yellowDeadlineTxt.setVisibility(View.VISIBLE);
					if(printer.getYellowRemainDays() != 0){
						yellowDeadlineTxt.setText(DateTime.now().plusDays(printer.getYellowRemainDays()).toString("dd/MM/yyyy"));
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
			// Black-only records hide every cyan, magenta and yellow view, icons included, so no clock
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
