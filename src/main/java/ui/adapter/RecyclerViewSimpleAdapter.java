/*
 * Shows a list of strings as one button per row and forwards taps to a listener set by the caller.
 * Each holder registers itself as its button's click handler and reports the row's adapter
 * position, so the caller can map a tap back to the string at the same index.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.norrito.R;

import java.util.List;

public class RecyclerViewSimpleAdapter extends RecyclerView.Adapter<RecyclerViewSimpleAdapter.Holder> {

    Context ctx;
    List<String> lstsource;

    private ItemClickListener mClickListener;

    public RecyclerViewSimpleAdapter(Context ctx, List<String> lstsource) {
        this.ctx = ctx;
        this.lstsource = lstsource;
    }

    @Override
    public RecyclerViewSimpleAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate the item Layout
        View view = LayoutInflater.from(ctx).inflate(R.layout.recyclervewnewsrow, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        String src = lstsource.get(position);

        holder.btnSource.setText(src);
    }

    @Override
    public int getItemCount() {
        return lstsource.size();
    }

    /**
     * Returns the string at the given index; an index outside the list throws
     * IndexOutOfBoundsException.
     */
    String getItem(int id) {
        return lstsource.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Button btnSource;


        public Holder(View itemView) {
            super(itemView);
            btnSource = itemView.findViewById(R.id.btnPharmacie);
            btnSource.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Taps made before setClickListener are ignored; getAdapterPosition can be
            // RecyclerView.NO_POSITION (-1) when the row is no longer bound to an item, so a
            // listener should check it before indexing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // implemented to respond to item click events
    public interface ItemClickListener {

        void onItemClick(View view, int position);
    }


}
