/*
 * Displays four picked photos in the fragment_collage_4_9 layout and lets the user edit or swap
 * them. onCreateView inflates the layout, wires the listeners of each slot, points select at
 * ImagePickerActivity.mSelectedImages and loads its first four Uris, keeping each Uri as its
 * view's tag. A tap sends the slot's Uri to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult stores an edited Uri back in that slot. Dragging
 * one slot onto another swaps images, list entries and tags, so each slot's tag keeps matching its
 * list entry.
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

public class PIPCollage_4_9 extends Fragment implements View.OnClickListener, View.OnDragListener {

    private View rootview;
    public ImageView iv_Image1, iv_Image2, iv_Image3,iv_Image4;
    /**
     * Request code for launching the editor; onActivityResult skips results with any other code.
     */
    public static final int SELECT_URI=20;
    /**
     * Slot Uris in order, index 0 for iv_Image1. onCreateView makes this the very list
     * ImagePickerActivity.mSelectedImages refers to, so set and swap here alter that list.
     */
    public static ArrayList select = new ArrayList();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootview = inflater.inflate(R.layout.fragment_collage_4_9, container, false);
        bindView();
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }


    /**
     * Wires every slot as a drag source through its own long-click listener and as a drop target
     * through this fragment's onDrag.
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

    /**
     * Needs four or more Uri entries in select, else get throws IndexOutOfBoundsException or the
     * cast fails. Picasso loads a File whose path is the Uri string and shows no_image while
     * loading and if it fails.
     */
    private void setImages() {


        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image4);


        // Tags keep each slot's current Uri; the click, result and drop handlers all work from
        // these tags.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));


    }

    @Override
    public void onClick(View v) {
        // The tapped slot's key and Uri go into static fields of CollageEditingActivity, which
        // onActivityResult uses to find the slot to update.
        switch (v.getId()) {

            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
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
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled edit changes nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:

                    // Only a change flagged by the editor is applied; the key gives the index,
                    // e.g. "img4" writes index 3 of select, iv_Image4 and its tag. The key is then
                    // cleared and isChanged reset even if no key matched.
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            select.set(0,CollageEditingActivity.selectedUri);
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img2")) {
                            select.set(1,CollageEditingActivity.selectedUri);
                            iv_Image2.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image2.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img3")) {
                            select.set(2,CollageEditingActivity.selectedUri);
                            iv_Image3.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image3.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        } else if (CollageEditingActivity.SelectedImg.equals("img4")) {
                            select.set(3,CollageEditingActivity.selectedUri);
                            iv_Image4.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image4.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }
                        CollageEditingActivity.isChanged = false;
                    }
            }

        }
    }

/*******************************************************************************************************/
/*************** Drag and Drop ****************/
/*******************************************************************************************************/
    private class dragTouchListener implements View.OnLongClickListener {

        /**
         * startDrag gets an empty plain-text ClipData; the source view itself travels as local
         * state inside a PassObject for onDrag to read. Returning true consumes the long press so
         * onClick does not also run.
         */
        @Override
        public boolean onLongClick(View v) {

            ClipData.Item item = new ClipData.Item("");
            ClipData dragData = new ClipData("", new String[] { "text/plain" }, item);
            v.startDrag(dragData,new View.DragShadowBuilder(v), new PassObject(v),0);
            return true;
        }

    }



    /**
     * Returning true for every action, ACTION_DRAG_STARTED among them, keeps drop events coming to
     * this view; only ACTION_DROP changes anything.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        switch (event.getAction()) {
            // Dropping A on B swaps both drawables and tags. Dropping a slot on itself leaves it
            // unchanged. The select entries are swapped too.
            case DragEvent.ACTION_DROP:
                ImageView viewDestination = (ImageView)v;

                PassObject passObject = (PassObject)event.getLocalState();
                ImageView viewSource = (ImageView)passObject.view;

                Drawable dummy = viewSource.getDrawable();
                viewSource.setImageDrawable(viewDestination.getDrawable());
                viewDestination.setImageDrawable(dummy);


                // The list is swapped before the tags because indexOf finds entries through the
                // tags as they still are. E.g. select [A,B,C,D], slot 4 dropped on slot 1:
                // indexOf(A)=0, indexOf(D)=3, giving [D,B,C,A]. Equal Uris in two slots both
                // resolve to the first match, so the list is unchanged; a tag not in select gives
                // -1 and swap throws.
                Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(viewSource.getTag()));
                // Keeps the destination Uri so the source can be given it once v takes the source
                // tag.
                Uri destinationUri=(Uri) v.getTag();
                v.setTag(viewSource.getTag());
                viewSource.setTag(destinationUri);
                break;
        }

        return true;
    }

    /**
     * Holds the dragged view so startDrag can pass it along as local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
