/*
 * Stand-in under Robolectric for MediaStore.Images.Media.getBitmap, whose Robolectric shadow returns
 * a blank bitmap for any Uri (registered in src/test/resources/robolectric.properties): it decodes
 * what the content resolver opens for the Uri, and throws as Android does when it can't be opened.
 */
package com.belvalor.photomixer.shadows;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

@Implements(MediaStore.Images.Media.class)
public class ShadowMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
