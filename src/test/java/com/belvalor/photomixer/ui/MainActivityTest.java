package com.belvalor.photomixer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.belvalor.photomixer.Helper;
import com.belvalor.photomixer.R;
import com.belvalor.photomixer.multipip.CollageEditingActivity;
import com.belvalor.photomixer.multipip.SelectCollageActivity;
import com.belvalor.photomixer.multipip.multiselect.ImagePickerActivity;
import com.belvalor.photomixer.ui.editor.EditorActivity;
import com.belvalor.photomixer.ui.mirror.MirrorActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's photos, as the media store lists them to ImagePickerActivity. */
    public static class MediaStoreProvider extends ContentProvider {
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
        Intent chooser = shadow.getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadow.getNextStartedActivity();
    }

    private static Bitmap shown(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    @Test
    public void pickedPhotoIsDecodedWithItsPath() throws Exception {
        File file = photo("photo.png", Color.RED);
        pick(R.id.btnEditor, file);
        assertEquals(120, MainActivity.mImage.getWidth());
        assertEquals(80, MainActivity.mImage.getHeight());
        assertEquals(Color.RED, MainActivity.mImage.getPixel(60, 40));
        assertEquals(file.getPath(), Helper.photoparh);
    }

    @Test
    public void photoEditorShowsThePickedPhoto() throws Exception {
        Intent intent = pick(R.id.btnEditor, photo("photo.png", Color.RED));
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        assertEquals(Color.RED, shown(editor.findViewById(R.id.originalImage)).getPixel(60, 40));
    }

    @Test
    public void mirrorShowsThePickedPhoto() throws Exception {
        Intent intent = pick(R.id.btnMirror, photo("photo.png", Color.BLUE));
        assertEquals(MirrorActivity.class.getName(), intent.getComponent().getClassName());
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class, intent).setup().get();
        assertEquals(Color.BLUE, shown(mirror.findViewById(R.id.imageView1)).getPixel(60, 40));
    }

    @Test
    public void pipCollageShowsThePickedPhotosInTheChosenLayout() throws Exception {
        MediaStoreProvider.paths.clear();
        MediaStoreProvider.paths.add(photo("red.png", Color.RED).getPath());
        MediaStoreProvider.paths.add(photo("green.png", Color.GREEN).getPath());
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");

        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.findViewById(R.id.btnCollage).performClick();
        SelectCollageActivity select = Robolectric.buildActivity(SelectCollageActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        GridView grid = select.findViewById(R.id.grid_collage_2);
        grid.performItemClick(null, 0, 0);

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        GridView images = picker.findViewById(R.id.gridImages);
        images.performItemClick(null, 1, 1);
        picker.findViewById(R.id.txtDone).performClick();
        assertTrue("one photo is too few", !picker.isFinishing());
        images.performItemClick(null, 0, 0);
        picker.findViewById(R.id.txtDone).performClick();
        assertTrue(picker.isFinishing());

        CollageEditingActivity collage = Robolectric.buildActivity(CollageEditingActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        ImageView slot1 = collage.findViewById(R.id.iv_Image1), slot2 = collage.findViewById(R.id.iv_Image2);
        // Picasso loads the slots in the background, with the placeholder shown meanwhile.
        for (int i = 0; i < 100 && shown(slot2).getPixel(10, 10) != Color.RED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(Color.GREEN, shown(slot1).getPixel(10, 10));
        assertEquals(Color.RED, shown(slot2).getPixel(10, 10));
    }
}
