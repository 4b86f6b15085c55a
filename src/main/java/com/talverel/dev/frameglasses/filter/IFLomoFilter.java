package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Lomography look: very high contrast and vivid, oversaturated colour.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFLomoFilter extends GPUImageColorMatrixFilter {

    public IFLomoFilter(Context context) {
        super(1.0f, new float[]{
                2.131f, -0.528f, -0.103f, -0.25f,
                -0.285f, 1.984f, -0.109f, -0.25f,
                -0.253f, -0.497f, 2.16f, -0.25f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
