/*
 * Shows players in a RecyclerView, one joueurslayout row per Joueurs entry. RecyclerView calls
 * onCreateViewHolder to inflate a row and cache its views in a JoueurHolder, then onBindViewHolder
 * to fill that holder from the player at a position bounded by getItemCount. The list passed in is
 * stored as is, so changes to it appear only after the caller notifies the adapter.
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

import metier.Joueurs;

public  class JoueursAdapter extends RecyclerView.Adapter<JoueursAdapter.JoueurHolder> {
    private List<Joueurs> lstJoueurs;
    private Context ctx;

    public JoueursAdapter(Context ctx, List<Joueurs> lstJoueurs) {
        this.ctx = ctx;
        this.lstJoueurs = lstJoueurs;
    }

    @NonNull
    @Override
    public JoueurHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.joueurslayout,parent,false);

        return new JoueurHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JoueurHolder holder, int position) {
        Joueurs j = lstJoueurs.get(position);
        holder.tvNomJoueur.setText("Nom et Prénom : "+ j.getNomJoueurs());
        // Concatenating with "" hands setText a String, so the number is shown as text and never
        // looked up as a resource id.
        holder.tvNum.setText(""+j.getNumJoueurs());
        holder.tvNeeLe.setText("Née le  : " + j.getNaissanceJoueurs());
        holder.tvPoste.setText("Poste : " +j.getPoste());
        // The image URL must be non-null because compareTo is called on it; any non-empty value
        // goes to Picasso unchanged.
        if(j.getUrlImageJoueurs().compareTo("")!=0) {
            Picasso.get().load(j.getUrlImageJoueurs()).into(holder.ivJoueurs);
        }else {
            // The fallback is set explicitly because holders are recycled; without it, a player
            // with no URL would keep the previous row's picture.
            holder.ivJoueurs.setImageDrawable(ctx.getDrawable(R.drawable.foot));
        }

    }

    @Override
    public int getItemCount() {
        return lstJoueurs.size();
    }

    public  class JoueurHolder extends RecyclerView.ViewHolder {
        private TextView tvNomJoueur;
        private TextView tvNum;
        private TextView tvPoste;
        private TextView tvNeeLe;
        private ImageView ivJoueurs ;

        public JoueurHolder(@NonNull View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvNomJoueur = itemView.findViewById(R.id.tvNomJoueur);
            tvPoste = itemView.findViewById(R.id.tvPoste);
            tvNeeLe = itemView.findViewById(R.id.tvNeeLe);
            ivJoueurs = itemView.findViewById(R.id.ivJoueurs);
        }
    }
}
