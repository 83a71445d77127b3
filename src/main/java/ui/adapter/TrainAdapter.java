/*
 * Lists train journeys as rows that show the departure time, arrival time and a remark for each
 * TrainCsvBean in the caller's list. The holder looks up the three text views once per inflated
 * row, and binding copies the three fields of the item at the row's position into them.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.List;

import model.TrainCsvBean;

public class TrainAdapter  extends RecyclerView.Adapter<TrainAdapter.OneTrainJourney>{

    private Context ctx;
    /**
     * Held by reference, so the row count follows this list; changes the caller makes to it appear
     * only after the adapter is notified.
     */
    private List<TrainCsvBean> lstTrain;

    public TrainAdapter(Context ctx, List<TrainCsvBean> lstTrain) {
        this.ctx = ctx;
        this.lstTrain = lstTrain;
    }

    @NonNull
    @Override
    public OneTrainJourney onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.train_layout,parent,false);
        return new OneTrainJourney(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OneTrainJourney oneTrainJourney, int position) {

        TrainCsvBean train = lstTrain.get(position);
        oneTrainJourney.tvHeureDepart.setText(train.getHeureDepart());
        oneTrainJourney.tvHeureArrivee.setText(train.getHeureArrivee());
        oneTrainJourney.tvRemarque.setText(train.getRemarque());
    }

    @Override
    public int getItemCount() {
        return lstTrain.size();
    }

    class OneTrainJourney extends RecyclerView.ViewHolder {

        private TextView tvHeureDepart, tvHeureArrivee, tvRemarque;

        public OneTrainJourney(@NonNull View itemView) {
            super(itemView);
            tvHeureArrivee = itemView.findViewById(R.id.tvHeureArrivee);
            tvHeureDepart = itemView.findViewById(R.id.tvHeureDepart);
            tvRemarque = itemView.findViewById(R.id.tvRemarque);
        }
    }
}
