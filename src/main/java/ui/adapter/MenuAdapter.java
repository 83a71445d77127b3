/*
 * Builds the home menu grid of twelve cards. Each card shows an image and a label taken by
 * position from two parallel arrays, and a tap opens an activity chosen by that same position. The
 * index is the only link between image, label and target activity, so moving an entry means
 * changing both arrays and the click chain together.
 */
package ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import ui.activity.Activity_Pharmacie;
import ui.activity.ChangeActivity;
import ui.activity.CommuneActivity;
import ui.activity.EventsActivity;
import ui.activity.ListRadioActivity;
import ui.activity.NewsActivity;
import ui.activity.Pray_Activity;
import ui.activity.SeekWorkActivity;
import ui.activity.SourceChaineActivity;
import ui.activity.TransportActivity;
import ui.activity.UsmActivity;
import ui.activity.WeatherForcastActivity;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private Context ctx;

    public MenuAdapter(Context ctx)
    {
        this.ctx=ctx;
    }
    /**
     * Drawables in the same order as the labels in menu. getItemCount uses menu.length, so this
     * array needs at least as many entries.
     */
    private int[] menuimage={ R.drawable.ballon,R.drawable.radio,R.drawable.live, R.drawable.commune,R.drawable.devise, R.drawable.news,R.drawable.sante,R.drawable.transport,R.drawable.prayer
      ,R.drawable.work,R.drawable.meteo,R.drawable.megaphone};
    /**
     * The label order fixes each position. For example, index 6 is "Pharmacie", which shows the
     * sante image and opens Activity_Pharmacie.
     */
    private String[] menu={"Sport","Radio","TV","Commune","Devise","Actualités","Pharmacie","Transport","Prière","Emploi","Météo","Evénements"};

    @NonNull
    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.menusitem,   parent, false);
        return new MenuAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull MenuAdapter.ViewHolder holder, final int position) {
        // Picasso loads the drawable resource by its id into the card image.
        Picasso.get().load(menuimage[position]).into(holder.imageView);
        holder.tvmenu.setText(menu[position]);
        // The listener captures position at bind time. When a card is recycled and rebound, its
        // listener is replaced by one for the new position.
        holder.cvnews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=null;
                // Indexes 0 to 11 each have a branch, so all twelve cards open a screen. The
                // branches are not in index order, so check the whole chain when remapping.
                if(position==0)
                    intent=new Intent(ctx, UsmActivity.class);
                else if(position==7)
                    intent=new Intent(ctx, TransportActivity.class);
                else if(position==5)
                    intent=new Intent(ctx, NewsActivity.class);
                else if(position==9)
                    intent=new Intent(ctx, SeekWorkActivity.class);
                else if(position==6)
                    intent=new Intent(ctx, Activity_Pharmacie.class);
                else if(position==10)
                    intent=new Intent(ctx, WeatherForcastActivity.class);
                else if(position==1)
                    intent=new Intent(ctx, ListRadioActivity.class);
                else if(position==8)
                    intent=new Intent(ctx, Pray_Activity.class);
                else if(position==11)
                    intent=new Intent(ctx, EventsActivity.class);
                else if(position==2)
                    intent=new Intent(ctx, SourceChaineActivity.class);
                else if(position==4)
                    intent=new Intent(ctx, ChangeActivity.class);
                else if (position==3)
                    intent=new Intent(ctx, CommuneActivity.class);

                // Started from the context given to the constructor, not from the parent's context
                // used for inflating.
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return menu.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvmenu;
        CardView cvnews;
        public ViewHolder(View view) {
            super(view);
            imageView =  view.findViewById(R.id.ivMenu);
            tvmenu=view.findViewById(R.id.tvMenu);
            cvnews=view.findViewById(R.id.cvnews);

        }
    }
}
