package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Dark, moody look: desaturated, purple-brown and underexposed.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFSutroFilter extends GPUImageColorMatrixFilter {

    public IFSutroFilter(Context context) {
        super(1.0f, new float[]{
                0.635f, 0.287f, 0.056f, -0.095f,
                0.124f, 0.657f, 0.047f, -0.125f,
                0.146f, 0.287f, 0.544f, -0.095f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
