/*
 * RecyclerView adapter that shows an icon and a label for each Control and reports taps to the
 * hosting context through ControlCallback. The context must implement that interface, because the
 * constructor casts it and the click handler calls it directly.
 */
package com.belvalor.photomixer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.model.Control;

import java.util.ArrayList;

public class ControlAdapter extends RecyclerView.Adapter<ControlAdapter.ViewHolder> {

    Context context;
    ArrayList<Control> list;
    /**
     * Index of the last tapped row. It is seeded from the constructor argument and updated on each
     * click.
     */
    int row_index = -1;
    ControlCallback controlCallback;
    public ControlAdapter(Context context, ArrayList<Control> list, int selection) {
        this.context = context;
        this.list = list;
        this.row_index=selection;
        controlCallback = (ControlCallback)context;
    }

    @Override
    public ControlAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ControlAdapter.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_control, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The listener captures the position it was bound with. notifyDataSetChanged schedules a
        // rebind of every row, which also installs fresh listeners, and the callback then receives
        // the tapped index.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                row_index = position;
                notifyDataSetChanged();
                controlCallback.ControlMethod(position);
            }
        });

        // Control.getId is used as a drawable resource id, not as a list index.
        holder.imgControl.setImageResource(list.get(position).getId());
        holder.txtName.setText(list.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgControl;
        TextView txtName;
        RelativeLayout relativeLayout;
        public ViewHolder(View itemView) {
            super(itemView);

            relativeLayout = itemView.findViewById(R.id.rlControlItem);
            imgControl = itemView.findViewById(R.id.imgControl);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    public interface ControlCallback{
        void ControlMethod(int position);
    }
}
