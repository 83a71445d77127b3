/*
 * Binds a list of radio channels to card rows that show each channel's title and logo, and opens a
 * detail dialog for a channel when its card is tapped. The constructor keeps the caller's list for
 * the row count and builds a second list from it that the binding step reads by position. The
 * holder finds the card, title and logo views once per inflated row.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import metier.RadioChannel;

import ui.Dialog.DetailRadioDialog;

public class RadioChannelAdapter extends RecyclerView.Adapter<RadioChannelAdapter.ChannelHolder>  {

    private Context ctx;
    private List<RadioChannel> shoutcasts =  new ArrayList<>();
    /**
     * Built in the constructor from the caller's list and then appended with it again, so it holds
     * each channel twice; its first entries keep the caller's order, so position n here is the
     * same channel as position n in shoutcasts.
     */
    private  List<RadioChannel>lstshoutcastsfull;



    public RadioChannelAdapter(Context ctx, List<RadioChannel> shoutcasts) {
        this.ctx = ctx;
        this.shoutcasts = shoutcasts;
        lstshoutcastsfull = new ArrayList<>(shoutcasts);
        lstshoutcastsfull.addAll(shoutcasts);
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channellayout,parent,false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {

        RadioChannel shoutcast = lstshoutcastsfull.get(position);

       holder.tvTitreChannel.setText(shoutcast.getTitreChannel());


        // An empty image URL falls back to the bundled radio drawable; any other value is loaded
        // by Picasso into the logo view.
        if (shoutcast.getUrlChannelImage().length() == 0)
        {
            Picasso.get()
                    .load(R.drawable.radio)
                    .into(holder.ivChannelLogo);
        }
        else
        {
            Picasso.get()
                    .load(shoutcast.getUrlChannelImage())
                    .into(holder.ivChannelLogo);
        }

        holder.cvRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailRadioDialog radioDialog = new DetailRadioDialog(ctx,shoutcast);
                // The context is cast to AppCompatActivity to reach the fragment manager, so the
                // adapter must be built with an activity of that type or a tap throws
                // ClassCastException.
                radioDialog.show(((AppCompatActivity)ctx).getSupportFragmentManager(),"radio");
            }
        });


    }

    @Override
    public int getItemCount() {
        return shoutcasts.size();
    }

    public class ChannelHolder extends RecyclerView.ViewHolder {

        CardView cvRadio;
        TextView tvTitreChannel;
        ImageView ivChannelLogo;


        public ChannelHolder(@NonNull View itemView) {
            super(itemView);

            cvRadio = itemView.findViewById(R.id.cvRadio);
            tvTitreChannel = itemView.findViewById(R.id.tvtitreChannel);
            ivChannelLogo = itemView.findViewById(R.id.ivChannelLogo);

        }
    }
}
