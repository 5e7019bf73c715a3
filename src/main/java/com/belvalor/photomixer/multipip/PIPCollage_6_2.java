/*
 * Shows six picked photos in the fragment_collage_6_2 layout, with per-cell editing and
 * drag-to-swap. onCreateView inflates the layout, and bindView gives every cell click, drag and
 * long-press listeners. setImages then loads the cells from select, which is the picker's shared
 * Uri list, and stores each Uri as its cell's tag. Clicking a cell puts its label and Uri into
 * static fields of CollageEditingActivity before opening ImageEditActivity, and onActivityResult
 * uses those fields to write the result back into that one cell. Dragging one cell onto another
 * exchanges their images, tags and list entries.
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

public class PIPCollage_6_2 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Must equal the literal 20 that onClick passes to startActivityForResult, or onActivityResult
     * will ignore the editor's result.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static and shared across instances; after onCreateView it is the same list object as
     * ImagePickerActivity.mSelectedImages, with entry 0 shown in iv_Image1 through entry 5 in
     * iv_Image6.
     */
    public static ArrayList select = new ArrayList();
    /**
     * Each cell's tag is the Uri it displays; onClick and onDrag rely on the tag instead of a
     * fixed select index.
     */
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    public ImageView iv_Image6;
    /**
     * Set by onCreateView before bindView searches it for the six cells.
     */
    private View rootview;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.fragment_collage_6_2, container, false);
        // Must come before setImages, since that method writes into the cells found here.
        bindView();
        // Only the reference is copied, so later set and swap calls also change the picker's list.
        select = ImagePickerActivity.mSelectedImages;
        // Precondition: select has six or more entries, otherwise get throws
        // IndexOutOfBoundsException before the view is returned.
        setImages();
        return this.rootview;
    }

    private void bindView() {
        // Every cell gets the same click and drag handling from this fragment and its own
        // long-press listener that starts a drag.
        this.iv_Image1 = (ImageView) this.rootview.findViewById(R.id.iv_Image1);
        this.iv_Image1.setOnClickListener(this);
        this.iv_Image1.setOnDragListener(this);
        this.iv_Image1.setOnLongClickListener(new dragTouchListener());

        this.iv_Image2 = (ImageView) this.rootview.findViewById(R.id.iv_Image2);
        this.iv_Image2.setOnClickListener(this);
        this.iv_Image2.setOnDragListener(this);
        this.iv_Image2.setOnLongClickListener(new dragTouchListener());

        this.iv_Image3 = (ImageView) this.rootview.findViewById(R.id.iv_Image3);
        this.iv_Image3.setOnClickListener(this);
        this.iv_Image3.setOnDragListener(this);
        this.iv_Image3.setOnLongClickListener(new dragTouchListener());

        this.iv_Image4 = (ImageView) this.rootview.findViewById(R.id.iv_Image4);
        this.iv_Image4.setOnClickListener(this);
        this.iv_Image4.setOnDragListener(this);
        this.iv_Image4.setOnLongClickListener(new dragTouchListener());

        this.iv_Image5 = (ImageView) this.rootview.findViewById(R.id.iv_Image5);
        this.iv_Image5.setOnClickListener(this);
        this.iv_Image5.setOnDragListener(this);
        this.iv_Image5.setOnLongClickListener(new dragTouchListener());

        this.iv_Image6 = (ImageView) this.rootview.findViewById(R.id.iv_Image6);
        this.iv_Image6.setOnClickListener(this);
        this.iv_Image6.setOnDragListener(this);
        this.iv_Image6.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {
        // The Uri string is treated as a file path; no_image is the placeholder during the load
        // and the image kept on failure.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image4);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(4)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image5);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(5)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image6);

        // Tags are set right away, independent of when Picasso finishes, so the cell-to-Uri
        // mapping is ready at once.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));
        iv_Image6.setTag(select.get(5));
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_Image1:
                // Passed through static fields, not Intent extras; onActivityResult matches this
                // label to pick the cell to update.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image2:
                CollageEditingActivity.SelectedImg = "img2";
                CollageEditingActivity.selectedUri = (Uri) iv_Image2.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image3:
                CollageEditingActivity.SelectedImg = "img3";
                CollageEditingActivity.selectedUri = (Uri) iv_Image3.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image4:
                CollageEditingActivity.SelectedImg = "img4";
                CollageEditingActivity.selectedUri = (Uri) iv_Image4.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image5:
                CollageEditingActivity.SelectedImg = "img5";
                CollageEditingActivity.selectedUri = (Uri) iv_Image5.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            case R.id.iv_Image6:
                CollageEditingActivity.SelectedImg = "img6";
                CollageEditingActivity.selectedUri = (Uri) iv_Image6.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), 20);
                return;
            // Clicks from any other view do nothing.
            default:
                return;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result code leaves the collage as it was.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // No edit to apply when isChanged is false; in that case SelectedImg is not
                    // cleared here.
                    if (!CollageEditingActivity.isChanged) {
                        return;
                    }
                    // For example, "img5" writes selectedUri into select index 4, into iv_Image5's
                    // drawable and into its tag, keeping list, picture and tag in step.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        // setImageURI decodes the image synchronously and has no no_image
                        // fallback, unlike the Picasso loads in setImages.
                        iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Cleared so an old label cannot match a later result.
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
                    // Cleared on every path past the isChanged check, even when no label matched,
                    // so the next editor session starts unchanged.
                    CollageEditingActivity.isChanged = false;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * ACTION_DROP swaps drawables and Uri tags between the drop target and the dragged cell, and
     * the shared select list's entries. Returning true accepts all drag events so drops are
     * delivered.
     */
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView imageView = (ImageView) view;
            // Reads back the PassObject that onLongClick supplied as local state to recover the
            // source cell.
            ImageView dragged = (ImageView) ((PassObject) event.getLocalState()).view;
            Drawable temp = dragged.getDrawable();
            dragged.setImageDrawable(imageView.getDrawable());
            imageView.setImageDrawable(temp);
            // Example: dragging cell 2 (tag B, index 1) onto cell 6 (tag F, index 5) swaps those
            // two entries of select, then the tags follow, so cell 6 holds B and cell 2 holds F.
            // Equal Uris in both cells give one index, so nothing changes.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(dragged.getTag()));
            Uri tempTag = (Uri) view.getTag();
            view.setTag(dragged.getTag());
            dragged.setTag(tempTag);
        }
        return true;
    }

    /**
     * Begins a drag whenever a cell is long-pressed.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        private dragTouchListener() {
        }

        public boolean onLongClick(View v) {
            // The empty clip carries no data; the source view travels as local state in a
            // PassObject, and returning true consumes the long press.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Wrapper that hands the dragged view from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
