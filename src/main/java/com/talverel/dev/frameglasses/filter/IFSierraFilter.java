package com.talverel.dev.frameglasses.filter;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorMatrixFilter;

/**
 * Faded, soft look: muted colour, flat contrast and lifted blacks.
 * Rows give the output R, G, B and A from the input (r, g, b, a); with opaque pixels the last
 * column acts as an offset.
 */
public class IFSierraFilter extends GPUImageColorMatrixFilter {

    public IFSierraFilter(Context context) {
        super(1.0f, new float[]{
                0.592f, 0.132f, 0.026f, 0.175f,
                0.066f, 0.644f, 0.025f, 0.175f,
                0.062f, 0.122f, 0.507f, 0.165f,
                0.0f, 0.0f, 0.0f, 1.0f});
    }
}
