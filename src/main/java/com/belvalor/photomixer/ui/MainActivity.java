/*
 * Opens the collage picker directly and sends the other three tools through the gallery picker,
 * passing the request code that later chooses the tool. onActivityResult turns the returned Uri
 * into a file path, decodes it with CompressImage, and stores the bitmap, path and Uri in static
 * fields before starting the tool's activity. Any failure along the way shows a toast and opens
 * nothing.
 */
package com.belvalor.photomixer.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.cutpaste.Activity_Edit_Eraser;
import com.belvalor.photomixer.multipip.SelectCollageActivity;
import com.belvalor.photomixer.ui.editor.EditorActivity;
import com.belvalor.photomixer.ui.mirror.MirrorActivity;
import com.belvalor.photomixer.util.CompressImage;

/**
 * Home screen: one entry per tool. Photo Editor, Mirror and Cut Paste first pick a photo from the
 * gallery, which is decoded into mImage (and its path and Uri kept in Helper) before the tool opens.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /** The picked photo, decoded by CompressImage. */
    public static Bitmap mImage;
    /**
     * Request codes for pickImage, compared again in onActivityResult to pick the activity to
     * start.
     */
    public static final int PICK_EDITOR = 1, PICK_MIRROR = 2, PICK_CUT_PASTE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnEditor).setOnClickListener(this);
        findViewById(R.id.btnMirror).setOnClickListener(this);
        findViewById(R.id.btnCollage).setOnClickListener(this);
        findViewById(R.id.btnCutPaste).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnEditor:
                pickImage(PICK_EDITOR);
                break;
            case R.id.btnMirror:
                pickImage(PICK_MIRROR);
                break;
            case R.id.btnCollage:
                startActivity(new Intent(this, SelectCollageActivity.class));
                break;
            case R.id.btnCutPaste:
                pickImage(PICK_CUT_PASTE);
                break;
        }
    }

    private void pickImage(int requestCode) {
        // Asks for an image from the media store's external images, through a chooser titled with
        // select_image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_image)), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no Uri, returns silently; only a failed path lookup or
        // decode shows the error toast.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = getPath(uri);
        Bitmap bitmap = path == null ? null : CompressImage.getCompressedBitmap(path);
        if (bitmap == null) {
            Toast.makeText(this, R.string.image_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // Set before startActivity so the static fields already hold the new photo when the next
        // screen is created.
        mImage = bitmap;
        Helper.photo_path = path;
        Helper.uri = uri;
        Helper.bmpSavedPicture = bitmap;
        switch (requestCode) {
            case PICK_EDITOR:
                startActivity(new Intent(this, EditorActivity.class));
                break;
            case PICK_MIRROR:
                startActivity(new Intent(this, MirrorActivity.class));
                break;
            case PICK_CUT_PASTE:
                // Cut Paste also gets the Uri as the Intent's data.
                startActivity(new Intent(this, Activity_Edit_Eraser.class).setData(uri));
                break;
        }
    }

    /** The file path of a picked image: a file Uri's own path, or the media store's DATA column. */
    private String getPath(Uri uri) {
        // A file Uri already holds the path; any other Uri is queried for the DATA column, and
        // null is returned when the query gives no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
