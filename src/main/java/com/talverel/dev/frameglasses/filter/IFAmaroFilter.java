package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Bright, airy look: raised exposure, a little more saturation and lifted, slightly cool shadows.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFAmaroFilter extends GPUImageColorMatrixFilter {

    public IFAmaroFilter(Context context) {
        super(1.0f, new float[]{
                1.098f, -0.06f, -0.012f, 0.065f,
                -0.031f, 1.088f, -0.012f, 0.085f,
                -0.03f, -0.059f, 1.086f, 0.115f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
