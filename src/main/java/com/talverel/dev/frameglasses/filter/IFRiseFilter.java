package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Soft glow: bright, warm and gently lowered contrast.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFRiseFilter extends GPUImageColorMatrixFilter {

    public IFRiseFilter(Context context) {
        super(1.0f, new float[]{
                0.919f, 0.028f, 0.005f, 0.195f,
                0.014f, 0.899f, 0.005f, 0.175f,
                0.012f, 0.024f, 0.796f, 0.125f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
