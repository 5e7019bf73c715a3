/*
 * Grid adapter that inflates one cell per entry and shows a border on the cell matching the last
 * setSelection call. Cells are built fresh on every getView call, and getItem and getItemId both
 * return the position rather than the stored entry.
 */
package com.belvalor.photomixer.adapter;

import android.app.Activity;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvalor.photomixer.R;

import java.util.ArrayList;

/**
 * Grid adapter for text colours or images; entryType chooses how each entry is read.
 */
public class TextColorAdapter extends BaseAdapter {

    private Activity activity;
    ArrayList<Integer> entries;
    private int itemBackground;
    /**
     * Empty means no cell is selected; otherwise it holds the selected position as text, compared
     * as a string in getView.
     */
    String Selection = "";
    int entryType;

    public class Holder {
        ImageView imageView;
        ImageView border;
    }

    public TextColorAdapter(Activity activity, ArrayList<Integer> entries, int entryType) {
        this.activity = activity;
        this.entries = entries;
        this.entryType = entryType;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(activity).inflate(R.layout.adapter_text_color, null, false);
        Holder holder = new Holder();

        holder.imageView = (ImageView)view.findViewById(R.id.imageView);
        holder.border = (ImageView)view.findViewById(R.id.border);

        if(Selection.equals("")){
            holder.border.setVisibility(View.GONE);
        }else if(Selection.equals(String.valueOf(position))){
            holder.border.setVisibility(View.VISIBLE);
        }else {
            holder.border.setVisibility(View.GONE);
        }

        // With entryType 1 each entry is a colour int that tints the stroke drawable; any other
        // value treats the entry as a drawable resource id.
        if(entryType==1){
            // LightingColorFilter uses the colour as both multiply and add, which turns every
            // pixel's RGB into that colour. For red 0xFFFF0000, a white pixel gives R = 255 + 255
            // clamped to 255 and G = 0 + 0 = 0, and a black pixel also gives R = 0 + 255 = 255, so
            // only alpha keeps the stroke's shape.
            Drawable drawable = activity.getResources().getDrawable(R.drawable.stroke_rect);
            LightingColorFilter lightingColorFilter = new LightingColorFilter(entries.get(position),
                    entries.get(position));
            drawable.setColorFilter(lightingColorFilter);
            holder.imageView.setImageDrawable(drawable);
        }else {
            holder.imageView.setImageResource(entries.get(position));
        }

        return view;
    }

    /**
     * Rebinds the whole grid so the old border disappears and the new one shows.
     */
    public void setSelection(int position) {
        Selection = String.valueOf(position);
        notifyDataSetChanged();
    }
}
