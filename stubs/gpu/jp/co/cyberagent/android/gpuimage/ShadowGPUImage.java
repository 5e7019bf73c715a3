/*
 * Stand-in for the GPU under Robolectric, which has no OpenGL ES device: a shadow of GPUImage 2.1.0
 * (registered in src/test/resources/robolectric.properties) through which GPUImage and
 * GPUImageView run. The device reports GLES 2.0; no GL thread is started, since nothing renders;
 * and a filtered bitmap comes back as an unfiltered copy, because no GPU runs the shader.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        return true;
    }

    @Implementation
    protected void setGLSurfaceView(GLSurfaceView view) {
    }

    @Implementation
    protected void requestRender() {
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (recycle) {
            bitmap.recycle();
        }
        return copy;
    }
}
