package com.talverel.dev.frameglasses.classes;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the enhancement sliders. Every slider runs 0..200 and 100 is neutral: each
 * method gives the identity matrix there, so the image is unchanged.
 * <ul>
 * <li>contrast: scale = progress / 100 about mid-grey 128 (0 flat grey, 200 double contrast)</li>
 * <li>brightness: (progress - 100) * 1.275 added to R, G and B (0 gives -127.5, 200 gives +127.5)</li>
 * <li>saturation: progress / 100 (0 grey, 200 twice as saturated)</li>
 * <li>hue: rotation by (progress - 100) * 1.8 degrees (-180..+180), keeping luminance</li>
 * </ul>
 */
public class ColorFilterClass {

    public static ColorFilter adjustContrast(float progress) {
        float scale = progress / 100f;
        float translate = 128f * (1f - scale);
        ColorMatrix cm = new ColorMatrix(new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    public static ColorFilter adjustBrightness(int progress) {
        float offset = (progress - 100) * 1.275f;
        ColorMatrix cm = new ColorMatrix(new float[]{
                1, 0, 0, 0, offset,
                0, 1, 0, 0, offset,
                0, 0, 1, 0, offset,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }

    public static ColorFilter adjustSaturation(int progress) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(progress / 100f);
        return new ColorMatrixColorFilter(cm);
    }

    public static ColorFilter adjustHue(float progress) {
        double radians = Math.toRadians((progress - 100f) * 1.8f);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // The standard hue rotation matrix, using the luminance weights 0.213, 0.715 and 0.072.
        double lumR = 0.213;
        double lumG = 0.715;
        double lumB = 0.072;
        ColorMatrix cm = new ColorMatrix(new float[]{
                (float) (lumR + cos * (1 - lumR) - sin * lumR),
                (float) (lumG - cos * lumG - sin * lumG),
                (float) (lumB - cos * lumB + sin * (1 - lumB)), 0, 0,
                (float) (lumR - cos * lumR + sin * 0.143),
                (float) (lumG + cos * (1 - lumG) + sin * 0.140),
                (float) (lumB - cos * lumB - sin * 0.283), 0, 0,
                (float) (lumR - cos * lumR - sin * (1 - lumR)),
                (float) (lumG - cos * lumG + sin * lumG),
                (float) (lumB + cos * (1 - lumB) + sin * lumB), 0, 0,
                0, 0, 0, 1, 0});
        return new ColorMatrixColorFilter(cm);
    }
}
