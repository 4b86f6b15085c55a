package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Black and white with a little extra contrast.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFInkwellFilter extends GPUImageColorMatrixFilter {

    public IFInkwellFilter(Context context) {
        super(1.0f, new float[]{
                0.344f, 0.675f, 0.131f, -0.075f,
                0.344f, 0.675f, 0.131f, -0.075f,
                0.344f, 0.675f, 0.131f, -0.075f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
