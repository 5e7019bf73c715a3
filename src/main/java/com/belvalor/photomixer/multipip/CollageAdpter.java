/*
 * Grid adapter over a plain list that shows each item's thumbnail and paints the selected
 * position's background. Subclasses change what an item is by overriding getThumbnail;
 * HLCollageAdpter sets selected, and the change shows once the grid redraws.
 */
package com.belvalor.photomixer.multipip;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.belvalor.photomixer.R;

import java.util.ArrayList;

/**
 * Shows each drawable id of the list as a collage layout thumbnail.
 */
public class CollageAdpter extends BaseAdapter {

    private final Context context;
    private final ArrayList list;
    /** Position drawn in the selected colour, -1 for none. */
    int selected = -1;

    public CollageAdpter(Context context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    int getThumbnail(int position) {
        // Assumes the list holds Integer drawable ids; subclasses whose lists hold other types
        // override this.
        return (Integer) list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when there is one and inflates only otherwise.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.adapter_collage, parent, false);
        ((ImageView) view.findViewById(R.id.iv_collage_item)).setImageResource(getThumbnail(position));
        // The background is set on every bind, not only when selected; otherwise a recycled row
        // would keep the highlight.
        view.setBackgroundColor(position == selected
                ? ContextCompat.getColor(context, R.color.Button_Selected_Color) : Color.TRANSPARENT);
        return view;
    }
}
