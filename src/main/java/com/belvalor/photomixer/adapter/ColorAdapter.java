/*
 * RecyclerView adapter that paints each row with a colour int from the list and shows a border on
 * at most one row, the one last passed to setSelection.
 */
package com.belvalor.photomixer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.photomixer.R;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    ArrayList<Integer> list;
    Activity activity;
    LayoutInflater inflater;
    /**
     * Empty means nothing is selected; otherwise it holds the selected position as decimal text,
     * which onBindViewHolder parses back to an int.
     */
    String Selection = "";

    public ColorAdapter(Activity activity, ArrayList<Integer> list) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.list = list;
    }

    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ColorAdapter.ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Checked first so parseInt only ever sees a number. With Selection set to "3", only row 3
        // shows its border.
        if (Selection.equals("")) {
            holder.border.setVisibility(View.GONE);
        } else if (position == Integer.parseInt(Selection)) {
            holder.border.setVisibility(View.VISIBLE);
        } else {
            holder.border.setVisibility(View.GONE);
        }
        holder.colorLayout.setBackgroundColor(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Rebinds every row, not just the old and new ones, so the previous border is hidden in the
     * same pass.
     */
    public void setSelection(int position) {
        Selection = String.valueOf(position);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout colorLayout;
        RelativeLayout border;

        public ViewHolder(View itemView) {
            super(itemView);

            colorLayout = itemView.findViewById(R.id.colorLayout);
            border = itemView.findViewById(R.id.border);
        }
    }
}
