/*
 * A GPUImage filter that tints and lifts each pixel's channels, then darkens the pixel by its
 * distance from the image centre, keeping alpha.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "Nashville": faded pink-orange warmth with soft blacks and a light vignette.
 */
public class IFEarlybirdFilter extends GPUImageFilter {

    /**
     * Distance is measured in texture coordinates, so the vignette follows the image's aspect
     * ratio. Below 0.35 nothing is darkened, from 0.75 the factor is 0.65, and a corner at about
     * 0.707 gets about 0.66.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    c = c * vec3(1.0, 0.9, 0.78) + vec3(0.10, 0.06, 0.08);\n"
            + "    mediump float d = distance(textureCoordinate, vec2(0.5));\n"
            + "    c *= 1.0 - 0.35 * smoothstep(0.35, 0.75, d);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IFEarlybirdFilter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
