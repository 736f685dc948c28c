/*
 * Scales a bitmap so its longer side is at most 200 px and runs three rounds of a horizontal then
 * vertical box blur over its packed ARGB pixels. It then builds a new ARGB_8888 bitmap from the
 * result. setImageBlurBitmap wraps this for an ImageView. getInstance creates the single instance
 * once, through double-checked locking on the volatile field.
 */
package com.yn.ynlive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Blurs a bitmap (three box-blur passes, the cheap Gaussian) and shows it in an ImageView; used
 * for the blurred cover behind the course header. Pure Java, so it needs no RenderScript.
 */
public class ImageBlurUtil {

    private static volatile ImageBlurUtil sInstance;

    /** Largest side the bitmap is scaled down to before blurring. */
    private static final int MAX_SIDE = 200;
    /**
     * Each box spans 2*6+1 = 13 pixels along a row or column.
     */
    private static final int RADIUS = 6;

    private ImageBlurUtil() {
    }

    public static ImageBlurUtil getInstance() {
        if (sInstance == null) {
            synchronized (ImageBlurUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImageBlurUtil();
                }
            }
        }
        return sInstance;
    }

    /** Shows a blurred copy of {@code bitmap} in {@code imageView}; a null view does nothing. */
    public void setImageBlurBitmap(Context context, ImageView imageView, Bitmap bitmap) {
        // A recycled bitmap can't be read, so it is skipped.
        if (imageView == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        Bitmap blurred = blur(bitmap, RADIUS);
        if (blurred != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(blurred);
        }
    }

    /** Returns a new, blurred and possibly smaller bitmap; the source is left untouched. */
    public Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        // Example: 1000x500 gives scale 0.2 and a 200x100 copy; 150x80 keeps scale 1 because min
        // caps it.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
        // max(1, ...) keeps a thin side from rounding to zero: 4000x1 scales to 200x1, not 200x0.
        int sw = Math.max(1, Math.round(w * scale));
        int sh = Math.max(1, Math.round(h * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, sw, sh, true);
        int[] pixels = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        // tmp takes the horizontal result and the vertical pass writes back into pixels, so each
        // round starts from the last round's output.
        int[] tmp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlurHorizontal(pixels, tmp, sw, sh, radius);
            boxBlurVertical(tmp, pixels, sw, sh, radius);
        }
        Bitmap out = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, sw, 0, 0, sw, sh);
        // createScaledBitmap can return the source itself when the size is unchanged; only a real
        // copy is recycled, so the caller's bitmap stays usable.
        if (small != source) {
            small.recycle();
        }
        return out;
    }

    private static void boxBlurHorizontal(int[] in, int[] out, int w, int h, int r) {
        for (int y = 0; y < h; y++) {
            int row = y * w;
            for (int x = 0; x < w; x++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    // Clamping repeats the edge pixel past the border, so each average divides by
                    // 2r+1 samples.
                    int xx = Math.min(w - 1, Math.max(0, x + k));
                    int p = in[row + xx];
                    // >>> keeps alpha unsigned; >> would sign-extend an opaque 0xff alpha to -1.
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average stays within 0..255, so the four shifted channels never overlap.
                out[row + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }

    private static void boxBlurVertical(int[] in, int[] out, int w, int h, int r) {
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = -r; k <= r; k++) {
                    // Same edge clamping as the horizontal pass, down a column.
                    int yy = Math.min(h - 1, Math.max(0, y + k));
                    int p = in[yy * w + x];
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[y * w + x] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
