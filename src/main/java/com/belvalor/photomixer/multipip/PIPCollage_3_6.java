/*
 * Puts the first three picked images into a three-slot collage and supports editing a slot on tap
 * and swapping two slots by drag. The static select list is the picker's own list, and each
 * ImageView's tag holds the Uri it displays. onClick stores the slot name and Uri in
 * CollageEditingActivity's static fields before launching ImageEditActivity. onActivityResult
 * writes the edited Uri back into one list index, view and tag. A long click starts a drag whose
 * local state is the source view, and onDrag swaps that view's picture, tag and list position with
 * the drop target's.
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

public class PIPCollage_3_6 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    /**
     * Request code for the editor; onClick and onActivityResult use the literal 20, which equals
     * this.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static and shared by all instances; after onCreateView it is the picker's own list, so swaps
     * and edits change that list too.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Inflated layout that bindView searches for the three slots.
     */
    private View rootview;

    /**
     * A public no-argument constructor is what the framework uses to re-create a fragment.
     */
    public PIPCollage_3_6() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_6, container, false);
        // Binding first is required because setImages loads into and tags these fields.
        this.bindView();
        // With fewer than three Uri entries, get in setImages throws.
        select = ImagePickerActivity.mSelectedImages;
        this.setImages();
        return this.rootview;
    }

    private void bindView() {
        this.iv_Image1 = (ImageView) this.rootview.findViewById(R.id.iv_Image1);
        this.iv_Image1.setOnClickListener(this);
        this.iv_Image1.setOnDragListener(this);
        this.iv_Image1.setOnLongClickListener(new PIPCollage_3_6.dragTouchListener());
        this.iv_Image2 = (ImageView) this.rootview.findViewById(R.id.iv_Image2);
        this.iv_Image2.setOnClickListener(this);
        this.iv_Image2.setOnDragListener(this);
        this.iv_Image2.setOnLongClickListener(new PIPCollage_3_6.dragTouchListener());
        this.iv_Image3 = (ImageView) this.rootview.findViewById(R.id.iv_Image3);
        this.iv_Image3.setOnClickListener(this);
        this.iv_Image3.setOnDragListener(this);
        this.iv_Image3.setOnLongClickListener(new PIPCollage_3_6.dragTouchListener());
    }

    private void setImages() {
        // Each Uri string is loaded as a file path, with no_image shown while loading and on
        // failure.
        Picasso.with(this.getActivity()).load(new File(((Uri) this.select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(this.getActivity()).load(new File(((Uri) this.select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(this.getActivity()).load(new File(((Uri) this.select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        // Tags are the list's own entries, found again with indexOf in onDrag.
        this.iv_Image1.setTag(this.select.get(0));
        this.iv_Image2.setTag(this.select.get(1));
        this.iv_Image3.setTag(this.select.get(2));
    }

    public void onClick(View view) {
        // Only the three slot ids have cases; any other view does nothing.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The editor gets no data in the Intent; the slot name and Uri stay in static
                // fields that onActivityResult reads when the editor returns.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image1.getTag();
                Intent intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image2.getTag();
                intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
                break;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image3.getTag();
                intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
        }

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 20 and isChanged true replaces a slot.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 20:
                    if (CollageEditingActivity.isChanged) {
                        // The slot name picks the index; img2, for example, updates list index 1,
                        // iv_Image2 and its tag, using setImageURI.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            this.select.set(0, CollageEditingActivity.selectedUri);
                            this.iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            this.iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Emptied so a stale slot name cannot route a later result here.
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            this.select.set(1, CollageEditingActivity.selectedUri);
                            this.iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            this.iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            this.select.set(2, CollageEditingActivity.selectedUri);
                            this.iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            this.iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset whether or not a slot matched, so a later result needs a new edit.
                        CollageEditingActivity.isChanged = false;
                    }
            }
        }

    }

    public boolean onDrag(View view, DragEvent event) {
        // Nothing happens except on ACTION_DROP; all actions still return true.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView image_swapTo = (ImageView) view;
            // The PassObject set in onLongClick names the slot where the drag started.
            ImageView image_swapFrom = (ImageView) ((PIPCollage_3_6.PassObject) event.getLocalState()).view;
            // Example: iv_Image1 shows A and iv_Image2 shows B, with select [A, B, C]. Dragging 2
            // onto 1 leaves iv_Image1 showing B and iv_Image2 showing A.
            Drawable tempImage = image_swapFrom.getDrawable();
            image_swapFrom.setImageDrawable(image_swapTo.getDrawable());
            image_swapTo.setImageDrawable(tempImage);
            // Tags and select entries are swapped to follow the drawables.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(image_swapFrom.getTag()));
            // In that example select becomes [B, A, C], iv_Image1 gets tag B and iv_Image2 gets
            // tag A. Dropping a slot on itself changes nothing. A tag missing from select gives
            // index -1, which makes the swap throw.
            Uri temp_Uri = (Uri) view.getTag();
            view.setTag(image_swapFrom.getTag());
            image_swapFrom.setTag(temp_Uri);
        }

        // True for every action, so this view keeps getting the drag's events, the drop included.
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {
        private dragTouchListener() {
        }

        public boolean onLongClick(View v) {
            // The clip is empty because onDrag reads the source view from the local state.
            ClipData dragData = ClipData.newPlainText("", "");
            v.startDrag(dragData, new View.DragShadowBuilder(v), new PIPCollage_3_6.PassObject(v), 0);
            // Returning true consumes the long click so no click follows it.
            return true;
        }
    }

    class PassObject {
        /**
         * Source slot of the drag; onDrag casts it to ImageView.
         */
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
