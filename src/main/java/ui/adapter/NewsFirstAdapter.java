/*
 * Shows news sources as cards. Each card has a name from lstsource and, when images are supplied,
 * a logo from lstimagesource at the same index. The card at the index held in Constants.fragment
 * blinks to mark the current source, and -1 means no card blinks. A tap on a card or its name sets
 * Constants.page to 1, then passes the view and adapter position to the listener registered with
 * setClickListener.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import staticclass.Constants;

public class NewsFirstAdapter extends RecyclerView.Adapter<NewsFirstAdapter.Holder> {

    private List<String> lstsource;
    private List<String> lstimagesource;
    private Context ctx;
    /**
     * Stays null until setClickListener is called, and Holder.onClick calls it without a check, so
     * it must be set before the first tap.
     */
    private  ItemClickListener mClickListener;
    /**
     * Static, so every instance of this adapter shares the most recently loaded animation.
     */
    private static Animation blinkAnim;

    public NewsFirstAdapter(Context ctx, List<String> lstsource,List<String> lstimage)
    {
        this.ctx=ctx;
        this.lstsource=lstsource;
        this.lstimagesource=lstimage;
    }
    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(ctx).inflate(R.layout.newsitem,   parent, false);
        return new Holder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final Holder holder,final int position) {
        final String current_source=lstsource.get(position);
        holder.btnSourceNews.setText(current_source);
        // Images load only when the image list is non-empty. It is indexed by the same position as
        // lstsource, so it then needs an entry for every source.
        if(lstimagesource.size()>0)

        Picasso.get().load(lstimagesource.get(position)).into(holder.ivsource);


        // the currently selected source blinks
        if (Constants.fragment !=-1 && position==Constants.fragment)
        {

            // Starting the blink only when no animation is attached stops a rebound card from
            // restarting it.
            if(holder.cvsource.getAnimation()==null) {

                blinkAnim = AnimationUtils.loadAnimation(ctx, R.anim.blink);
                if (blinkAnim != null)
                    holder.cvsource.startAnimation(blinkAnim);
            }


        }
    }

    @Override
    public int getItemCount() {
        return lstsource.size();
    }


    String getItem(int id) {
        return lstsource.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
            this.mClickListener = itemClickListener;
    }
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView btnSourceNews;
        public ImageView ivsource;
        public CardView cvsource;
        public Holder(View view)
        {

            super(view);
            btnSourceNews=view.findViewById(R.id.btnSourceNews);
            ivsource=view.findViewById(R.id.ivsourcenews);
            cvsource=view.findViewById(R.id.cvnews);
            cvsource.setOnClickListener(this);
            btnSourceNews.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Constants.page is set to 1 before the listener runs, so the listener already sees
            // page 1.
            Constants.page=1;
            mClickListener.onItemClick(view,getAdapterPosition());
        }
    }
}
