/*
 * Binds NotificationItem entries to cards in a RecyclerView, showing a formatted date, a title and
 * a description. Tapping a card opens OfferActivity with that item's data. The context used to
 * start the activity is a static field refreshed whenever a holder is created, so all adapter
 * instances share it and the last value written wins.
 */
package com.alsadex.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsadex.activities.OfferActivity;
import com.alsadex.carte.R;
import com.alsadex.models.NotificationItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private ArrayList<NotificationItem> items;
    /**
     * This field is static. Both onCreateViewHolder and the holder constructor write it, and only
     * the click lambda reads it, at the moment of the tap.
     */
    private static Context context;

    static class NotificationViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView dateText;
        TextView titleText;
        TextView descriptionText;

        NotificationViewHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cardView = (CardView) itemView.findViewById(R.id.notification_container);
            dateText = (TextView) itemView.findViewById(R.id.text_date);
            titleText = (TextView) itemView.findViewById(R.id.text_notification_title);
            descriptionText = (TextView) itemView.findViewById(R.id.text_notification_description);
        }
    }

    public NotificationAdapter(ArrayList<NotificationItem> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationItem currentItem = items.get(position);

        // the timestamp is stored in seconds
        DateTimeFormatter formatter = DateTimeFormat.shortDateTime();
        // Multiplying by 1000L keeps the arithmetic in long, so a seconds value of 1,500,000,000
        // becomes 1,500,000,000,000 milliseconds without int overflow. shortDateTime prints it in
        // the default locale and time zone.
        DateTime date = new DateTime(currentItem.getTimestamp() * 1000L);

        holder.dateText.setText(formatter.print(date));
        holder.titleText.setText(currentItem.getTitle());
        holder.descriptionText.setText(currentItem.getDescription());

        // The lambda captures currentItem, so each rebinding replaces the listener with one for
        // the newly bound item.
        holder.cardView.setOnClickListener(v -> {
            Intent intent = new Intent(context, OfferActivity.class);
            intent.putExtra("title", currentItem.getTitle());
            intent.putExtra("extra", currentItem.getExtra());
            // getPhone() must not return null, since equals is called on it. An empty phone leaves
            // the tel extra out entirely.
            if (!currentItem.getPhone().equals(""))
                intent.putExtra("tel", currentItem.getPhone());
            context.startActivity(intent);
        });
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_item, parent, false);
        NotificationViewHolder holder = new NotificationViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
