/*
 * Shows six picked photos in a six-cell collage layout and lets the user edit or rearrange them.
 * onCreateView inflates fragment_collage_6_1, and bindView wires every cell to click, drag and
 * long-press listeners. setImages then fills the cells from select, which is the picker's shared
 * list, and tags each cell with its Uri. A click records the cell label and Uri in static fields
 * of CollageEditingActivity and opens ImageEditActivity; onActivityResult reads those same fields
 * back to replace that cell's image. A long press starts a drag, and a drop swaps two cells'
 * images, tags and select entries.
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

public class PIPCollage_6_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code for the editor launch; onClick passes the literal 20 and onActivityResult
     * matches it through this constant, so the two values must stay equal.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so every instance shares it; onCreateView replaces it with
     * ImagePickerActivity.mSelectedImages, and index i holds the Uri shown in cell i+1 (index 0
     * belongs to iv_Image1).
     */
    public static ArrayList select = new ArrayList();
    /**
     * The six cells; each one's tag holds the Uri it currently shows, and the click and drop code
     * read the tag rather than select to find a cell's image.
     */
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    public ImageView iv_Image6;
    /**
     * Inflated layout; bindView must run after this is set, since it looks up every cell inside
     * it.
     */
    private View rootview;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootview = inflater.inflate(R.layout.fragment_collage_6_1, container, false);
        // Runs before setImages, which writes into the cell fields that bindView fills.
        bindView();
        // Reference assignment, not a copy, so the set and swap calls below change the picker's
        // list as well.
        select = ImagePickerActivity.mSelectedImages;
        // Needs at least six entries in select; with fewer, get throws IndexOutOfBoundsException
        // and no view is returned.
        setImages();
        return this.rootview;
    }

    private void bindView() {
        // Each cell gets this fragment as its click and drag listener, plus its own
        // dragTouchListener so a long press starts a drag from that cell.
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
        // Each Uri's string form is used as a file path; no_image shows while loading and stays
        // there if the file can't be found or decoded.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image3);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(3)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image4);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(4)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image5);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(5)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(this.iv_Image6);

        // Tags are set without waiting for the asynchronous Picasso loads, so clicks and drops see
        // the right Uri even before the pictures appear.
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
                // The label and Uri go into static fields rather than into the Intent;
                // onActivityResult later reads the same label to know which cell to update.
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
            // Views without one of the six cell ids are ignored.
            default:
                return;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; cancelled or other results leave every cell unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case SELECT_URI:
                    // When isChanged is false nothing is applied, and SelectedImg keeps the label
                    // onClick gave it.
                    if (!CollageEditingActivity.isChanged) {
                        return;
                    }
                    // The label picks the slot: "img3", for example, writes selectedUri into
                    // select index 2, into iv_Image3's drawable and into its tag, so later clicks
                    // and drops use the edited image.
                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        // setImageURI loads the image directly on this thread, unlike the Picasso
                        // loads in setImages, and has no no_image fallback.
                        iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image1.setTag(CollageEditingActivity.selectedUri);
                        // Clearing the label keeps a stale value from matching a later result.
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
                    // Reset on every path past the isChanged check, even when SelectedImg matched
                    // none of the six labels, so the next edit starts unchanged.
                    CollageEditingActivity.isChanged = false;
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Only a drop swaps the source and target cells' drawables and Uri tags. Returning true for
     * every action keeps this view receiving the rest of the drag events. select is swapped too,
     * so its order keeps matching the cells after a swap.
     */
    public boolean onDrag(View view, DragEvent event) {
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView imageView = (ImageView) view;
            // The local state is the PassObject built in onLongClick, which holds the view the
            // drag started from.
            ImageView dragged = (ImageView) ((PassObject) event.getLocalState()).view;
            Drawable temp = dragged.getDrawable();
            dragged.setImageDrawable(imageView.getDrawable());
            imageView.setImageDrawable(temp);
            // Example: dropping cell 1 (tag A, index 0) on cell 3 (tag C, index 2) turns [A, B, C,
            // ...] into [C, B, A, ...], and the next lines give cell 3 tag A and cell 1 tag C. If
            // both tags are equal Uris, indexOf returns one index for both and the swap changes
            // nothing.
            Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(dragged.getTag()));
            Uri tempTag = (Uri) view.getTag();
            view.setTag(dragged.getTag());
            dragged.setTag(tempTag);
        }
        return true;
    }

    /**
     * Long-press handler that starts dragging the pressed cell.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        private dragTouchListener() {
        }

        public boolean onLongClick(View v) {
            // The clip data is empty; the dragged view travels only as local state inside a
            // PassObject. Returning true consumes the long press.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), new PassObject(v), 0);
            return true;
        }
    }

    /**
     * Holder that carries the source view from onLongClick to onDrag.
     */
    class PassObject {
        View view;

        PassObject(View view) {
            this.view = view;
        }
    }
}
