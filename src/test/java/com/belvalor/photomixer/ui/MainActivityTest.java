/*
 * Drives MainActivity the way a user would. A home entry is tapped, and the chooser it starts is
 * answered with a file Uri for a generated PNG. The test then reads the static MainActivity.mImage
 * and Helper.photo_path, which the activity fills while handling that result. TemporaryFolder
 * holds the photo files and deletes them after each test.
 */
package com.belvalor.photomixer.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's photos, as the media store lists them to ImagePickerActivity. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static, so its contents stay between tests unless cleared; query serves whatever paths
         * are in it at the moment it is called.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each path becomes a row holding one value, so the caller's projection must name
            // exactly one column; MatrixCursor.addRow throws IllegalArgumentException when a row's
            // length differs from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File photo(String name, int color) throws Exception {
        File file = folder.newFile(name);
        // Width and height differ (120 vs 80), so a swapped or rescaled decode shows up in the
        // size asserts.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a home entry, hands the gallery a result for file, and returns the screen it starts. */
    private Intent pick(int entry, File file) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(entry).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The entry starts a chooser, and the ACTION_PICK request is the Intent wrapped in its
        // EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Feeds RESULT_OK with the file Uri back into the activity's result handling, as the
        // gallery would; the activity then starts the next screen, which the following line
        // returns.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadow.getNextStartedActivity();
    }

    @Test
    public void pickedPhotoIsDecodedWithItsPath() throws Exception {
        File file = photo("photo.png", Color.RED);
        pick(R.id.btnEditor, file);
        assertEquals(120, MainActivity.mImage.getWidth());
        assertEquals(80, MainActivity.mImage.getHeight());
        assertEquals(Color.RED, MainActivity.mImage.getPixel(60, 40));
        assertEquals(file.getPath(), Helper.photo_path);
    }
}
