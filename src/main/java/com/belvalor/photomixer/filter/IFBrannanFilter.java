/*
 * A GPUImage filter whose fragment shader recolours each pixel on its own: partial desaturation
 * toward luminance, a warm channel tint, then contrast about mid grey, with alpha kept.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "Valencia": warm sepia toning at raised contrast, slightly desaturated.
 */
public class IFBrannanFilter extends GPUImageFilter {

    /**
     * Luminance uses weights 0.299, 0.587 and 0.114, and 75% of the colour is kept. Contrast 1.2
     * leaves 0.5 in place: mid grey becomes (0.54, 0.5, 0.425) after the tint and (0.548, 0.5,
     * 0.41) after contrast.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    mediump float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c = mix(vec3(l), c, 0.75) * vec3(1.08, 1.0, 0.85);\n"
            + "    c = (c - 0.5) * 1.2 + 0.5;\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IFBrannanFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
