package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Warm, amber look: slightly faded with yellowed highlights.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFValenciaFilter extends GPUImageColorMatrixFilter {

    public IFValenciaFilter(Context context) {
        super(1.0f, new float[]{
                0.921f, 0.058f, 0.011f, 0.1f,
                0.028f, 0.897f, 0.011f, 0.08f,
                0.023f, 0.045f, 0.697f, 0.05f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
