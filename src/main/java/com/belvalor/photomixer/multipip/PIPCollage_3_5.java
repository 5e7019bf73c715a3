/*
 * Lays out three picked images in a three-slot collage, with tap-to-edit and drag-to-swap on every
 * slot. onCreateView wires the listeners, makes select the picker's own list and loads list
 * entries 0, 1 and 2 into the slots. Tags on the views record which Uri each one shows. Editing
 * goes through CollageEditingActivity's static SelectedImg, selectedUri and isChanged fields:
 * onClick sets the first two, and onActivityResult reads all three and then clears them. Dropping
 * one slot on another swaps their pictures, tags and list entries.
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

public class PIPCollage_3_5 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code shared by onClick and onActivityResult; other request codes are ignored.
     */
    public static final int SELECT_URI = 20;
    /**
     * One list for all instances; onCreateView replaces it with the picker's list object, so edits
     * and swaps here change that list as well.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    /**
     * Inflated layout, used by bindView to find the slots.
     */
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_5, container, false);
        // Must come before setImages, which uses the fields this fills in.
        bindView();
        // At least three Uri entries are required, or setImages throws on get.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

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

    private void setImages() {
        // The Uri's string is opened as a file; no_image is shown during the load and if it fails.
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

        // Tags reuse the list entries so onDrag can locate them with indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }

    public void onClick(View view) {
        // Clicks on any other view match no case and do nothing.
        switch (view.getId()) {
            case R.id.iv_Image1:
                // Slot name and Uri are passed through static fields instead of the Intent;
                // onActivityResult reads them back.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A slot is replaced only for RESULT_OK with request code SELECT_URI and isChanged true;
        // any other result leaves the collage untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // For img1 the new Uri goes into list index 0, iv_Image1 and its tag; the
                        // picture is set with setImageURI, not Picasso.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Emptying the slot name keeps a later result from landing on this
                            // slot again.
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
                        // Cleared even when no slot name matched, so only a new edit sets it.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    //Implement on Drag Listener
    //Swap the selected images
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Drag actions other than the drop return true without changing anything.
        if (dragEvent.getAction() == DragEvent.ACTION_DROP) {
            ImageView image_swapTo = (ImageView) view;
            // Local state is the PassObject from onLongClick, holding the slot where the drag
            // began.
            ImageView image_swapFrom = (ImageView) ((PassObject) dragEvent.getLocalState()).view;

            // Example: iv_Image1 shows A and iv_Image3 shows C, with select [A, B, C]. Dragging 3
            // onto 1 leaves iv_Image1 showing C and iv_Image3 showing A.
            Drawable tempImage = image_swapFrom.getDrawable();    // set image into temp from image_swapFrom
            image_swapFrom.setImageDrawable(image_swapTo.getDrawable());
            image_swapTo.setImageDrawable(tempImage);

            // Tags and select entries move together with the drawables.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(image_swapFrom.getTag()));
            // In that example select becomes [C, B, A], iv_Image1 gets tag C and iv_Image3 gets
            // tag A. A drop on the slot itself swaps an index with itself and changes nothing. A
            // tag absent from select gives -1, and the swap throws.
            Uri temp_Uri = (Uri) view.getTag();
            view.setTag(image_swapFrom.getTag());
            image_swapFrom.setTag(temp_Uri);
        }
        // True for every action, ACTION_DRAG_STARTED included, so this view keeps getting the
        // drag's events until the drop.
        return true;
    }

    //Implement on Long Click Listener
    //Start a drag event on the image view
    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // No clip data is needed; the source view is passed as local state.
            ClipData dragData = ClipData.newPlainText("", "");
            view.startDrag(dragData, new View.DragShadowBuilder(view), new PassObject(view), 0);
            // Consuming the long click stops onClick from also opening the editor.
            return true;
        }
    }

    class PassObject {
        /**
         * Slot the drag started from, cast back to ImageView in onDrag.
         */
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
