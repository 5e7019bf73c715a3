/*
 * A GPUImage filter that scales each channel toward orange with a small lift, then darkens pixels
 * by their distance from the centre, keeping alpha.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "Autumn": orange-brown warmth, muted blue and burnt edges.
 */
public class IFToasterFilter extends GPUImageFilter {

    /**
     * Blue is cut to 65%, so white becomes (1.2 clamped to 1.0, 0.97, 0.65). The vignette runs
     * from distance 0.3 to 0.8 down to a factor of 0.55, and a corner near 0.707 gets about 0.59.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    c = c * vec3(1.15, 0.95, 0.65) + vec3(0.05, 0.02, 0.0);\n"
            + "    mediump float d = distance(textureCoordinate, vec2(0.5));\n"
            + "    c *= 1.0 - 0.45 * smoothstep(0.3, 0.8, d);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IFToasterFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
