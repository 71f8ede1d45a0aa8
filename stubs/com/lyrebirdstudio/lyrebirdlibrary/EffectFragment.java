// Stand-in for the effects library's EffectFragment (not served here): only its static filter
// code, which applies a 4x5 colour matrix to a mutable bitmap pixel by pixel.
package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;

public class EffectFragment {
    // One row-major 4x5 colour matrix per filter in b.a (rows R, G, B, A; last column is an offset).
    public static float[][] d;

    public static void a() {
        d = new float[][] {
            { // Gray
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0.299f, 0.587f, 0.114f, 0, 0,
                0, 0, 0, 1, 0},
            { // Sepia
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0},
            { // Invert
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0},
            { // Warm
                1.1f, 0, 0, 0, 20,
                0, 1, 0, 0, 5,
                0, 0, 0.8f, 0, -10,
                0, 0, 0, 1, 0},
            { // Cool
                0.8f, 0, 0, 0, -10,
                0, 1, 0, 0, 5,
                0, 0, 1.1f, 0, 20,
                0, 0, 0, 1, 0},
            { // Bright
                1.2f, 0, 0, 0, 30,
                0, 1.2f, 0, 0, 30,
                0, 0, 1.2f, 0, 30,
                0, 0, 0, 1, 0},
        };
    }

    // Applies filter `index` to the (mutable) bitmap in place; alpha is kept.
    public static void a(int index, Bitmap bitmap) {
        if (d == null) {
            a();
        }
        if (bitmap == null || index < 0 || index >= d.length) {
            return;
        }
        float[] m = d[index];
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = p >>> 24;
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int bl = p & 0xFF;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * bl + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * bl + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * bl + m[13] * a + m[14]);
            pixels[i] = (a << 24) | (nr << 16) | (ng << 8) | nb;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : Math.round(v);
    }
}
