/*
 * Shows four picked photos in a collage layout. Tapping a photo sends it to an editor, and
 * long-pressing one and dragging it onto another swaps the two. onCreateView wires the four
 * ImageViews, points select at the picker's list and fills each slot from the first four entries
 * of that list. Each slot's tag holds the Uri it shows, and both the edit path and the drag path
 * keep select, the tags and the drawables in step.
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

public class PIPCollage_4_4 extends Fragment implements View.OnClickListener,View.OnDragListener{

    public ImageView iv_Image1,iv_Image2,iv_Image3,iv_Image4;
    private View rootview;
    /**
     * Static, so all instances of this fragment share it. After onCreateView it is the same list
     * object as ImagePickerActivity.mSelectedImages, so swaps and edits here change that list too.
     */
    public static ArrayList select = new ArrayList<>();
    public static final int SELECT_URI = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_4_4, container, false);
        bindView();
        // setImages needs at least four entries, each a Uri whose string form is a file path, or
        // get throws.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Each slot is a click target, a drop target and a drag source, so any slot can swap with any
     * other.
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

    }

    private void setImages() {
        // no_image shows while Picasso loads and stays if the file cannot be read.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);

        // Tags are set next to the loads so that slot N's tag matches select index N-1; a drag
        // swaps both.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
    }

    @Override
    public void onClick(View v) {
        // The slot name and its Uri go into static fields before the editor starts, because
        // onActivityResult reads them back to know which slot to update. The Uri comes from the
        // tag, so it follows drags.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri =(Uri) iv_Image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri =(Uri) iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri =(Uri) iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri =(Uri) iv_Image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class),SELECT_URI);
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for SELECT_URI with isChanged set alters a slot.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:

                    if (CollageEditingActivity.isChanged) {

                        // The slot name picks the index, from img1 to 0 through img4 to 3. Editing
                        // the third slot replaces select[2], its image and its tag with
                        // selectedUri.
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0, CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);

                            // Cleared so that a later result cannot be applied to this slot again.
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
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps the platform
        // delivering the drop to this view. Only the drop does any work.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView ivCurrent = (ImageView) v;
            PassObject passObject = (PassObject) event.getLocalState();
            ImageView ivDrag = (ImageView) passObject.view;
            Drawable temp = ivDrag.getDrawable();

            ivDrag.setImageDrawable(ivCurrent.getDrawable());
            ivCurrent.setImageDrawable(temp);

            // indexOf matches tags by equals and takes the first match only. Dragging slot 1 (tag
            // A) onto slot 3 (tag C) with select [A,B,C,D] gives [C,B,A,D]. Dropping a slot on
            // itself gives equal indexes and no change.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(ivDrag.getTag()));
            // Saved before the target's tag is overwritten, so the dragged view can take it.
            Uri uri = (Uri) v.getTag();

            v.setTag(ivDrag.getTag());
            ivDrag.setTag(uri);
        }
        return true;
    }


    /**
     * Carries the dragged view to onDrag as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

    private class dragTouchListener implements View.OnLongClickListener {
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Consuming the long press keeps it from also firing onClick.
            return true;
        }
    }
}
