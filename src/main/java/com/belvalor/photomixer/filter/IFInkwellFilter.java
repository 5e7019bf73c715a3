/*
 * A GPUImage filter that replaces each pixel's colour with a single grey from its weighted
 * luminance, raising contrast about mid grey and keeping alpha.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "B&W": monochrome from the luminance, with a little more contrast.
 */
public class IFInkwellFilter extends GPUImageFilter {

    /**
     * Contrast 1.15 spreads values away from 0.5: luminance 0.2 becomes 0.155 and 0.8 becomes
     * 0.845. The result is clamped to 0..1 and written to all three channels.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    mediump float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    l = (l - 0.5) * 1.15 + 0.5;\n"
            + "    c = vec3(l);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IFInkwellFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
