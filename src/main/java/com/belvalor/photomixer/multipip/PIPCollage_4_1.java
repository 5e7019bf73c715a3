/*
 * Shows the first four images of the picker's selection in four ImageViews of one layout, and lets
 * the user tap a cell to open it in ImageEditActivity or long-press a cell and drop it on another
 * to swap them. onCreateView binds the views first, then points select at
 * ImagePickerActivity.mSelectedImages and loads entries 0 to 3, so that list must hold at least
 * four Uri values before the fragment is shown. Each ImageView's tag holds the Uri it shows.
 * Clicks, edit results and drops read and rewrite each tag together with the matching select slot,
 * so the two stay aligned. The edit round trip passes its state through static fields of
 * CollageEditingActivity that are set before the edit starts and read back when its result
 * arrives.
 */
package com.belvalor.photomixer.multipip;

import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class PIPCollage_4_1 extends Fragment implements View.OnClickListener, View.OnDragListener{
    private View rootview;
    public  ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    /**
     * Static, so every instance of this class shares it. onCreateView replaces the initial empty
     * list with the picker's own list object, so the set and swap calls below change that list as
     * well.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Request code for the edit screen; onActivityResult acts only on results carrying this value.
     */
    public static final int SELECT_URI = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_1, container, false);
        bindView();
        // Must come before setImages, which reads entries 0 to 3 of this list.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }
    private void bindView()
    {
        // All four cells share one click handler and one drag handler, so the handlers tell cells
        // apart by view id or by the view passed in. The long-press listener is what starts a
        // drag.
        iv_Image1 = rootview.findViewById(R.id.iv_Image1);iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());
        iv_Image2 = rootview.findViewById(R.id.iv_Image2);iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());
        iv_Image3 = rootview.findViewById(R.id.iv_Image3);iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());
        iv_Image4 = rootview.findViewById(R.id.iv_Image4);iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());
    }



    /**
     * Picasso loads each entry as a file whose path is the Uri's string form, showing no_image
     * while loading and if loading fails. Fewer than four entries makes get throw
     * IndexOutOfBoundsException, and an entry that is not a Uri fails the cast.
     */
    private void setImages() {
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(2)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(3)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image4);
            // Tags are set at once rather than when loading ends, so a tap or drop before the
            // picture appears still finds the cell's Uri.
            iv_Image1.setTag(select.get(0));
            iv_Image2.setTag(select.get(1));
            iv_Image3.setTag(select.get(2));
            iv_Image4.setTag(select.get(3));
    }

    /**
     * Stores which cell was tapped and its Uri in CollageEditingActivity's static fields, because
     * the edit screen is started with a plain Intent that carries no extras. onActivityResult
     * reads the same fields back.
     */
    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled edit leaves every cell untouched.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // A result with isChanged false leaves select, the picture and the tag as they
                    // were.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Index 0 belongs to iv_Image1, index 1 to iv_Image2, and so on, the
                            // same mapping setImages uses. Slot, picture and tag change together.
                            // Here the picture is set directly by setImageURI rather than through
                            // Picasso.
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the marker means a later result without a new tap matches
                            // none of the branches.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1, CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            select.set(2, CollageEditingActivity.selectedUri);
                            iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            select.set(3, CollageEditingActivity.selectedUri);
                            iv_Image4.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // This reset happens even when SelectedImg matched none of the four names.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
                }
            }
    }
    @Override
    public boolean onDrag(View v, DragEvent event) {

        // Only the drop is handled, and it swaps the dragged cell with the target cell. Dropping a
        // cell on itself leaves it unchanged. The select entries are swapped too.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // v is the cell receiving the drop. The cast holds because this listener is attached
            // only to the four ImageViews.
            ImageView target = (ImageView)v;
            // The local state is the PassObject created in onLongClick, which names the cell where
            // the drag began.
            PassObject passObject = (PassObject)event.getLocalState();
            ImageView dragged = (ImageView) passObject.view;
            Drawable temp = dragged.getDrawable();
            dragged.setImageDrawable(target.getDrawable());
            target.setImageDrawable(temp);
            // Example: select is [A,B,C,D] and cell 1 (tag A) is dropped on cell 3 (tag C).
            // indexOf gives 2 and 0, so select becomes [C,B,A,D], and the tag swap below leaves
            // cell 3 tagged A and cell 1 tagged C. Both tags must be present in select: indexOf
            // returns -1 otherwise, and swap then throws.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragged.getTag()));
            Uri tempTag = (Uri) v.getTag();
            v.setTag(dragged.getTag());
            dragged.setTag(tempTag);
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps the view registered
        // for the drag, so it later receives ACTION_DROP.
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data is empty because the drop handler uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // With flags 0 and no global flag, the drag stays within this app's window.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            // Returning true consumes the long press, so the cell's click handler does not also
            // open the editor.
            return true;
        }
    }

    /**
     * Carries the source view as the drag's local state, which Android hands only to views in the
     * same activity.
     */
    class PassObject {
        View view;
        PassObject (View v) {
            view = v;
        }
    }
}
