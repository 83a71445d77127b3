/*
 * Lists flights as rows that show arrival and departure airports, times, flight number and airline
 * with fixed landing and take-off icons, plus a button that opens a detail dialog. Binding reads
 * the Vol at the row position, and the button's listener hands that flight's detail URL to the
 * dialog through a static field before showing it.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.List;

import metier.Vol;

import ui.Dialog.DetailVolDialog;

public class VolAdapter extends RecyclerView.Adapter<VolAdapter.VolHolder> {

    private List<Vol> lstVols;
    private Context ctx;

    public VolAdapter(Context ctx, List<Vol> lstVols) {
        this.ctx = ctx;
        this.lstVols = lstVols;
    }

    @Override
    public  VolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.vol_layout,parent,false);
        return new VolHolder(view);
    }

    @Override
    public void onBindViewHolder(VolHolder holder, int position) {

        Vol vol =  lstVols.get(position);

        // Airport names get a fixed label prefix, e.g. "Arrivée : " followed by the arrival
        // airport; times, number and airline are shown as given.
        holder.tvArr.setText("Arrivée : " + vol.getAeroportArrivee());
        holder.tvDep.setText("Départ : " + vol.getAeroportDepart());
        holder.tvHeureDep.setText(vol.getTempsDepart());
        holder.tvHeureArr.setText(vol.getTempsARrivee());
        holder.tvnumVol.setText(vol.getNumVol());
        holder.tvNomCompagnie.setText(vol.getNomCompagnie());
        // The two icons are the same for every row but are set again on each bind.
        holder.ivLand.setImageDrawable(ctx.getResources().getDrawable(R.drawable.airplanelanding));
        holder.ivTakeOff.setImageDrawable(ctx.getResources().getDrawable(R.drawable.takeoff));

        holder.btndetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailVolDialog dialogVol = new DetailVolDialog(ctx);
                // The URL goes into a static field shared by all dialog instances, so it must be
                // set before show, and the most recently tapped row's URL is the one in place.
                DetailVolDialog.url = vol.geturlDetail();
                // The context is cast to AppCompatActivity to get the fragment manager, so the
                // adapter must be built with an activity of that type.
                dialogVol.show(((AppCompatActivity)ctx).getSupportFragmentManager(),"vol");
            }
        });
    }

    @Override
    public int getItemCount() {
        return lstVols.size();
    }

    class VolHolder  extends RecyclerView.ViewHolder{
        TextView tvnumVol, tvArr,tvHeureDep,tvHeureArr,tvDep,tvNomCompagnie;
        ImageView ivTakeOff, ivLand;
        Button btndetail;

        public VolHolder(@NonNull View itemView) {
            super(itemView);

            tvnumVol = itemView.findViewById(R.id.tvNumVol);
            tvArr = itemView.findViewById(R.id.tvArr);
            tvHeureDep = itemView.findViewById(R.id.tvHeureDep);
            tvHeureArr = itemView.findViewById(R.id.tvHeureArr);
            tvDep = itemView.findViewById(R.id.tvDep);
            tvNomCompagnie = itemView.findViewById(R.id.tvNomCompagnie);
            ivTakeOff = itemView.findViewById(R.id.ivTakeOff);
            ivLand = itemView.findViewById(R.id.ivLand);
            btndetail = itemView.findViewById(R.id.btndetail);
        }
    }
}
