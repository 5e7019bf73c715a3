/*
 * Loads the photo once as a bitmap, applies the chosen filter with GPUImage and shows the result.
 * Save writes whatever filteredBitmap holds at that moment, so the last filter tapped is what is
 * saved.
 */
package com.belvalor.photomixer.multipip;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.adapter.FilterAdapter;
import com.belvalor.photomixer.util.CompressImage;
import com.belvalor.photomixer.util.DataBinder;
import com.belvalor.photomixer.util.ImageOperation;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Edits one collage slot's photo, CollageEditingActivity.selectedUri, with the app's filters. Save
 * writes the result to a new file and hands its path back in selectedUri; back leaves it as it was.
 */
public class ImageEditActivity extends AppCompatActivity implements FilterAdapter.FilterCallback {

    private ImageView imgEdit;
    private GPUImage gpuImage;
    private Bitmap bitmap, filteredBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_edit);
        imgEdit = findViewById(R.id.imgEdit);
        // The Uri's string form is used as a file path, the same form the image picker stores.
        bitmap = CompressImage.getCompressedBitmap(CollageEditingActivity.selectedUri.toString());
        // Until a filter is tapped the result is the photo itself, so Save without a filter writes
        // the unfiltered image.
        filteredBitmap = bitmap;
        imgEdit.setImageBitmap(bitmap);
        gpuImage = new GPUImage(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView_filter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new FilterAdapter(this, DataBinder.fetchFilterData()));

        findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.txtSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = ImageOperation.takeScreenshot(ImageEditActivity.this, filteredBitmap,
                        getString(R.string.save_image_name_edit));
                CollageEditingActivity.selectedUri = Uri.parse(path);
                // Tells the collage screen that its slot's photo has changed.
                CollageEditingActivity.isChanged = true;
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void FilterMethod(int position) {
        // Each filter starts again from the original bitmap, not from the last result, so filters
        // replace each other rather than stack.
        gpuImage.setFilter(DataBinder.applyFilter(this, position));
        filteredBitmap = gpuImage.getBitmapWithFilterApplied(bitmap);
        imgEdit.setImageBitmap(filteredBitmap);
    }
}
