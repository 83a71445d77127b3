/*
 * Lists channels in a RecyclerView, each as a card with a title and a logo. Tapping a card opens
 * one of two player activities and passes the channel URL as the extra urlChannel. The target
 * activity is chosen from substrings of that URL.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Channel;

import ui.activity.LiveActivity;
import ui.activity.LiveTunisianActivity;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelHolder> {
    private Context ctx;
    private List<Channel> lstChannel;

    public ChannelAdapter(Context ctx, List<Channel> lstChannel) {
        this.ctx = ctx;
        this.lstChannel = lstChannel;
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.channellayout, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, int position) {
        final Channel channel = lstChannel.get(position);
        holder.tvTitreChannel.setText(channel.getTitreChannel() );
        // An empty image URL falls back to the channel's image id, and otherwise the URL itself is
        // loaded. Either way Picasso fills the row's ImageView asynchronously.
        if(channel.getUrlChannelImage().length()==0)
        Picasso.get().load(channel.getIdChannelImage()).into(holder.ivChannel);
        else
            Picasso.get().load(channel.getUrlChannelImage()).into(holder.ivChannel);

        // The listener captures the channel of this bind. Each bind replaces the listener, so a
        // recycled card opens the channel it currently shows.
        holder.cvRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent;
                // A URL containing any one of these four substrings opens LiveActivity. Every
                // other URL, including an empty one, opens LiveTunisianActivity.
                if(channel.getUrlChannel().contains("wwitv") || channel.getUrlChannel().contains("nessma") ||
                        channel.getUrlChannel().contains("algeria") || channel.getUrlChannel().contains("kooora4live")) {
                     intent = new Intent(ctx, LiveActivity.class);
                }
                else
                     intent = new Intent(ctx, LiveTunisianActivity.class);

                intent.putExtra("urlChannel",channel.getUrlChannel());
                // The activity is started from ctx with no extra flags, so ctx is expected to be
                // an activity context.
                ctx.startActivity(intent);

            }
        });


    }

    @Override
    public int getItemCount() {
        return lstChannel.size();
    }

    class ChannelHolder extends RecyclerView.ViewHolder{
        private TextView tvTitreChannel;
        private ImageView ivChannel;
        private CardView cvRadio;

        public ChannelHolder(View itemView) {
            super(itemView);
            cvRadio = itemView.findViewById(R.id.cvRadio);
            ivChannel = itemView.findViewById(R.id.ivChannelLogo) ;
            tvTitreChannel = itemView.findViewById(R.id.tvtitreChannel);
        }
    }
}
