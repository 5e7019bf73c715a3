/*
 * Reads every image path from MediaStore once in onCreate, newest first, into paths; picked holds
 * the chosen subset in tap order. The grid adapter reads both lists to draw each thumbnail and its
 * checkmark. Each tap changes picked and then redraws the count and the grid. The limit comes from
 * the static SelectCollageActivity.Selectcollage, which must be set before this screen opens.
 */
package com.belvalor.photomixer.multipip.multiselect;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.CollageEditingActivity;
import com.belvalor.photomixer.multipip.SelectCollageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos for the user to pick exactly as many as the chosen collage template
 * has slots (SelectCollageActivity.Selectcollage). Done puts them in mSelectedImages, as Uris whose
 * string form is the plain file path, and opens the collage editor.
 */
public class ImagePickerActivity extends AppCompatActivity {

    /**
     * Static so the collage editor can read it after this activity finishes; it holds the picks in
     * tap order.
     */
    public static ArrayList<Uri> mSelectedImages = new ArrayList<>();
    private static Config config;
    private final ArrayList<String> paths = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();
    private TextView txtCount;
    private BaseAdapter adapter;

    public static void setConfig(Config config) {
        ImagePickerActivity.config = config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker);
        txtCount = findViewById(R.id.txtCount);
        // try-with-resources closes the cursor; the DATA column holds each image's file path,
        // sorted by date added, newest first.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // The null check covers a query that returns no cursor, which leaves the grid empty.
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                if (view == null) {
                    view = LayoutInflater.from(ImagePickerActivity.this)
                            .inflate(R.layout.adapter_image_picker, parent, false);
                }
                // Each cell decodes the file through Picasso at 200 by 200, centre cropped, with a
                // placeholder while it loads.
                Picasso.with(ImagePickerActivity.this).load(new File(paths.get(position)))
                        .resize(200, 200).centerCrop().placeholder(R.drawable.no_image)
                        .into((ImageView) view.findViewById(R.id.imgThumb));
                // Set on every bind because cells are recycled; a reused cell would otherwise keep
                // another photo's checkmark.
                view.findViewById(R.id.imgSelected)
                        .setVisibility(picked.contains(paths.get(position)) ? View.VISIBLE : View.GONE);
                return view;
            }
        };
        GridView gridView = findViewById(R.id.gridImages);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = paths.get(position);
                // Tapping a picked photo removes it; a new one is added only while below the
                // limit, and at the limit a toast names that limit.
                if (picked.contains(path)) {
                    picked.remove(path);
                } else if (picked.size() < SelectCollageActivity.Selectcollage) {
                    picked.add(path);
                } else {
                    Toast.makeText(ImagePickerActivity.this, getString(R.string.picker_limit,
                            SelectCollageActivity.Selectcollage), Toast.LENGTH_SHORT).show();
                }
                showCount();
                // The whole grid is redrawn so that the checkmarks follow the change.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adds stop at the limit, so fewer than the limit is the only way the count can be
                // wrong here.
                if (picked.size() < SelectCollageActivity.Selectcollage) {
                    Toast.makeText(ImagePickerActivity.this, getString(R.string.picker_limit,
                            SelectCollageActivity.Selectcollage), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is static and may still hold an earlier session's picks, so it is
                // emptied first.
                mSelectedImages.clear();
                for (String path : picked) {
                    // A plain path parses to a Uri whose toString gives the path back, which the
                    // editing screens rely on.
                    mSelectedImages.add(Uri.parse(path));
                }
                startActivity(new Intent(ImagePickerActivity.this, CollageEditingActivity.class));
                // Finishing means back from the collage editor does not return to this picker.
                finish();
            }
        });
        showCount();
    }

    private void showCount() {
        // With 2 of 4 picked this reads "2 / 4".
        txtCount.setText(picked.size() + " / " + SelectCollageActivity.Selectcollage);
    }
}
