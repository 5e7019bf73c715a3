/*
 * RecyclerView adapter that shows one image per Mirror entry, loaded through Glide, and highlights
 * the selected entry by colouring its frame. Taps are reported through MirrorCallback, which the
 * Activity must implement because the constructor casts it.
 */
package com.belvalor.photomixer.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.model.Mirror;
import com.belvalor.photomixer.util.Const;

import java.util.ArrayList;

public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.ViewHolder> {


    ArrayList<Mirror> mirrorArrayList;
    Activity activity;
    MirrorCallback mirrorCallback;
    /**
     * Selected position as decimal text, where "0" highlights the first entry before any tap.
     * There is no setter, so only a tap changes it.
     */
    String Selection = "0";

    public MirrorAdapter(Activity activity, ArrayList<Mirror> mirrorArrayList) {
        this.activity = activity;
        this.mirrorArrayList = mirrorArrayList;
        mirrorCallback = (MirrorCallback) activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MirrorAdapter.ViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.adapter_mirror, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Both branches set a colour, because a recycled view may still carry the selected colour
        // from an earlier bind. Const supplies the colour resource ids.
        if (position == Integer.parseInt(Selection)) {
            viewHolder.border1.setBackgroundColor(ContextCompat.getColor(activity, Const.selectedColor));
        } else {
            viewHolder.border1.setBackgroundColor(ContextCompat.getColor(activity, Const.transparentColor));
        }

        // getImage is handed to Glide unchanged. The load runs asynchronously and is tied to the
        // activity's lifecycle.
        Glide.with(activity).load(mirrorArrayList.get(position).getImage()).into(viewHolder.imageView);

        // The tap target is the outer layout. The selection is saved before the rebind is
        // scheduled, and the host is told afterwards.
        viewHolder.border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Selection = String.valueOf(position);
                notifyDataSetChanged();
                mirrorCallback.MirrorMethod(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mirrorArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        LinearLayout border;
        RelativeLayout border1;

        public ViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            border1 = itemView.findViewById(R.id.border1);
            border = itemView.findViewById(R.id.border);
        }
    }

    public interface MirrorCallback {

        void MirrorMethod(int position);
    }

}
