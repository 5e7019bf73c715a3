/*
 * Shows the first picked photo in one image slot, and a tap on it starts ImageEditActivity.
 * onCreateView inflates the layout, finds the slot, points select at the picker's list and loads
 * entry 0. The tap writes the slot name and its Uri into static fields of CollageEditingActivity,
 * and onActivityResult reads those same fields back to store and show the edited Uri.
 */
package com.belvalor.photomixer.multipip;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;

import java.io.File;
import java.util.ArrayList;

public class PIPCollage_1_9 extends Fragment implements View.OnClickListener {
    public static final int SELECT_URI = 20;
    public static ArrayList select = new ArrayList();
    public ImageView iv_Image;
    private View rootview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_collage_1_9,
                container, false);

        // Must run before setImages, which draws into iv_Image.
        bindView();

        // Plain assignment shares the picker's list object, so the set call in onActivityResult
        // also changes ImagePickerActivity.mSelectedImages. If the list is empty, get(0) in
        // setImages throws IndexOutOfBoundsException.
        select = ImagePickerActivity.mSelectedImages;
        setImages();

        return rootview;
    }

    private void bindView() {

        iv_Image = (ImageView) rootview.findViewById(R.id.iv_Image);

        iv_Image.setOnClickListener(this);

    }

    private void setImages() {

        // The Uri's string form is read as a file path, and no_image shows while loading or if
        // loading fails.
        Picasso.with(getActivity())
                .load(new File(((Uri) select.get(0)).toString()))
                .placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into(iv_Image);
        // The tag is set at once rather than after the asynchronous load, so a tap already finds
        // the Uri.
        iv_Image.setTag(select.get(0));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_Image:
                // These static fields are the only link to the editor, and onActivityResult reads
                // them after it returns.
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image.getTag();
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

                if (CollageEditingActivity.isChanged) {

                    if (CollageEditingActivity.SelectedImg.equals("img1")) {
                        select.set(0, CollageEditingActivity.selectedUri);
                        iv_Image.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image.setTag(CollageEditingActivity.selectedUri);

                        CollageEditingActivity.SelectedImg = "";

                    }

                    // This is reset even when no slot name matched, so the flag does not carry
                    // over to the next edit.
                    CollageEditingActivity.isChanged = false;

                }

                break;
        }

    }

}
