/*
 * Shows three picked images in a three-slot collage and lets the user open a slot in an editor or
 * swap two slots by dragging. onCreateView binds the slots, points select at the picker's list and
 * loads its first three entries. Each view's tag holds the Uri it shows. A click puts that Uri and
 * a slot name into CollageEditingActivity's static fields, and onActivityResult reads them back to
 * replace the slot. A long click starts a drag carrying the source view, and a drop swaps
 * drawables, tags and list entries.
 */
package com.belvalor.photomixer.multipip;

import android.app.Activity;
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

public class PIPCollage_3_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code passed to startActivityForResult in onClick and matched in onActivityResult;
     * results with any other code are ignored.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this class shares one list; onCreateView points it at the
     * picker's list object itself, so set and swap here also change
     * ImagePickerActivity.mSelectedImages.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    /**
     * Inflated layout, kept so bindView can look up the three slots in it.
     */
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_3, container, false);
        // bindView must run before setImages, which writes into the ImageView fields it assigns.
        bindView();
        // The list must hold at least three Uri entries by now, or get(0), get(1) or get(2) in
        // setImages throws.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    //bind id's in xml
    private void bindView() {
        iv_Image1 = (ImageView) rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        iv_Image2 = (ImageView) rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());

        iv_Image3 = (ImageView) rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());
    }

    //set selected images to image views
    private void setImages() {
        // The entry's string form is used as a file path; the slot shows no_image while Picasso
        // loads and again if the load fails.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);

        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);

        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);

        // Tags hold the list's own entries so that indexOf in onDrag can find them again.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }

    //implement onClick listener
    public void onClick(View view) {
        // Only the three slot ids are handled; any other view falls through the switch and nothing
        // happens.
        switch (view.getId()) {
            //Check which image is click
            //pass uri of that image to edit in imageEdit activity
            case R.id.iv_Image1:
                // The slot name and its current Uri are handed over through static fields, not the
                // Intent, and onActivityResult reads the same fields back.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                intent = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent, SELECT_URI);
                break;
        }
    }

    //get the changed image in edit activity
    //set that image to collage image view
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The slot changes only when the result is RESULT_OK, the code is SELECT_URI and isChanged
        // is set; otherwise the collage stays as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // SelectedImg picks the slot; for example img2 writes list index 1,
                        // iv_Image2 and its tag. The view is set with setImageURI here, not
                        // Picasso.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Clearing the slot name means a later result with isChanged still set
                            // matches no slot.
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
                        }
                        // Reset after every handled result, even when SelectedImg matched no slot,
                        // so the next edit starts from false.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    //Implement on Drag Listener
    //Swap the selected images
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Only the drop changes anything; every other drag action just returns true.
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView image_swapTo = (ImageView) view;
            // The local state must be the PassObject built in onLongClick; its view is the slot
            // the drag started from.
            ImageView image_swapFrom = (ImageView) ((PassObject) dragEvent.getLocalState()).view;

            // Example: iv_Image1 shows A and iv_Image2 shows B, with select [A, B, C]. Dragging 1
            // onto 2 leaves iv_Image1 showing B and iv_Image2 showing A.
            Drawable tempImage = image_swapFrom.getDrawable();    // set image into temp from image_swapFrom
            image_swapFrom.setImageDrawable(image_swapTo.getDrawable());
            image_swapTo.setImageDrawable(tempImage);

            // The tags and the shared list's entries are swapped along with the drawables so
            // later clicks open the image now shown and slot k keeps showing list index k-1.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(image_swapFrom.getTag()));
            // In that example the swap turns [A, B, C] into [B, A, C], iv_Image2 gets tag A and
            // iv_Image1 gets tag B. Dropping a slot on itself swaps one index with itself, so
            // nothing changes. Both tags must be in select, since indexOf gives -1 otherwise and
            // Collections.swap then throws.
            Uri temp_Uri = (Uri) view.getTag();
            view.setTag(image_swapFrom.getTag());
            image_swapFrom.setTag(temp_Uri);
        }
        // Returning true, including for ACTION_DRAG_STARTED, keeps this view receiving the events
        // of the drag up to the drop.
        return true;
    }

    //Implement on Long Click Listener
    //Start a drag event on the image view
    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip carries no data; the dragged view travels in the local state instead.
            ClipData dragData = ClipData.newPlainText("", "");
            view.startDrag(dragData, new View.DragShadowBuilder(view), new PassObject(view), 0);
            // Returning true consumes the long click, so the slot's click listener does not also
            // open the editor.
            return true;
        }
    }

    //class to save Image view
    class PassObject {
        /**
         * Source view of the drag, read back in onDrag as image_swapFrom.
         */
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
