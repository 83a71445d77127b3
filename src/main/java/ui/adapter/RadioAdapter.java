/*
 * Lists radio channels using the same row layout and view ids as the news source list. Each row
 * shows the channel title and an image. The image comes from a URL when one is given and from a
 * drawable id otherwise. Tapping the image or the title passes the channel's URL to the listener
 * set through setClickListener.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Channel;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ChannelHolder>{
    private List<Channel> lstChannel;
    private Context ctx;
    /**
     * Null until setClickListener is called, and ChannelHolder.onClick uses it unchecked.
     */
    private ItemClickListener mClickListener;

    public RadioAdapter(Context ctx, List<Channel> lstChannel)
    {
        this.ctx=ctx;
        this.lstChannel=lstChannel;
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(ctx).inflate(R.layout.newsitem,parent,false);

        return new ChannelHolder(view);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
      Channel currentChannel=lstChannel.get(position);
        holder.tvTitreChannel.setText(currentChannel.getTitreChannel());
      // without an image URL the channel uses a bundled drawable
      if(currentChannel.getUrlChannelImage().length()==0)
          Picasso.get().load(currentChannel.getIdChannelImage().intValue()).into(holder.ivChannel);
      else
          Picasso.get().load(currentChannel.getUrlChannelImage()).into(holder.ivChannel);


    }

    @Override
    public int getItemCount() {
        return lstChannel.size();
    }

    class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private ImageView ivChannel;
        private TextView tvTitreChannel;

        public ChannelHolder(View view)
        {
            super(view);
            ivChannel=view.findViewById(R.id.ivsourcenews);
            tvTitreChannel=view.findViewById(R.id.btnSourceNews);
            ivChannel.setOnClickListener(this);
            tvTitreChannel.setOnClickListener(this);
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, so the URL comes from the
            // channel bound there now, not from the one bound when the holder was created.
            mClickListener.onItemClick(lstChannel.get(getAdapterPosition()).getUrlChannel());
        }
    }
    public interface ItemClickListener {
        void onItemClick(String urlChannel);
    }
}
