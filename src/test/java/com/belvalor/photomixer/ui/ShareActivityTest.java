package com.belvalor.photomixer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.belvalor.photomixer.R;
import com.belvalor.photomixer.util.Const;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedImageAndSharesItsFile() throws Exception {
        // Written under the app's external files directory and passed by absolute path, which is
        // where the activity reads it from.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "saved.png");
        Bitmap saved = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        saved.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            saved.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() runs create, start and resume, so the image view is filled before the asserts.
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra(Const.INT_STOREPATH, file.getAbsolutePath())).setup().get();

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgShare)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(5, 5));

        activity.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The read grant lets the receiving app open the stream Uri; it is one bit among the
        // Intent flags, so it is tested with a mask, not equality.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Opening the Uri through the activity's own ContentResolver shows that it resolves to the
        // written file.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(Color.GREEN, BitmapFactory.decodeStream(in).getPixel(5, 5));
        }
    }
}
