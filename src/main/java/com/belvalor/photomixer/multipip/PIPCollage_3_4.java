/*
 * Fills a three-slot collage layout with the first three picked images. Each slot can be tapped to
 * edit its image or dragged onto another slot to swap the two. Each ImageView's tag holds the Uri
 * it shows, and the static select list is the picker's list itself. A tap stores the slot name and
 * Uri in CollageEditingActivity's static fields and opens ImageEditActivity. On return,
 * onActivityResult uses those fields to replace one slot. A drop swaps drawables, tags and list
 * positions between the two views.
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

public class PIPCollage_3_4 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    /**
     * Request code for the editor; onClick and onActivityResult use the literal 20, which equals
     * this.
     */
    public static final int SELECT_URI = 20;
    /**
     * Shared by every instance of this class; after onCreateView it is the same object as
     * ImagePickerActivity.mSelectedImages, so changes here show in both.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Root of the inflated layout, read by bindView.
     */
    private View rootview;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one has
     * to stay.
     */
    public PIPCollage_3_4() {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_4, container, false);
        // The views must be bound before setImages loads into them and tags them.
        this.bindView();
        // Needs at least three Uri entries; with fewer, get in setImages throws and the fragment
        // fails to show.
        select = ImagePickerActivity.mSelectedImages;
        this.setImages();
        return rootview;
    }

    private void bindView() {
        this.iv_Image1 = (ImageView) this.rootview.findViewById(R.id.iv_Image1);
        this.iv_Image1.setOnClickListener(this);
        this.iv_Image1.setOnDragListener(this);
        this.iv_Image1.setOnLongClickListener(new PIPCollage_3_4.dragTouchListener());
        this.iv_Image2 = (ImageView) this.rootview.findViewById(R.id.iv_Image2);
        this.iv_Image2.setOnClickListener(this);
        this.iv_Image2.setOnDragListener(this);
        this.iv_Image2.setOnLongClickListener(new PIPCollage_3_4.dragTouchListener());
        this.iv_Image3 = (ImageView) this.rootview.findViewById(R.id.iv_Image3);
        this.iv_Image3.setOnClickListener(this);
        this.iv_Image3.setOnDragListener(this);
        this.iv_Image3.setOnLongClickListener(new PIPCollage_3_4.dragTouchListener());
    }

    private void setImages() {

        // Each Uri's string is read as a file path; no_image covers the slot during loading and on
        // error.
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

        // Tags point at the list's own objects, which onDrag later finds with indexOf.
        this.iv_Image1.setTag(this.select.get(0));
        this.iv_Image2.setTag(this.select.get(1));
        this.iv_Image3.setTag(this.select.get(2));
    }

    public void onClick(View view) {
        // Views other than the three slots hit the empty default and are ignored.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The editor is not given the Uri in the Intent; the slot name and Uri sit in
                // static fields that onActivityResult reads on return.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image1.getTag();
                Intent intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image2.getTag();
                intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) this.iv_Image3.getTag();
                intent = new Intent(this.getActivity(), ImageEditActivity.class);
                this.startActivityForResult(intent, 20);
                return;
            default:
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is replaced unless the result is RESULT_OK, the request code is 20 and
        // CollageEditingActivity.isChanged is true.
        if (resultCode == Activity.RESULT_OK) {
            switch(requestCode) {
                case 20:
                    if (CollageEditingActivity.isChanged) {
                        // The slot name picks the index and view; img3, for example, sets list
                        // index 2, iv_Image3 and its tag to the new Uri via setImageURI.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            this.select.set(0, CollageEditingActivity.selectedUri);
                            this.iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            this.iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // The slot name is emptied so a stale value cannot route a later
                            // result here.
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

                        // Cleared whether or not a slot matched, so only a fresh edit sets it
                        // again.
                        CollageEditingActivity.isChanged = false;
                    }
            }
        }

    }

    public boolean onDrag(View view, DragEvent event) {
        // Only ACTION_DROP swaps; other drag actions fall through to return true.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView image_swapTo = (ImageView) view;
            // Local state is the PassObject from onLongClick, holding the slot where the drag
            // began.
            ImageView image_swapFrom = (ImageView) ((PIPCollage_3_4.PassObject) event.getLocalState()).view;
            // Example: iv_Image2 shows B and iv_Image3 shows C, with select [A, B, C]. Dragging 3
            // onto 2 leaves iv_Image2 showing C and iv_Image3 showing B.
            Drawable tempImage = image_swapFrom.getDrawable();
            image_swapFrom.setImageDrawable(image_swapTo.getDrawable());
            image_swapTo.setImageDrawable(tempImage);
            // Swapping the tags keeps each view's Uri matched to its drawable; the select list
            // entries are swapped too.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(image_swapFrom.getTag()));
            // In that example select becomes [A, C, B], iv_Image2 gets tag C and iv_Image3 gets
            // tag B. A drop on the same slot leaves everything as it was. A tag not found in
            // select gives index -1, which Collections.swap rejects.
            Uri temp_Uri = (Uri) view.getTag();
            view.setTag(image_swapFrom.getTag());
            image_swapFrom.setTag(temp_Uri);
        }

        // Returning true for every action, ACTION_DRAG_STARTED included, lets this view go on
        // receiving the drag through to the drop.
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {
        private dragTouchListener() {
        }

        public boolean onLongClick(View v) {
            // The empty clip is only needed by startDrag; the source view is passed as local
            // state.
            ClipData dragData = ClipData.newPlainText("", "");
            v.startDrag(dragData, new View.DragShadowBuilder(v), new PIPCollage_3_4.PassObject(v), 0);
            // The long click is consumed, so lifting the finger does not also fire onClick.
            return true;
        }
    }

    class PassObject {
        /**
         * View the drag started from; onDrag casts it to ImageView.
         */
        View view;

        PassObject(View v) {
            this.view = v;
        }
    }
}
