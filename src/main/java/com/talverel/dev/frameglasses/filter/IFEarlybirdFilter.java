package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Vintage look: a partial sepia tone, warm and faded.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFEarlybirdFilter extends GPUImageColorMatrixFilter {

    public IFEarlybirdFilter(Context context) {
        super(1.0f, new float[]{
                0.601f, 0.436f, 0.107f, 0.11f,
                0.188f, 0.73f, 0.091f, 0.08f,
                0.14f, 0.274f, 0.409f, 0.05f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
