/*
 * Lists events in a RecyclerView with a title, a place line and a date line. The detail button
 * opens OneEventActivity with the event's details in a Bundle. The date line is built with
 * Date.formatDateFrench. The extras sent on click mix fields read from the Event with texts read
 * back from the row's views.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.List;

import metier.Date;
import metier.Event;

import ui.activity.OneEventActivity;

public class EventAdapter extends RecyclerView.Adapter<EventAdapter.EventViewHolder> {

    private Context ctx;
    private List<Event> lstEvent;
    /**
     * Overwritten on every bind, so it holds whichever row was bound most recently.
     */
    private Event currentEvent;


    public EventAdapter(Context ctx, List<Event> lstEvent) {
        this.ctx = ctx;
        this.lstEvent = lstEvent;
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(ctx).inflate(R.layout.event_item, parent, false);
        return new EventViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final EventViewHolder holder, int position) {
        currentEvent = lstEvent.get(position);
        // the event bound to this row, kept for the click listener
        final Event event = currentEvent;
        holder.tvtitre.setText(currentEvent.getTitreevent());
        // The place is prefixed with "Lieu : ", and that prefixed text is what the click handler
        // sends as adresse.
        holder.tvplace.setText("Lieu : " + currentEvent.getEmplacementevent());

        // An empty end date shows only the formatted start. Otherwise start and end are joined by
        // an arrow, so formatted values A and B display as A-->B.
        if (currentEvent.getDateheurefinevent().length() == 0) {
            holder.tvdatedeb.setText(Date.formatDateFrench(currentEvent.getDateheuredebevent()));
        } else
            holder.tvdatedeb.setText(Date.formatDateFrench(currentEvent.getDateheuredebevent() ) + "-->" + Date.formatDateFrench(currentEvent.getDateheurefinevent()));

        // titre, date and adresse are read from the holder's views when the button is tapped, so
        // they carry the displayed, formatted text. url, desc and urlimage come straight from the
        // captured Event.
        holder.btndetailevent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, OneEventActivity.class);
                Bundle b = new Bundle();
                b.putString("url", event.getUrlevent());
                b.putString("titre", holder.tvtitre.getText() + "");
                b.putString("desc", event.getDescevent());
                b.putString("date", holder.tvdatedeb.getText() + "");
                b.putString("adresse", holder.tvplace.getText() + "");
                b.putString("urlimage", event.getImageevent());
                intent.putExtras(b);
                ctx.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return lstEvent.size();
    }

    public class EventViewHolder extends RecyclerView.ViewHolder {
        public TextView tvtitre;
        public TextView tvplace;
        public TextView tvdatedeb;
        public Button btndetailevent;
        public ImageView ivEvent;

        public EventViewHolder(View itemView) {
            super(itemView);

            tvtitre = itemView.findViewById(R.id.tvtitreevent);
            tvplace = itemView.findViewById(R.id.tvplace);
            tvdatedeb = itemView.findViewById(R.id.tvdatedebevent);
            btndetailevent = itemView.findViewById(R.id.btndetailevent);
            ivEvent = itemView.findViewById(R.id.ivevent);

        }
    }
}
