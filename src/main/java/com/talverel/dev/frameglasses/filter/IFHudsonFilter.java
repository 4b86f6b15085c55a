package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cool, icy look: blue cast and slightly raised contrast.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFHudsonFilter extends GPUImageColorMatrixFilter {

    public IFHudsonFilter(Context context) {
        super(1.0f, new float[]{
                0.934f, 0.028f, 0.006f, -0.05f,
                0.016f, 1.077f, 0.006f, -0.02f,
                0.019f, 0.038f, 1.24f, 0.03f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
