/*
 * Shows five picked photos in the fragment_collage_5_1 layout and lets the user edit any one or
 * rearrange them by drag and drop. onCreateView binds the five image views, points the static
 * select list at ImagePickerActivity.mSelectedImages, loads entries 0 to 4 into the views and
 * stores each entry's Uri as that view's tag. A tap copies the tag into static fields of
 * CollageEditingActivity and starts ImageEditActivity, and onActivityResult writes an edited Uri
 * back into the list, the view and its tag for the slot named there. A long press starts a drag,
 * and the drop swaps images, tags and list entries between two views, so list order, tags and
 * shown images stay in step.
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

/**
 * Each of the five views uses this fragment as its click and drag listener, so one onClick and one
 * onDrag serve all slots and tell them apart by view id or by the views passed in.
 */
public class PIPCollage_5_1 extends Fragment implements View.OnClickListener, View.OnDragListener {

    /**
     * Request code for ImageEditActivity; onActivityResult acts only on results that come back
     * with this code.
     */
    public static final int SELECT_URI = 20;
    /**
     * Static, so it outlives the fragment instance. After onCreateView it refers to the same list
     * object as ImagePickerActivity.mSelectedImages, and the set and swap calls below change that
     * list in place. Index i holds the Uri shown in iv_Image(i+1).
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1;
    public ImageView iv_Image2;
    public ImageView iv_Image3;
    public ImageView iv_Image4;
    public ImageView iv_Image5;
    /**
     * Inflated layout, kept so bindView can look up the five views.
     */
    private View rootview;

    /**
     * Android recreates fragments through this no-argument constructor, so all setup happens in
     * onCreateView instead.
     */
    public PIPCollage_5_1() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_collage_5_1, container, false);
        // Views must be bound before setImages writes into them.
        bindView();
        // Must come before setImages, which reads entries 0 to 4 of this list; with fewer than
        // five entries get throws IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();
        return rootview;
    }

    /**
     * Finds each slot view by id and attaches the same three listeners. Each long-click listener
     * is a new instance but has no fields of its own, so the drag it starts carries only the
     * pressed view.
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
    }

    /**
     * Fills the slots in order, list entry i into iv_Image(i+1), then tags each view with its
     * entry. Each entry is cast to Uri, so the list must hold Uri objects, and the Uri's string
     * form is used as a file path. The no_image drawable shows while loading and stays if the file
     * can't be read.
     */
    private void setImages() {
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

        // Picasso loads in the background, but these tags are set at once, so a tap or drag right
        // after creation already sees the right Uri; onClick and onDrag read the Uri only from
        // these tags.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
        iv_Image4.setTag(select.get(3));
        iv_Image5.setTag(select.get(4));

    }

    /**
     * Marks the slot being edited through two static fields of CollageEditingActivity, SelectedImg
     * ("img1" to "img5") and selectedUri (the slot's tag), then opens ImageEditActivity. The tag
     * is used rather than a list index because drags move tags with the images, so the tag follows
     * what is on screen.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image1.getTag();
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with request code SELECT_URI.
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
     * Applies an edit only when the result is RESULT_OK, the code is SELECT_URI and
     * CollageEditingActivity.isChanged is set; a cancelled or unchanged edit leaves the slot as it
     * was. The slot is read back from SelectedImg, so the static fields set in onClick must hold
     * until this runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // Example: editing the third slot sets SelectedImg to "img3", so index
                            // 2 of the shared list, iv_Image3 and its tag all take the new Uri.
                            // Keeping the three in step is what lets a later drag find the entry
                            // by tag.
                            select.set(0, CollageEditingActivity.selectedUri);
                            // Set directly rather than through Picasso, so no placeholder or error
                            // drawable applies here.
                            iv_Image1.setImageURI(CollageEditingActivity.selectedUri);
                            iv_Image1.setTag(CollageEditingActivity.selectedUri);
                            // Cleared so a later result cannot reapply this edit to the same slot.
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
                        // Reset even when SelectedImg matched no slot, for example an empty
                        // string, so the flag does not carry over to the next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    /**
     * Receives every drag event for each slot view and returns true for all of them. Returning
     * true for ACTION_DRAG_STARTED is what makes Android keep sending this view the later events,
     * including ACTION_DROP. Only the drop does any work.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP:
                // The slot the finger was released over.
                ImageView target = (ImageView) view;
                // The dragged slot comes from the local state attached in onLongClick; Android
                // hands local state only to views in the activity that started the drag.
                ImageView owner = (ImageView) ((PIPCollage_5_1.PassObject) event.getLocalState()).view;
                // Drawables and tags are swapped together, so a tap still edits the Uri now shown.
                // The select entries are swapped as well. Dropping a view on itself leaves
                // everything as it was.
                Drawable dropped = owner.getDrawable();
                // The owner's drawable was saved in dropped before this line overwrites it;
                // without that copy both views would end up showing the target's image.
                owner.setImageDrawable(target.getDrawable());
                target.setImageDrawable(dropped);
                // Positions are found by matching each view's tag against the list. Example:
                // dragging iv_Image1 (entry 0 = A) onto iv_Image4 (entry 3 = D) gives swap(select,
                // 3, 0), leaving D at index 0 and A at index 3, which matches the swapped
                // drawables.
                Collections.swap(select, select.indexOf(view.getTag()), select.indexOf(owner.getTag()));
                // The target's Uri is held here so it survives the next line, which replaces the
                // target's tag with the owner's.
                Uri imageUri = (Uri) view.getTag();
                view.setTag(owner.getTag());
                owner.setTag(imageUri);
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Starts a drag when a slot is long-pressed. Returning true consumes the long press, so the
     * click listener does not also open the editor.
     */
    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            // The clip data carries nothing; the drop handler uses only the local state.
            ClipData data = ClipData.newPlainText("", "");
            View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
            // Flags are 0, a plain drag within this app. The PassObject lets onDrag find the
            // source view.
            v.startDrag(data, shadowBuilder, new PIPCollage_5_1.PassObject(v), 0);
            return true;
        }
    }

    /**
     * Wraps the dragged view so it can travel as the drag's local state.
     */
    class PassObject {
        View view;

        PassObject(View v) {
            view = v;
        }
    }
}
