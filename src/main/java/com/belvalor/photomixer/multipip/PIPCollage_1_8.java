/*
 * Displays the first picture of the image picker's selection in the fragment_collage_1_8 layout,
 * and a tap on it sends the picture to ImageEditActivity for editing. The fragment and the editor
 * share data through static fields of CollageEditingActivity. onClick writes the slot marker and
 * the current Uri there, and onActivityResult reads them back. Slot 0 is replaced only on
 * RESULT_OK, with isChanged true and the marker still "img1". The ImageView's tag holds the Uri
 * last shown, so a second tap edits the newest version.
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

public class PIPCollage_1_8 extends Fragment implements
        View.OnClickListener {

    public ImageView iv_Image;
    private View rootview;
    public static final int SELECT_URI = 20 ;
    /**
     * Static, so every instance of this class shares it. onCreateView points it at the picker's
     * own list object, so set(0, ...) below also changes that list.
     */
    public static  ArrayList select = new ArrayList();

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_collage_1_8, container,
                false);
        // Must run before setImages, which loads into iv_Image.
        bindView();
        select = ImagePickerActivity.mSelectedImages ;
        setImages();

        return rootview;
    }

    private void bindView() {

        iv_Image =  rootview.findViewById(R.id.iv_Image);

        iv_Image.setOnClickListener(this);
    }

    private void setImages() {

        // The Uri's string form is used as a file path, and no_image is shown while loading or if
        // loading fails. An empty select makes get(0) throw.
        Picasso.with(getActivity()).load(new File(((Uri) select.get(0)).toString())).placeholder(R.drawable.no_image).error(R.drawable.no_image).into(iv_Image);
        iv_Image.setTag(select.get(0));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_Image:
                CollageEditingActivity.SelectedImg = "img1";
                CollageEditingActivity.selectedUri = (Uri) iv_Image.getTag();
                startActivityForResult(new Intent(getActivity(), ImageEditActivity.class), SELECT_URI);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the picture and the shared flags untouched.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {

            case SELECT_URI:

                if (CollageEditingActivity.isChanged)
                {
                    if (CollageEditingActivity.SelectedImg.equals("img1"))
                    {
                        select.set(0, CollageEditingActivity.selectedUri);
                        iv_Image.setImageURI(CollageEditingActivity.selectedUri);
                        iv_Image.setTag(CollageEditingActivity.selectedUri);
                        CollageEditingActivity.SelectedImg = "";
                    }
                    // Reset whenever it was set, even when the marker did not match "img1".
                    CollageEditingActivity.isChanged = false ;
                }

                break;

            default:
                break;
        }
    }
}
