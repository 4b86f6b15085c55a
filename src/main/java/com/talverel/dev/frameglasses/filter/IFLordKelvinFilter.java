package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Strongly warm look: orange-red cast with weakened blues.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFLordKelvinFilter extends GPUImageColorMatrixFilter {

    public IFLordKelvinFilter(Context context) {
        super(1.0f, new float[]{
                1.556f, -0.16f, -0.031f, 0.035f,
                -0.063f, 1.137f, -0.024f, -0.005f,
                -0.041f, -0.08f, 0.803f, -0.025f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
