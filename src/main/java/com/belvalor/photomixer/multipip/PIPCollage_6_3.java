/*
 * Shows six chosen photos as a collage and lets the user tap a cell to edit its photo or drag one
 * cell onto another to swap the two. onCreateView inflates the layout, bindView wires the six
 * ImageViews to listeners, and setImages loads each photo and tags its view with the Uri. A tap
 * hands the slot name and Uri to ImageEditActivity through static fields of
 * CollageEditingActivity, and onActivityResult reads those same fields back. A long click starts a
 * drag that carries the source view in a PassObject, and onDrag swaps the drawables, tags and list
 * entries of the source and target cells.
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

public class PIPCollage_6_3 extends Fragment implements View.OnClickListener, View.OnDragListener {
    private View rootview;
    /**
     * Request code for the editor; onActivityResult acts only on results that come back with this
     * code.
     */
    public static final int SELECT_URI = 20;
    public ImageView iv_Image1, iv_Image2, iv_Image3, iv_Image4, iv_Image5,iv_Image6;
    /**
     * Entry i holds the Uri shown in iv_Image(i+1), and the drop and edit handlers keep it in that
     * slot order.
     */
    public static ArrayList select = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootview = inflater.inflate(R.layout.fragment_collage_6_3, container, false);
        // Must run before setImages, which loads photos into these views and sets their tags.
        bindView();
        // Assigns the picker's list itself rather than a copy, so the set and swap calls made
        // later in this class also change ImagePickerActivity.mSelectedImages.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Looks up the six cells and registers this fragment for their clicks and drops. Each cell
     * gets its own long-click listener, which starts the drag.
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

        iv_Image6=(ImageView) rootview.findViewById(R.id.iv_Image6);
        iv_Image6.setOnClickListener(this);
        iv_Image6.setOnDragListener(this);
        iv_Image6.setOnLongClickListener(new dragTouchListener());

    }
    /**
     * Needs at least six entries in select, or get(5) throws IndexOutOfBoundsException. Each entry
     * is cast to Uri and its string form is used as a file path. The no_image drawable shows while
     * loading and if loading fails.
     */
    private void setImages(){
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
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(5)).toString()))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(iv_Image6);


        // The tag holds the view's Uri so that onClick can pass it to the editor and onDrag can
        // find the view's entry in select by equality.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
    }

    @Override
    public void onClick(View v) {

        // The slot name "imgN" and the Uri are stored in static fields because ImageEditActivity
        // and onActivityResult read them from there rather than from the Intent.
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
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) iv_Image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes unless the result is RESULT_OK, the request code is SELECT_URI and
        // isChanged is true; in any other case isChanged is left as it was.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        // The slot name picks the index. For example, "img3" writes index 2 and
                        // updates iv_Image3. The new image is shown with setImageURI rather than
                        // Picasso. SelectedImg is cleared so a later result can't rewrite the same
                        // slot.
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
                        } else if (CollageEditingActivity.SelectedImg.equals("img6")) {
                            select.set(5, CollageEditingActivity.selectedUri);
                            iv_Image6.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image6.setTag(CollageEditingActivity.selectedUri);
                            CollageEditingActivity.SelectedImg = "";
                        }

                        // Reset so that the next result arriving without an edit leaves the images
                        // as they are.
                        CollageEditingActivity.isChanged = false;
                        break;

                    }
            }
        }

    }

    /**
     * Returns true for every drag event so the cell keeps receiving the events of the drag up to
     * ACTION_DROP, the only action that changes anything.
     */
    @Override
    public boolean onDrag(View v, DragEvent event) {
        // On drop, swap the images and tags of the dragged view and the drop target
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView target = (ImageView) v;
            // The local state is the PassObject built in onLongClick, so only drags started by a
            // long click on one of these cells carry a source view.
            PassObject container = (PassObject) event.getLocalState();
            ImageView source = (ImageView) container.view;

            // The drawables are exchanged directly, so no image is reloaded from disk.
            Drawable temp = source.getDrawable();
            source.setImageDrawable(target.getDrawable());
            target.setImageDrawable(temp);

            // Finds both positions by tag equality and swaps them. For example, dropping iv_Image2
            // (index 1) onto iv_Image5 (index 4) exchanges entries 1 and 4. Dropping a cell on
            // itself gives the same index twice, so nothing moves.
            Collections.swap(select, select.indexOf(v.getTag()), select.indexOf(source.getTag()));
            // The target's tag is saved before it is overwritten, so it can then be given to the
            // source.
            Uri temp_tag = (Uri) v.getTag();

            // The view tags are swapped like the shared select list's entries above, so the list
            // keeps the order of the slots after a drag.
            v.setTag(source.getTag());
            // After this line each view's tag again equals the entry at its own index in select,
            // which later drops and edits rely on.
            source.setTag(temp_tag);

        }
        return true;
    }

    /**
     * Starts a drag on a long click, with the pressed cell itself as the shadow.
     */
    private class dragTouchListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View view) {
            // The clip data is empty because onDrag reads only the local state.
            ClipData clipData = ClipData.newPlainText("", "");
            View.DragShadowBuilder dragshadow = new View.DragShadowBuilder(view);
            PassObject passObject = new PassObject(view);
            view.startDrag(clipData, dragshadow, passObject, 0);
            // Consuming the long click keeps the click listener from also firing and opening the
            // editor.
            return true;
        }
    }

    /**
     * Carries the view being dragged as the drag's local state, so the drop handler knows which
     * cell to swap with.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
