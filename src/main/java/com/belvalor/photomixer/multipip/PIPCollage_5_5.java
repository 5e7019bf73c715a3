/*
 * Builds a five-image collage from the fragment_collage_5_5 layout, filling each ImageView from
 * the shared selection list. A tap sends that image to ImageEditActivity, and dragging one image
 * onto another swaps them. Once onCreateView runs, the static select list and
 * ImagePickerActivity.mSelectedImages are one object, with index i shown in iv_Image(i+1) and that
 * view's tag holding the same Uri. Edits pass through CollageEditingActivity's static SelectedImg,
 * selectedUri and isChanged: onClick writes the first two, and onActivityResult reads all three
 * when the editor returns.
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

public class PIPCollage_5_5 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * The only request code handled in onActivityResult; onClick passes it with every editor
     * launch.
     */
    public static final int SELECT_URI = 20;

    /**
     * Shared by all instances of this class. The assignment in onCreateView makes it name the
     * picker's list, so changes made here are visible there too.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;

    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;

    private View rootview;

    /**
     * The views must be bound before setImages fills them. select must already hold five or more
     * Uri objects, or setImages fails on get.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {

        this.rootview = layoutInflater.inflate(R.layout.fragment_collage_5_5, viewGroup, false);

        bindView();

        // This is a reference assignment: no copy is made.
        select = ImagePickerActivity.mSelectedImages;
        setImages();

        return this.rootview;
    }

    /**
     * All five views get identical wiring: this fragment handles taps and drops, and a fresh
     * dragTouchListener starts drags on long press.
     */
    private void bindView() {

        this.iv_Image1 = (ImageView) rootview.findViewById(R.id.iv_Image1);
        this.iv_Image1.setOnClickListener(this);
        iv_Image1.setOnDragListener(this);
        iv_Image1.setOnLongClickListener(new dragTouchListener());

        this.iv_Image2 = (ImageView) rootview.findViewById(R.id.iv_Image2);
        this.iv_Image2.setOnClickListener(this);
        iv_Image2.setOnDragListener(this);
        iv_Image2.setOnLongClickListener(new dragTouchListener());

        this.iv_Image3 = (ImageView) rootview.findViewById(R.id.iv_Image3);
        this.iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());

        this.iv_Image4 = (ImageView) rootview.findViewById(R.id.iv_Image4);
        this.iv_Image4.setOnClickListener(this);
        iv_Image4.setOnDragListener(this);
        iv_Image4.setOnLongClickListener(new dragTouchListener());

        this.iv_Image5 = (ImageView) rootview.findViewById(R.id.iv_Image5);
        this.iv_Image5.setOnClickListener(this);
        iv_Image5.setOnDragListener(this);
        iv_Image5.setOnLongClickListener(new dragTouchListener());
    }

    /**
     * Each Uri is turned into a File from its string form and loaded by Picasso into its view.
     * no_image covers both the wait and a failed load.
     */
    private void setImages() {

        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image)   // optional
                .error(R.drawable.no_image)      // optional
                .into(iv_Image1);

        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(1)).toString()))
                .placeholder(R.drawable.no_image)   // optional
                .error(R.drawable.no_image)      // optional
                .into(iv_Image2);

        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(2)).toString()))
                .placeholder(R.drawable.no_image)   // optional
                .error(R.drawable.no_image)      // optional
                .into(iv_Image3);

        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(3)).toString()))
                .placeholder(R.drawable.no_image)   // optional
                .error(R.drawable.no_image)      // optional
                .into(iv_Image4);

        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(4)).toString()))
                .placeholder(R.drawable.no_image)   // optional
                .error(R.drawable.no_image)      // optional
                .into(iv_Image5);

        // The tags record which Uri each view stands for. They are set immediately, not when
        // Picasso finishes, so onClick and onDrag can read them at once.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
    }

    /**
     * Saves the slot key (img1 to img5) and the view's tagged Uri in CollageEditingActivity, then
     * launches the editor with SELECT_URI. The key is how onActivityResult later knows which view
     * to refresh.
     */
    public void onClick(View view) {

        switch (view.getId()) {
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

            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;


        }

    }

    /**
     * Ignores results that are not RESULT_OK, are for other request codes, or arrive while
     * isChanged is false. A key of img5 puts selectedUri at select index 4 and in iv_Image5's
     * image and tag, so the three stay aligned.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case SELECT_URI: {
                if (CollageEditingActivity.isChanged) {
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {

                        select.set(0, CollageEditingActivity.selectedUri);
                        iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);

                        // An emptied key matches none of the branches, so a repeated result cannot
                        // overwrite a slot.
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

                    // Cleared even when no key matched, so the editor must flag each new change.
                    CollageEditingActivity.isChanged = false;

                }
            }
            break;
        }
    }

    /**
     * Swaps the images only on ACTION_DROP. Returning true for every event, including
     * ACTION_DRAG_STARTED, keeps the view listening until the drop arrives.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {

        if (event.getAction() == DragEvent.ACTION_DROP) {

            ImageView target = (ImageView) v;
            PassObject passObject = (PassObject) event.getLocalState();
            ImageView dragged = (ImageView) passObject.view;


            // Kept in a local first, since the following call replaces the dragged view's
            // drawable.
            Drawable dropped = dragged.getDrawable();

            // put the image of the view we dropped on ( v ) onto the dragged view
            dragged.setImageDrawable(target.getDrawable());

            // now we set the dragged image to this view( v )
            target.setImageDrawable(dropped);

            // Tags and select entries follow their drawables so taps edit what is shown.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(dragged.getTag()));
            // The target's Uri is saved before v's tag is replaced, then moved to the dragged
            // view. For example, dropping iv_Image2 (tag B) onto iv_Image5 (tag E) reorders select
            // from [A,B,C,D,E] to [A,E,C,D,B] and swaps the two tags to match. A drop onto the
            // same view leaves everything as it was. indexOf picks the first equal entry, which
            // matters only if two slots share a Uri.
            Uri imageuri = (Uri) v.getTag();
            v.setTag(dragged.getTag());
            dragged.setTag(imageuri);

        }

        return true;
    }


    /**
     * Long press handler that begins a system drag. The clip carries no data; the source view
     * travels as local state instead.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {

            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
            // onDrag recovers this PassObject through event.getLocalState to find the view being
            // moved.
            view.startDrag(data, shadowBuilder, new PassObject(view), 0);
            // Consuming the long press stops the same gesture from also opening the editor through
            // onClick.
            return true;
        }
    }

    /**
     * Small holder for the dragged view, read back in onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
