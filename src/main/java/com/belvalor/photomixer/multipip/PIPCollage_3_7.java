/*
 * Shows the first three images of the shared picker selection in three slots and keeps the slots,
 * their view tags and the list select in the same order. onCreateView wires the slots, then points
 * select at ImagePickerActivity.mSelectedImages and loads entries 0 to 2. A tap passes the slot's
 * Uri to ImageEditActivity through static fields of CollageEditingActivity, and onActivityResult
 * reads those fields back to replace that slot. A long press starts a drag, and the drop swaps
 * drawable, tag and list entry between two slots.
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

public class PIPCollage_3_7 extends Fragment implements View.OnClickListener, View.OnDragListener {
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance of this class shares it; onCreateView replaces the empty list with
     * the picker's list, so the set and swap calls below change that same list object.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1, iv_Image2, iv_Image3;
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_7, container, false);
        bindView();
        // Must come before setImages, which reads entries 0 to 2 and throws
        // IndexOutOfBoundsException if the picker list has fewer than three.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    private void bindView() {

        iv_Image1 = rootview.findViewById(R.id.iv_Image1);
        iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        iv_Image2 = rootview.findViewById(R.id.iv_Image2);
        iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());

        iv_Image3 = rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());

    }

    /**
     * Each entry is cast to Uri and its string form is used as a file path; no_image shows while
     * loading and when loading fails.
     */
    private void setImages() {
        Picasso.with(getActivity()).
                load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image1);

        Picasso.with(getActivity()).
                load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image2);

        Picasso.with(getActivity()).
                load(new File(((Uri) select.get(2)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image3);

        // The tag is each slot's only record of its Uri: onClick reads it and onDrag looks it up
        // in select, so every image change must update it too.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));

    }

    @Override
    public void onClick(View v) {
        // Records the tapped slot ("img1" to "img3") and its Uri in static fields before starting
        // the editor, because onActivityResult reads these fields rather than the returned Intent.
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1, SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2, SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3, SELECT_URI);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    // Nothing is replaced unless isChanged is set; "img2", for example, writes
                    // selectedUri into select index 1 and into iv_Image2.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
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
                        // Reset even when SelectedImg matched no slot, so the flag does not carry
                        // over to the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }

    /**
     * Returns true for every event, including ACTION_DRAG_STARTED, which Android requires for a
     * view to keep getting the drag and its ACTION_DROP; other actions do nothing.
     */
    @Override
    public boolean onDrag(View destination, DragEvent event) {
        // on drop, swap images and uri tags between the dragged view and the target
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView destView = (ImageView) destination;
            PIPCollage_3_7.PassObject passObject = (PassObject) event.getLocalState();
            ImageView sourceView = (ImageView) passObject.view;
            Drawable tempImage = sourceView.getDrawable();
            sourceView.setImageDrawable(destView.getDrawable());
            destView.setImageDrawable(tempImage);

            // Tags, drawables and select entries swap together, so after a drop select still
            // matches the order of the slots on screen.
            Collections.swap(select, select.indexOf(destination.getTag()), select.indexOf(sourceView.getTag()));
            // Tags change only after the list swap, because indexOf above must find each slot's
            // old Uri; e.g. select [A, B, C] with slot 1 (A) dropped on slot 3 (C) swaps indices 2
            // and 0 to give [C, B, A], then slot 3 takes tag A and slot 1 tag C.
            Uri tag = (Uri) destination.getTag();
            destination.setTag(sourceView.getTag());
            sourceView.setTag(tag);
        }
        return true;

    }

    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PIPCollage_3_7.PassObject(v), 0);
            // Returning true consumes the long click, so the slot's onClick does not also open the
            // editor.
            return true;
        }
    }
}
