package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Pastel look: peach-pink highlights, blue-lifted shadows and low contrast.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFNashvilleFilter extends GPUImageColorMatrixFilter {

    public IFNashvilleFilter(Context context) {
        super(1.0f, new float[]{
                0.802f, 0.079f, 0.015f, 0.16f,
                0.033f, 0.698f, 0.013f, 0.13f,
                0.03f, 0.06f, 0.59f, 0.24f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
