package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Burnt, aged look: strong orange cast with raised contrast and darkened shadows.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFToasterFilter extends GPUImageColorMatrixFilter {

    public IFToasterFilter(Context context) {
        super(1.0f, new float[]{
                1.669f, -0.092f, -0.018f, -0.04f,
                -0.032f, 1.1f, -0.012f, -0.1f,
                -0.024f, -0.048f, 0.888f, -0.12f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
