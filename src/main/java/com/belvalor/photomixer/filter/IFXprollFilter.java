/*
 * A GPUImage filter that applies a per-channel S curve, a colour shift that depends on luminance,
 * and extra saturation to each pixel, keeping alpha.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "Fresh": cross-processed: an S curve, cool shadows, yellow highlights, more saturation.
 */
public class IFXprollFilter extends GPUImageFilter {

    /**
     * The curve c*c*(3-2c) keeps 0, 0.5 and 1 but maps 0.25 to 0.156 and 0.75 to 0.844. The shift
     * blends from (-0.04, 0.02, 0.08) at black to (0.06, 0.05, -0.08) at white, and saturation 1.2
     * is measured against the luminance computed before the shift.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    c = c * c * (3.0 - 2.0 * c);\n"
            + "    mediump float l = dot(c, vec3(0.299, 0.587, 0.114));\n"
            + "    c += mix(vec3(-0.04, 0.02, 0.08), vec3(0.06, 0.05, -0.08), l);\n"
            + "    c = mix(vec3(l), c, 1.2);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IFXprollFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
