package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Rose-tinted, faded look: pink cast, lifted blacks and softer contrast.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IF1977Filter extends GPUImageColorMatrixFilter {

    public IF1977Filter(Context context) {
        super(1.0f, new float[]{
                0.869f, 0.055f, 0.011f, 0.175f,
                0.023f, 0.75f, 0.009f, 0.075f,
                0.026f, 0.051f, 0.79f, 0.155f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
