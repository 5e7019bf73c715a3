/*
 * Stand-in for the GPU under Robolectric (see ShadowGPUImage): GPUImageView asks its GL surface to
 * render, which has no GL thread here, so the request is dropped.
 */
package jp.co.cyberagent.android.gpuimage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(GPUImageView.class)
public class ShadowGPUImageView extends ShadowViewGroup {

    @Implementation
    protected void requestRender() {
    }
}
