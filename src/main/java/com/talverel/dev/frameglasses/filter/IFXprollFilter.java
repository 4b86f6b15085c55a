package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Cross-processed look: high contrast, yellow highlights and blue-lifted shadows.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFXprollFilter extends GPUImageColorMatrixFilter {

    public IFXprollFilter(Context context) {
        super(1.0f, new float[]{
                1.796f, -0.261f, -0.051f, -0.2f,
                -0.133f, 1.668f, -0.051f, -0.2f,
                -0.085f, -0.168f, 1.205f, -0.02f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
