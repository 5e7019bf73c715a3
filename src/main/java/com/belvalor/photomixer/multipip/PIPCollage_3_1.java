/*
 * Fills three image slots of a collage layout with the first three photos from the image picker,
 * opens a tapped photo in ImageEditActivity, and lets photos trade places by long-press drag. Each
 * slot's tag holds the Uri at its position in the shared select list. A tap stores the slot name
 * and Uri in CollageEditingActivity's static fields, and onActivityResult reads the outcome back
 * from them. A drop swaps drawables, then list entries, then tags, keeping slot, tag and list
 * position matched.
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

public class PIPCollage_3_1 extends Fragment implements View.OnClickListener, View.OnDragListener {
    public static final int SELECT_URI = 20;
    /**
     * Static and pointed at ImagePickerActivity.mSelectedImages in onCreateView, so set and swap
     * calls here change that same list object for all its holders.
     */
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image1, iv_Image2, iv_Image3;
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_3_1, container, false);
        // bindView runs before setImages, which writes into the slot views it looks up.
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
        iv_Image3 = (ImageView) rootview.findViewById(R.id.iv_Image3);
        iv_Image3.setOnClickListener(this);
        iv_Image3.setOnDragListener(this);
        iv_Image3.setOnLongClickListener(new dragTouchListener());
    }

    private void setImages() {
        // select must hold at least three Uri entries, or get throws IndexOutOfBoundsException;
        // the Uri string is opened as a file path, and no_image is shown during loading and if
        // loading fails.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image1);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(1)).toString())).placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image2);
        Picasso.with(getActivity()).load(new File(((Uri) select.get(2)).toString())).placeholder(R.drawable.no_image)
                .error(R.drawable.no_image).into(iv_Image3);
        // Each tag is the very Uri object stored in the list, so onDrag can find its position with
        // indexOf.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_Image1:
                CollageEditingActivity.SelectedImg = "img1";
                // The tag is sent; a drag swap moves the tags between slots together with the
                // list entries.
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
                // SELECT_URI is the only request code onActivityResult handles; the result travels
                // back in static fields, not in the Intent.
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is applied only on RESULT_OK with isChanged set; the data Intent is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_URI:
                    if (CollageEditingActivity.isChanged) {
                        if (CollageEditingActivity.SelectedImg.equals("img1")) {
                            // The list is updated by slot index; a drag swap reorders the list too,
                            // so it keeps matching the tags on screen.
                            select.set(0, CollageEditingActivity.selectedUri);
                            // setImageURI loads the edited image directly, without Picasso's
                            // placeholder or error image.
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
                        }
                        // Cleared after any matching branch and also when SelectedImg names no
                        // slot, so each result is applied at most once.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        // Returning true for every event keeps each slot receiving the drag until ACTION_DROP, the
        // only action handled.
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                ImageView targetImageView = (ImageView) view;
                ImageView sourceImageView = (ImageView) ((PassObject) event.getLocalState()).view;
                Drawable temp = sourceImageView.getDrawable();
                sourceImageView.setImageDrawable(targetImageView.getDrawable());
                targetImageView.setImageDrawable(temp);
                // Done before the tags change, since indexOf searches by the current tags.
                // Example: list [A, B, C] with slots tagged A, B, C; dropping slot 3 onto slot 1
                // swaps indices 0 and 2 to give [C, B, A], then slot 1 is tagged C and slot 3 A.
                // Dropping a slot on itself leaves everything unchanged.
                Collections.swap(select, select.indexOf(targetImageView.getTag()), select.indexOf(sourceImageView.getTag()));
                Uri tempTag = (Uri) targetImageView.getTag();
                targetImageView.setTag(sourceImageView.getTag());
                sourceImageView.setTag(tempTag);
                break;
            default:
                break;
        }
        return true;
    }

    private class dragTouchListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            PassObject passObject = new PassObject(v);
            // The clip is empty plain text; the drop handler uses only the PassObject local state,
            // and the shadow is drawn from the pressed view.
            v.startDrag(ClipData.newPlainText("", ""), new View.DragShadowBuilder(v), passObject, 0);
            // The long press is consumed, so no tap, and no edit screen, follows it.
            return true;
        }
    }

    /**
     * Carries the view a drag began on into the drop handler as the drag's local state.
     */
    class PassObject {
        View view;
        PassObject(View v) {
            view = v;
        }
    }
}
