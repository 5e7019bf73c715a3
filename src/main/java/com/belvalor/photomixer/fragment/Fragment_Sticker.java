/*
 * Shows one page of a tabbed sticker picker as a grid and lets the user toggle stickers in and out
 * of a shared selection capped at ten. onViewCreated reads the page position, fillSticker maps it
 * to an inclusive number range, and the fetchSticker task fills stickerNames with names of the
 * form "s<n>" before installing a StickerAdapter on the grid. Selection flags live in the static
 * Const.stickerList and the running total in Const.stickerValue, so every page reads and changes
 * the same state. A tap flips the matching entry's flag, adjusts the total and pushes it to the
 * host activity, while the adapter reads the same flags to colour each cell.
 */
package com.belvalor.photomixer.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.CollageEditingActivity;
import com.belvalor.photomixer.ui.blend.BlendActivity;
import com.belvalor.photomixer.ui.editor.EditorActivity;
import com.belvalor.photomixer.ui.mirror.MirrorActivity;
import com.belvalor.photomixer.util.Const;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Sticker extends Fragment {
    GridView gridView;
    StickerAdapter stickerAdapter;
    /**
     * Inclusive bounds written by fillSticker and read by the background task; a position outside
     * 0 to 9 leaves them at their earlier values, which are 0 on first use and then give the
     * single name "s0".
     */
    int end_pos = 0;
    int start_pos = 0;
    /**
     * Handed to the adapter as the same list object, so the adapter always reflects this list's
     * current contents.
     */
    ArrayList<String> stickerNames = new ArrayList<>();
    ArrayList<String> selectedStrings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The page index stored in the arguments by the pager item; it picks which sticker range
        // this page shows.
        int pos = FragmentPagerItem.getPosition(getArguments());

        gridView = view.findViewById(R.id.gridView);

        // Loading is asynchronous, so the grid has no adapter and no cells until onPostExecute
        // runs.
        fillSticker(pos);
        selectedStrings = new ArrayList<>();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Matches the tapped cell's name against the shared list by a linear scan; each
                // branch breaks, so only the first entry with that name is toggled.
                for (int i = 0; i < Const.stickerList.size(); i++) {
                    if (Const.stickerList.get(i).getName().equals(stickerNames.get(position))) {
                        // An already selected sticker is deselected and the total drops by one.
                        if (Const.stickerList.get(i).isSelected()) {
                            Const.stickerList.get(i).setSelected(false);
                            Const.stickerValue--;
                            // Only these four host types receive the new total; any other host
                            // activity gets no update.
                            if(getActivity() instanceof EditorActivity){
                                ((EditorActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                            } else if(getActivity() instanceof MirrorActivity){
                                ((MirrorActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                            } else if(getActivity() instanceof BlendActivity){
                                ((BlendActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                            } else if(getActivity() instanceof CollageEditingActivity){
                                ((CollageEditingActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                            }
                            // Redraws the grid so the cell's background follows the changed flag.
                            stickerAdapter.notifyDataSetChanged();
                            break;
                        } else {
                            // The cap: with ten selected, tapping an unselected sticker only shows
                            // a message. Example: at 9 a tap selects and the total becomes 10, and
                            // the next unselected tap is refused.
                            if (Const.stickerValue == 10) {
                                Toast.makeText(getActivity(), "Can't select more than 10 sticker.", Toast.LENGTH_SHORT).show();
                                break;
                            } else {
                                Const.stickerList.get(i).setSelected(true);
                                Const.stickerValue++;
                                if(getActivity() instanceof EditorActivity){
                                    ((EditorActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                                } else if(getActivity() instanceof MirrorActivity){
                                    ((MirrorActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                                } else if(getActivity() instanceof BlendActivity){
                                    ((BlendActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                                } else if(getActivity() instanceof CollageEditingActivity){
                                    ((CollageEditingActivity) getActivity()).stickerCounting(String.valueOf(Const.stickerValue));
                                }
                                stickerAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    // Each tab maps to a range of sticker drawables named s<start_pos>..s<end_pos>.
    public void fillSticker(int pos) {
        // The list is cleared here and again in onPreExecute before refilling.
        stickerNames.clear();
        // Example: position 2 gives 106 to 169, which is 64 names from s106 to s169.
        if (pos == 0) {
            start_pos = 1;
            end_pos = 80;
        }

        if (pos == 1) {
            start_pos = 81;
            end_pos = 105;
        }
        if (pos == 2) {
            start_pos = 106;
            end_pos = 169;
        }
        if (pos == 3) {
            start_pos = 170;
            end_pos = 234;
        }
        if (pos == 4) {
            start_pos = 235;
            end_pos = 283;
        }
        if (pos == 5) {
            start_pos = 284;
            end_pos = 307;
        }
        if (pos == 6) {
            start_pos = 308;
            end_pos = 319;
        }
        if (pos == 7) {
            start_pos = 320;
            end_pos = 339;
        }
        if (pos == 8) {
            start_pos = 340;
            end_pos = 371;
        }
        if (pos == 9) {
            start_pos = 372;
            end_pos = 391;
        }

        // Each call starts a fresh task, since an AsyncTask instance can run only once.
        new fetchSticker().execute();
    }

    public class fetchSticker extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... strings) {
            try {
                // The bound is inclusive, so a page gets end_pos - start_pos + 1 names; position 0
                // gives 80.
                for (int i = start_pos; i <= end_pos; i++) {
                    stickerNames.add("s" + i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the list is empty when filling
            // starts.
            stickerNames.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // A new adapter is built on every load, using the host activity as its context.
            stickerAdapter = new StickerAdapter(getActivity(), stickerNames);
            gridView.setAdapter(stickerAdapter);
            super.onPostExecute(aVoid);
        }
    }

    public class StickerAdapter extends BaseAdapter {
        Context contxt;
        ArrayList<String> stickers;
        LayoutInflater inflater;
        List<Integer> selectedPositions = new ArrayList<>();

        public StickerAdapter(Context contxt, ArrayList<String> stickers) {
            this.stickers = stickers;
            this.inflater = LayoutInflater.from(contxt);
            this.contxt = contxt;
        }

        @Override
        public int getCount() {
            // The count follows the shared list's size at the time it is asked.
            return stickers.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the sticker name.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call and convertView is not reused; the holder
            // stays local and is not stored on the view.
            convertView = inflater.inflate(R.layout.adapter_sticker, parent, false);
            MyViewHolder viewHolder = new MyViewHolder();
            viewHolder.imageView = convertView.findViewById(R.id.sticker_img);

            // Looks up this cell's name in the shared list to choose the selected or normal
            // background colour.
            for (int i = 0; i < Const.stickerList.size(); i++) {
                if (Const.stickerList.get(i).getName().equals(stickers.get(position))) {
                    if (Const.stickerList.get(i).isSelected()) {
                        viewHolder.imageView.setBackgroundResource(R.color.Sticker_Selected_Color);
                    } else {
                        viewHolder.imageView.setBackgroundResource(R.color.Sticker_BG_Color);
                    }
                    Glide.with(getActivity())
                            .load(getResources().getIdentifier(stickers.get(position), "drawable", getActivity().getPackageName()))
                            .into(viewHolder.imageView);
                    return convertView;
                }
            }

            // A name with no entry in the shared list still gets its image but keeps the layout's
            // own background.
            Glide.with(getActivity())
                    .load(getResources().getIdentifier(stickers.get(position), "drawable", getActivity().getPackageName()))
                    .into(viewHolder.imageView);
            return convertView;
        }

        private class MyViewHolder {
            ImageView imageView;
        }
    }
}
