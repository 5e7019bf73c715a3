/*
 * Shows the first two picked photos in two slots of fragment_collage_2_10. A tap opens a slot in
 * ImageEditActivity, and a long press starts a drag that swaps the two slots' photos on drop. The
 * static select is the picker's own list object, so replacements and swaps here also change
 * ImagePickerActivity.mSelectedImages. Each slot's tag holds its current Uri. onClick hands that
 * Uri to CollageEditingActivity's static fields, and onActivityResult reads the slot name there to
 * decide which index and view get the edited Uri.
 */
package com.belvalor.photomixer.multipip;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipDescription;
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

public class PIPCollage_2_10 extends Fragment implements View.OnClickListener, View.OnDragListener {

    public static final int SELECT_URI = 20;
    /**
     * Shared by all instances because it is static, and reassigned to the picker's list in every
     * onCreateView.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1, iv_Image2;
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_collage_2_10,
                container, false);

        // Binding comes first because setImages writes into both views.
        bindView();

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

    }

    private void setImages() {

        // get(0) and get(1) require two entries, else IndexOutOfBoundsException. The Uri string is
        // treated as a file path, with no_image shown while loading or on failure.
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into(iv_Image1);
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into(iv_Image2);
        // Tags are set synchronously, before the Picasso loads finish, so clicks and drags already
        // find the Uri.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image1:
                // The slot name tells onActivityResult which slot to update when the editor
                // returns with request code SELECT_URI.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

                break;

            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);

                break;

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {

            case SELECT_URI:

                // The editor's isChanged flag gates the update, and a cancelled result has already
                // returned above.
                if (CollageEditingActivity.isChanged) {

                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        // The list index is fixed by slot name; a drag swap reorders the list as
                        // well, so index 0 always holds the image shown in slot 1.
                        select.set(0, CollageEditingActivity.selectedUri);
                        iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";

                    } else if (CollageEditingActivity.SelectedImg
                            .equals("img2")) {
                        // Slot 2 always maps to index 1. The edited image is set with setImageURI,
                        // not Picasso.
                        select.set(1, CollageEditingActivity.selectedUri);
                        iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image2.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";

                    }

                    // This is cleared even when neither slot name matched, so the flag cannot leak
                    // into a later result.
                    CollageEditingActivity.isChanged = false;

                }

                break;
        }

    }

    @Override
    public boolean onDrag(View layoutview, DragEvent dragevent) {

        // Only ACTION_DROP is handled. Returning true on every event, ACTION_DRAG_STARTED
        // included, keeps this view eligible for the drop.
        switch (dragevent.getAction()) {

            case DragEvent.ACTION_DROP:

                ImageView dropTarget = (ImageView) layoutview;
                PassObject passObject = (PassObject) dragevent.getLocalState();
                // The source view is read from the local state set in onLongClick.
                ImageView dragSource = (ImageView) passObject.view;

                Drawable draggedImage = dragSource.getDrawable();
                dragSource.setImageDrawable(dropTarget.getDrawable());
                dropTarget.setImageDrawable(draggedImage);

                // Tags and select entries are swapped the same way, so each slot's Uri follows its
                // image and slot k keeps showing select index k-1.
                Collections.swap(select, select.indexOf(layoutview.getTag()), select.indexOf(dragSource.getTag()));
                // Example: with select [A, B], dropping slot 2 (tag B) on slot 1 (tag A) gives
                // indexOf(A)=0 and indexOf(B)=1. The swap makes [B, A], and then slot 1 takes tag
                // B and slot 2 takes tag A. If both tags are equal Uris, indexOf finds the same
                // index twice and select stays as it was.
                Uri tempImg = (Uri) layoutview.getTag();
                layoutview.setTag(dragSource.getTag());
                dragSource.setTag(tempImg);
                break;

        }
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {

            // The clip is an empty plain-text placeholder that onDrag ignores.
            ClipData.Item item = new ClipData.Item("");
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData dragData = new ClipData("", mimeTypes, item);
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            // Passing the view as local state is how onDrag learns the source.
            v.startDrag(dragData, shadowBuilder, new PassObject(v), 0);

            // Consuming the long press keeps the click listener from firing too.
            return true;
        }

    }

    /**
     * Carries the dragged view from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
