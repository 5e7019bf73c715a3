/*
 * RecyclerView adapter that lists filter thumbnails with their names, borders one as selected and
 * reports taps to the context through FilterCallback, which the context must implement. A tap also
 * sets the static MirrorActivity.selectedTab to 5.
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
import com.belvalor.photomixer.model.Filter;
import com.belvalor.photomixer.ui.mirror.MirrorActivity;

import java.util.ArrayList;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    Context context;
    ArrayList<Filter> arrayList;
    /**
     * Starts at "0", so the first filter is bordered before any tap. It is stored as text and
     * parsed with Integer.parseInt on each bind, so it must always hold a decimal number.
     */
    String Selection = "0";
    FilterCallback filterCallback;

    public FilterAdapter(Context context, ArrayList<Filter> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        filterCallback = (FilterCallback)context;
    }

    @Override
    public FilterAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new FilterAdapter.ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.adapter_filter, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.imgFilter.setImageResource(arrayList.get(position).getImgFilterID());
        holder.txtName.setText(arrayList.get(position).getFilterName());

        // INVISIBLE rather than GONE keeps the border's space in the layout, so selected and
        // unselected rows keep the same size.
        if(position==Integer.parseInt(Selection)){
            holder.border.setVisibility(View.VISIBLE);
        }else {
            holder.border.setVisibility(View.INVISIBLE);
        }

        // Only the thumbnail reacts to taps. Selection is stored before notifyDataSetChanged, so
        // the scheduled rebind draws the border on the tapped row, and the host is told
        // afterwards.
        holder.imgFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Selection = String.valueOf(position);
                notifyDataSetChanged();
                filterCallback.FilterMethod(position);
                MirrorActivity.selectedTab = 5;

            }
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Lets the host move the border without a tap, for example setSelection(0) to reset it. It
     * does not call FilterMethod.
     */
    public void setSelection(int position) {
        Selection = String.valueOf(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout border;
        ImageView imgFilter;
        TextView txtName;
        public ViewHolder(View itemView) {
            super(itemView);

            border = itemView.findViewById(R.id.border);
            imgFilter = itemView.findViewById(R.id.imgFilter);
            txtName = itemView.findViewById(R.id.txtName);
        }
    }

    public interface FilterCallback {
        void FilterMethod(int position);
    }
}
