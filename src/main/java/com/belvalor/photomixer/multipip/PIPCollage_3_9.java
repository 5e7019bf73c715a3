/*
 * Loads three images from the shared picker selection into the slots of the fragment_collage_3_9
 * layout and keeps slot images, view tags and the list select in matching order. onCreateView
 * binds the slots, then points select at ImagePickerActivity.mSelectedImages and shows its entries
 * 0 to 2. A tap stores the slot and its Uri in static fields of CollageEditingActivity and starts
 * ImageEditActivity, whose accepted result onActivityResult applies using those fields. Dragging
 * one slot onto another swaps their drawables, tags and list entries.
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

public class PIPCollage_3_9 extends Fragment implements View.OnClickListener,View.OnDragListener {
    public ImageView iv_Image1,iv_Image2,iv_Image3;
    private View rootview;
    public static final int SELECT_URI = 20;
    /**
     * Shared by all instances of this class; once onCreateView runs it is the same list object as
     * the picker's, so set and swap here change the picker's list.
     */
    public static ArrayList select = new ArrayList();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview= inflater.inflate(R.layout.fragment_collage_3_9, container, false);
        bindView();
        // setImages, run next, reads indices 0 to 2 and throws IndexOutOfBoundsException if this
        // list holds fewer than three Uris.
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
     * Uri.toString() is used as a file path for Picasso; no_image shows during loading and after a
     * failed load.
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

        // Each tag is its slot's Uri, read by onClick and searched for in select by onDrag, so it
        // must follow every image change.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));

    }

    @Override
    public void onClick(View v) {
        // Slot name and Uri are left in static fields for onActivityResult, which does not read
        // the returned Intent.
        switch (v.getId()){
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                Intent intent1 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent1,SELECT_URI);
                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                Intent intent2 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent2,SELECT_URI);
                break;

            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                Intent intent3 = new Intent(getActivity(), ImageEditActivity.class);
                startActivityForResult(intent3,SELECT_URI);
                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case SELECT_URI:
                    // Applied only when isChanged is set; "img1", for example, stores selectedUri
                    // at select index 0 and in iv_Image1.
                    if (CollageEditingActivity.isChanged){
                        if (CollageEditingActivity.SelectedImg.equals("img1")){
                            select.set(0,CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if (CollageEditingActivity.SelectedImg.equals("img2")){
                            select.set(1,CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }else if (CollageEditingActivity.SelectedImg.equals("img3")){
                            select.set(2,CollageEditingActivity.selectedUri);
                            iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        // Cleared on every accepted result, matched or not, so the next edit
                        // starts with the flag off.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }
    /**
     * True is returned for every drag event because Android only sends ACTION_DROP to views that
     * returned true at ACTION_DRAG_STARTED; only the drop changes anything.
     */
    @Override
    public boolean onDrag(View destination, DragEvent event) {
        // on drop, swap images and uri tags between the dragged view and the target
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView destView = (ImageView) destination;
            PIPCollage_3_9.PassObject passObject = (PassObject)event.getLocalState();
            ImageView sourceView = (ImageView)passObject.view;
            Drawable tempImage = sourceView.getDrawable();
            sourceView.setImageDrawable(destView.getDrawable());
            destView.setImageDrawable(tempImage);

            // select is swapped by a drop as well, so its order keeps matching the slots on
            // screen.
            Collections.swap(select, select.indexOf(destination.getTag()), select.indexOf(sourceView.getTag()));
            // Tags are exchanged last, since indexOf needs the old ones; e.g. select [A, B, C]
            // with slot 3 (C) dropped on slot 2 (B) swaps indices 1 and 2 to [A, C, B], then slot
            // 2 gets tag C and slot 3 tag B.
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
    private class dragTouchListener implements View.OnLongClickListener{
        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            v.startDrag(data, shadowBuilder, new PIPCollage_3_9.PassObject(v), 0);
            // A consumed long click does not also fire onClick, so the editor is not opened as the
            // drag begins.
            return true;
        }
    }
}
