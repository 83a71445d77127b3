/*
 * Binds a list of Devise items into a RecyclerView. Each inflated row shows a status, buy and sell
 * values, a bank name and a bank logo.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import metier.Devise;

public class ChangeAdapter extends RecyclerView.Adapter<ChangeAdapter.ChangeHolder> {

    private Context ctx;
    private List<Devise> lstDevise;

    public ChangeAdapter(Context ctx, List<Devise> lstDevise) {
        this.ctx = ctx;
        this.lstDevise = lstDevise;
    }

    @Override
    public ChangeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.changelayout, parent, false);
        return new ChangeHolder(v);
    }

    @Override
    public void onBindViewHolder(ChangeHolder holder, int position) {
        Devise devise = lstDevise.get(position);

        holder.tvStatut.setText(devise.getstatut());
        // Appending an empty string turns each value into text before it reaches setText.
        holder.tvAchat.setText(devise.getAchat() + "");
        holder.tvNomBanque.setText(devise.getNomBanque() + "");
        holder.tvVente.setText(devise.getVente() + "");
        // A non-empty bank URL is loaded asynchronously with Picasso, and an empty one shows the
        // local currency drawable. Both branches set an image because holders are reused across
        // positions.
        if (devise.getUrlBanque().length() > 0)
            Picasso.get().load(devise.getUrlBanque()).into(holder.ivBanque);
        else
            holder.ivBanque.setImageDrawable(ctx.getResources().
                    getDrawable(R.drawable.devise));


    }

    @Override
    public int getItemCount() {
        return lstDevise.size();
    }

    /**
     * Looks up the five row views once per inflated row, so binding only has to assign values.
     */
    public class ChangeHolder extends RecyclerView.ViewHolder {

        private TextView tvStatut, tvAchat, tvNomBanque, tvVente;
        private ImageView ivBanque;

        public ChangeHolder(View itemView) {
            super(itemView);
            tvStatut = itemView.findViewById(R.id.tvStatut);
            tvAchat = itemView.findViewById(R.id.tvAchat);
            tvVente = itemView.findViewById(R.id.tvVente);
            tvNomBanque = itemView.findViewById(R.id.tvNomBanque);
            ivBanque = itemView.findViewById(R.id.ivBanque);

        }
    }
}
