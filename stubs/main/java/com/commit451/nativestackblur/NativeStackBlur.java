package com.commit451.nativestackblur;

import android.graphics.Bitmap;

/**
 * Stand-in for the NativeStackBlur library, which no package registry serves. It holds only the
 * member the app calls, written in plain Java: three box-blur passes in each direction, which
 * together come close to a Gaussian blur of the given radius.
 */
public class NativeStackBlur {

    /**
     * Returns a blurred ARGB_8888 copy; the original bitmap is left as it is.
     */
    public static Bitmap process(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int r = Math.max(0, radius);
        int div = 2 * r + 1;
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        original.getPixels(src, 0, w, 0, 0, w, h);

        // Each pass blurs the rows of src and writes them as columns of dst, so the next pass
        // blurs the other direction. After an even number of passes the image is upright again.
        int rowLen = w, rows = h;
        for (int pass = 0; pass < 6; pass++) {
            for (int y = 0; y < rows; y++) {
                int row = y * rowLen;
                int a = 0, red = 0, g = 0, b = 0;
                // The window starts centred on x = 0; samples past an edge repeat the edge pixel.
                for (int i = -r; i <= r; i++) {
                    int c = src[row + Math.min(Math.max(i, 0), rowLen - 1)];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff;
                }
                for (int x = 0; x < rowLen; x++) {
                    dst[x * rows + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                    int in = src[row + Math.min(x + r + 1, rowLen - 1)];
                    int out = src[row + Math.max(x - r, 0)];
                    a += (in >>> 24) - (out >>> 24);
                    red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                    g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                    b += (in & 0xff) - (out & 0xff);
                }
            }
            int[] t = src; src = dst; dst = t;
            int n = rowLen; rowLen = rows; rows = n;
        }

        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(src, 0, w, 0, 0, w, h);
        return blurred;
    }
}
