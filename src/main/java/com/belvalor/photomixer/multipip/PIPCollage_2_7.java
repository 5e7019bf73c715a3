/*
 * Fills a two-slot collage layout from the picker's selected images, opens an editor when a slot
 * is tapped, and swaps the two pictures when one slot is long-pressed and dropped on the other.
 * onCreateView inflates the layout, wires the listeners, points select at the picker's list and
 * loads entries 0 and 1. Each ImageView's tag holds the Uri it shows. onClick passes that Uri and
 * a slot label through CollageEditingActivity's static fields, and onActivityResult reads them
 * back to replace one slot.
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

public class PIPCollage_2_7 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;

    public ImageView iv_Image1, iv_Image2;

    /**
     * Static, so every instance of this class shares it; onCreateView points it at the picker's
     * list object itself, so the set and swap calls below change that list too.
     */
    public static ArrayList select = new ArrayList();

    public static final int SELECT_URI = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_2_7, container, false);
        bindView();

        // Must run before setImages, which reads indices 0 and 1; with fewer than two entries get
        // throws IndexOutOfBoundsException.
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


    }


    private void setImages() {

        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);

        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // The label and Uri are stored before launching because onActivityResult reads
                // them back from these static fields to know which slot to replace.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled edit changes nothing; a request code other than
        // SELECT_URI is mapped to 0 and reaches default.
        if (resultCode == -1)
            switch (requestCode == SELECT_URI ? requestCode : 0) {
                case SELECT_URI:
                    // Only an edit that set isChanged is applied, and the label picks the slot:
                    // "img2" writes the new Uri into select index 1, the second ImageView and its
                    // tag, keeping all three in step. The flag is reset even when the label
                    // matches neither slot.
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

                        }
                        CollageEditingActivity.isChanged = false;

                    }


                    return;

                default:
                    return;
            }
    }


    @Override
    public boolean onDrag(View receiver, DragEvent event) {

        // Other actions fall through to return true; returning true for the drag-start event is
        // what makes Android keep sending this view later events, including the drop.
        if (event.getAction() == DragEvent.ACTION_DROP) {
            // Swap images and their URIs between the dragged view and the drop target
            ImageView receiverImage = (ImageView) receiver;
            ImageView holder = (ImageView) ((PassObject) event.getLocalState()).view;


            Drawable heldImage = holder.getDrawable();
            holder.setImageDrawable(receiverImage.getDrawable());
            receiverImage.setImageDrawable(heldImage);

            // The select entries are swapped as well, so slot k keeps showing select index k-1.
            Collections.swap(select, select.indexOf(receiver.getTag()), select.indexOf(holder.getTag()));
            // The swap above needs both tags in select, since indexOf gives -1 for a missing one.
            // Example: select = [A, B], slot 1 dropped on slot 2, so receiver tag B is at index 1
            // and holder tag A at index 0; the list becomes [B, A] and the tags are exchanged. A
            // slot dropped on itself changes nothing.
            Uri receiverUri = (Uri) receiver.getTag();

            receiver.setTag(holder.getTag());
            holder.setTag(receiverUri);


        }
        return true;
    }

    /**
     * Starts a drag of the pressed slot, passing it as local state; returning true consumes the
     * press so no click follows.
     */
    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);

            v.startDrag(data, shadowBuilder, new PassObject(v), 0);
            return true;
        }
    }

    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }

}
