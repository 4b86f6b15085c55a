package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Washed-out yellow look: raised exposure, muted colour and weak blues.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFWaldenFilter extends GPUImageColorMatrixFilter {

    public IFWaldenFilter(Context context) {
        super(1.0f, new float[]{
                0.757f, 0.135f, 0.026f, 0.195f,
                0.07f, 0.838f, 0.027f, 0.195f,
                0.05f, 0.097f, 0.516f, 0.115f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
