/*
 * Stand-in under Robolectric for RenderScript's ScriptIntrinsicBlur, which runs there without a
 * device and leaves its output empty (registered in src/test/resources/robolectric.properties): the
 * input picture is copied into the output allocation's bitmap. No blur is rendered here, as with
 * the GPU (see ShadowGPUImage).
 */
package com.belvalor.photomixer.shadows;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    @RealObject
    private ScriptIntrinsicBlur blur;

    @Implementation
    protected void forEach(Allocation output) {
        Bitmap from = ReflectionHelpers.getField(ReflectionHelpers.getField(blur, "mInput"), "mBitmap");
        Bitmap to = ReflectionHelpers.getField(output, "mBitmap");
        int[] pixels = new int[from.getWidth() * from.getHeight()];
        from.getPixels(pixels, 0, from.getWidth(), 0, 0, from.getWidth(), from.getHeight());
        to.setPixels(pixels, 0, from.getWidth(), 0, 0, from.getWidth(), from.getHeight());
    }
}
