package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * High-contrast, metallic look: muted colour with a yellow-green tint.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFBrannanFilter extends GPUImageColorMatrixFilter {

    public IFBrannanFilter(Context context) {
        super(1.0f, new float[]{
                1.058f, 0.345f, 0.067f, -0.18f,
                0.176f, 1.227f, 0.067f, -0.18f,
                0.142f, 0.279f, 0.768f, -0.2f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
