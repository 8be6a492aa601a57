/*
 * Builds one block of ink-level text and pushes it to every placed instance of the home-screen
 * widget. onUpdate reads the loaded, non-ignored printers sorted by custom name, writes one line
 * per printer, and sets the same text in a RemoteViews for each widget id.
 */
package com.alsadex.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.alsadex.carte.R;
import com.alsadex.printer.ConfigRecord;
import com.alsadex.printer.PrinterAdapter;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * Home-screen widget: ink levels of the stored (loaded, not ignored) printers. SupervisorService
 * refreshes it at the end of each scan.
 */
public class PocketWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Sorted ascending by the custom-name column even when the shown name falls back to the
        // model, so printers without a custom name sort together rather than by model.
        List<ConfigRecord> printers = SQLite.select()
                .from(ConfigRecord.class)
                .where(PrinterAdapter.loaded.eq(true))
                .and(PrinterAdapter.ignored.eq(false))
                .orderBy(PrinterAdapter.customName, true)
                .queryList();

        StringBuilder sb = new StringBuilder();
        for (ConfigRecord p : printers) {
            String name = p.getCustomName() != null && !p.getCustomName().equals("") ? p.getCustomName() : p.getModel();
            // A line reads like "Name: K 80%"; colour printers add " C 60% M 55% Y 70%".
            sb.append(name).append(": K ").append(level(p.getBlackLevel()));
            if (p.isColor()) {
                sb.append(" C ").append(level(p.getCyanLevel()))
                        .append(" M ").append(level(p.getMagentaLevel()))
                        .append(" Y ").append(level(p.getYellowLevel()));
            }
            sb.append("\n");
        }
        // trim drops the final newline. With no printers, the widget_no_printers string is shown
        // instead.
        String text = printers.isEmpty() ? context.getString(R.string.widget_no_printers) : sb.toString().trim();

        for (int id : appWidgetIds) {
            // A new RemoteViews for each id, each with the same title and text.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.pocket_widget);
            views.setTextViewText(R.id.widget_title, context.getString(R.string.app_name));
            views.setTextViewText(R.id.widget_printers, text);
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * Any negative level shows as "--", so -1 gives "--" and 0 gives "0%".
     */
    private static String level(int v) {
        return v < 0 ? "--" : v + "%";
    }
}
