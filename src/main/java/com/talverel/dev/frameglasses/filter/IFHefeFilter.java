package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Punchy, warm look: high contrast and strong saturation.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFHefeFilter extends GPUImageColorMatrixFilter {

    public IFHefeFilter(Context context) {
        super(1.0f, new float[]{
                1.743f, -0.288f, -0.056f, -0.125f,
                -0.131f, 1.431f, -0.05f, -0.125f,
                -0.111f, -0.218f, 1.392f, -0.125f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
