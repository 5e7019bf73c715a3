/*
 * A GPUImage filter whose fragment shader scales and lifts each pixel's channels, then pulls the
 * colour 10% toward mid grey, leaving alpha unchanged.
 */
package com.belvalor.photomixer.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * "Tropic": a warm, rosy, slightly faded look with lifted shadows.
 */
public class IF1977Filter extends GPUImageFilter {

    /**
     * Both steps are linear, so c' = 0.05 + 0.9 * (c * scale + lift). Black becomes about (0.122,
     * 0.086, 0.113), and white becomes (1.067 clamped to 1.0, 0.914, 0.923).
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    mediump vec3 c = color.rgb;\n"
            + "    c = c * vec3(1.05, 0.92, 0.90) + vec3(0.08, 0.04, 0.07);\n"
            + "    c = mix(vec3(0.5), c, 0.9);\n"
            + "    gl_FragColor = vec4(clamp(c, 0.0, 1.0), color.a);\n"
            + "}\n";

    public IF1977Filter(Context context) {
        super(NO_FILTER_VERTEX_SHADER, SHADER);
    }
}
