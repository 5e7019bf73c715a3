/*
 * Fills three slots of the fragment_collage_3_8 layout from the shared picker selection and keeps
 * each slot's image, its view tag and its entry in select lined up. onCreateView binds the views,
 * then makes select refer to ImagePickerActivity.mSelectedImages and loads its first three Uris.
 * Tapping a slot stores its name and Uri in static fields of CollageEditingActivity and opens
 * ImageEditActivity; onActivityResult reads the same fields to swap in the edited Uri. Long-press
 * and drop exchange two slots' drawables, tags and list entries.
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

public class PIPCollage_3_8 extends Fragment implements View.OnClickListener,View.OnDragListener {
    public ImageView iv_Image1,iv_Image2,iv_Image3;
    private View rootview;
    public static final int SELECT_URI = 20;
    /**
     * One list for all instances of this class; after onCreateView it is the picker's own list
     * object, so changes made here show up there as well.
     */
    public static ArrayList select = new ArrayList();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview= inflater.inflate(R.layout.fragment_collage_3_8, container, false);
        bindView();
        // Done before setImages, which needs at least three entries and throws
        // IndexOutOfBoundsException on fewer.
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
     * The Uri's string form is taken as a file path; no_image stands in while the file loads and
     * if it cannot be loaded.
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

        // Tags hold each slot's Uri; onClick and onDrag depend on them, so they must change
        // whenever the slot's image does.
        iv_Image1.setTag(select.get(0));
        iv_Image2.setTag(select.get(1));
        iv_Image3.setTag(select.get(2));

    }

    @Override
    public void onClick(View v) {
        // The slot name and Uri go into static fields before the editor starts, since
        // onActivityResult takes them from there and not from the result Intent.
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
                    // Only an edit that set isChanged is applied; "img3", for example, puts
                    // selectedUri at select index 2 and into iv_Image3.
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
                        // Cleared whether or not a slot matched, so a stale flag cannot affect the
                        // next edit.
                        CollageEditingActivity.isChanged = false;
                    }
                    break;
            }
        }

    }
    /**
     * Answers true to every drag event, as Android needs true from ACTION_DRAG_STARTED to deliver
     * the later ACTION_DROP; only the drop is acted on.
     */
    @Override
    public boolean onDrag(View destination, DragEvent event) {
        // on drop, swap images and uri tags between the dragged view and the target
        if (event.getAction() == DragEvent.ACTION_DROP) {
            ImageView destView = (ImageView) destination;
            PIPCollage_3_8.PassObject passObject = (PassObject)event.getLocalState();
            ImageView sourceView = (ImageView)passObject.view;
            Drawable tempImage = sourceView.getDrawable();
            sourceView.setImageDrawable(destView.getDrawable());
            destView.setImageDrawable(tempImage);

            // The select list is reordered on a drop too, so its order keeps matching the slots
            // after a swap.
            Collections.swap(select, select.indexOf(destination.getTag()), select.indexOf(sourceView.getTag()));
            // The list swap must precede the tag swap, since indexOf looks up the old tags; e.g.
            // select [A, B, C], slot 2 (B) dropped on slot 1 (A) swaps indices 0 and 1 to [B, A,
            // C], then slot 1 gets tag B and slot 2 tag A.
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
            v.startDrag(data, shadowBuilder, new PIPCollage_3_8.PassObject(v), 0);
            // Consuming the long click keeps the slot's click handler from opening the editor
            // after the drag starts.
            return true;
        }
    }
}
