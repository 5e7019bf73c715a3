/*
 * Lays out five selected photos using fragment_collage_5_3 and supports editing a slot by tapping
 * it or reordering slots by dragging one onto another. onCreateView binds the views, makes the
 * static select list refer to ImagePickerActivity.mSelectedImages, loads its first five Uris and
 * stores each as its view's tag. A tap hands the slot's tag and name to ImageEditActivity through
 * static fields of CollageEditingActivity, and onActivityResult puts a changed Uri back into the
 * list, the view and the tag. A drop swaps images, tags and list entries between the source and
 * target slots, keeping list order, tags and what is shown aligned.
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

/**
 * The fragment is the click and drag listener for all five slots; onClick separates them by view
 * id, and onDrag works from the views it receives.
 */
public class PIPCollage_5_3 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code paired with ImageEditActivity; onActivityResult ignores any other code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so all instances of this class share it. onCreateView points it at the same list
     * object as ImagePickerActivity.mSelectedImages, and the set and swap calls below change that
     * list in place. Entry i is the Uri for iv_Image(i+1).
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    /**
     * Inflated layout that bindView searches for the slot views.
     */
    private View rootview;

    /**
     * Android re-creates fragments through this no-argument constructor; setup is left to
     * onCreateView.
     */
    public PIPCollage_5_3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_collage_5_3, container, false);
        // The views must exist before setImages loads images into them.
        bindView();
        // Has to happen before setImages reads entries 0 to 4; fewer than five entries make get
        // throw IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Gets each slot view by id and attaches identical click, drag and long-click handling. Each
     * view receives its own long-click listener instance, which keeps no state; the drag it starts
     * carries the pressed view.
     */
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
        iv_Image4 = (ImageView) rootview.findViewById(R.id.iv_Image4);
        iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());
        iv_Image5 = (ImageView) rootview.findViewById(R.id.iv_Image5);
        iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Puts list entry i into iv_Image(i+1) for each of the five slots, then tags the views with
     * the same entries. Each entry must be a Uri, whose string form is used as a file path;
     * no_image fills the view while loading and remains if loading fails.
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
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(4)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image5);

        // Tags are in place before Picasso finishes, so the Uris are available to clicks and drags
        // at once; those handlers take the Uri from the tags alone.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));

    }

    /**
     * Puts the tapped slot's name ("img1" to "img5") into CollageEditingActivity.SelectedImg and
     * its tag into selectedUri, then opens ImageEditActivity. Reading the tag rather than a fixed
     * list index matters because drags move tags along with the images.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                // Launched from the fragment, so the result is delivered to this fragment's
                // onActivityResult with SELECT_URI.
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
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }

    }

    /**
     * Updates a slot only for RESULT_OK with code SELECT_URI and only when
     * CollageEditingActivity.isChanged is set; otherwise the slot keeps its image. The slot is
     * identified through SelectedImg, which has to still hold the value onClick set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Example: with "img1", index 0 of the list, iv_Image1 and its tag
                            // take the new Uri together, so a later drag can still locate the
                            // entry from the tag.
                            select.set(0, CollageEditingActivity.selectedUri);
                            // setImageURI is used here, so Picasso's placeholder and error
                            // drawables play no part for edited images.
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Emptied so another result cannot write this edit into the slot
                            // again.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img5")) {
                            select.set(4, CollageEditingActivity.selectedUri);
                            iv_Image5.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image5.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Reset whether or not SelectedImg matched a slot, an empty string
                        // included, so the flag does not leak into the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Called for every drag event on each slot view and always returns true. Returning true on
     * ACTION_DRAG_STARTED is what keeps the later events, ACTION_DROP included, coming to this
     * view; only the drop is acted on.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The slot the drag was released over.
                ImageView target = (ImageView) view;
                // The source slot, read from the PassObject passed as local state by onLongClick;
                // Android gives local state only to views in the activity that began the drag.
                ImageView owner = (ImageView) ((PassObject) event.getLocalState()).view;
                // Images, tags and select entries swap together. A
                // self-drop changes nothing.
                Drawable dropped = owner.getDrawable();
                // The owner's original drawable is already saved in dropped, so it is not lost
                // when this line replaces it with the target's.
                owner.setImageDrawable(target.getDrawable());
                target.setImageDrawable(dropped);
                // Each index comes from finding a view's tag in the list. Example: dragging
                // iv_Image3 (entry 2 = C) onto iv_Image1 (entry 0 = A) runs swap(select, 0, 2), so
                // A moves to index 2 and C to index 0, matching the drawables just swapped.
                Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(owner.getTag()));
                // Saves the target's Uri before the next line gives it the owner's tag.
                Uri imageUri = (Uri) view.getTag();
                view.setTag(owner.getTag());
                owner.setTag(imageUri);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag on long press. Returning true consumes the press, so lifting the finger does
     * not also trigger onClick and the editor.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // Carries no data; the drop handler relies only on the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flag 0 requests a normal drag within this app, and the PassObject gives onDrag the
            // view being dragged.
            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Small holder that carries the dragged view as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
