/*
 * Shrinks a bitmap by an integer sampling factor and then blurs it in place for Glide's pipeline.
 * transform draws the source scaled down into a pooled or new ARGB_8888 bitmap. blur then copies
 * its pixels out, runs pass over every row and then every column, and writes them back. pass keeps
 * per-channel running sums through add and clamp, so each pixel costs the same whatever the
 * radius.
 */
package com.fenrilio.helper.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Shrinks the image by sampling, then applies a stack blur (a triangle-weighted running sum,
 * horizontal then vertical) of the given radius.
 */
public class BlurTransformation implements Transformation<Bitmap> {

    private final BitmapPool pool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        // A sampling of 0 or less is treated as 1, which keeps the size division and the
        // 1/sampling canvas scale finite.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The requested output size is not used. A 1000x600 source with sampling 4 gives 250x150,
        // and max keeps a 3 px side at 1 rather than 0.
        int width = Math.max(1, source.getWidth() / sampling);
        int height = Math.max(1, source.getHeight() / sampling);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        // Scaling the canvas lets the full-size source be drawn at 0,0 and land shrunk, and the
        // filter flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(source, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        blur(result, radius);
        // Obtaining the resource through the pool lets Glide return the bitmap to the pool once it
        // is released.
        return BitmapResource.obtain(result, pool);
    }

    @Override
    public String getId() {
        // The id is Glide's cache key, so it carries both settings and results blurred with
        // different settings are cached apart.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    static void blur(Bitmap bitmap, int radius) {
        if (radius < 1) {
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // One buffer sized to the longer side serves both the row pass (w values) and the column
        // pass (h values).
        int[] line = new int[Math.max(w, h)];
        int[] out = new int[line.length];
        for (int y = 0; y < h; y++) {
            System.arraycopy(pixels, y * w, line, 0, w);
            pass(line, w, radius, out);
            System.arraycopy(out, 0, pixels, y * w, w);
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pixels[y * w + x];
            }
            pass(line, h, radius, out);
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = out[y];
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * out[x] = sum over i in [-r, r] of (r + 1 - |i|) * p[x + i] / (r + 1)^2 per channel, edges
     * clamped. Moving x by one adds the r + 1 pixels ahead (incoming) and subtracts the r + 1
     * pixels at and behind x (outgoing).
     */
    private static void pass(int[] p, int n, int r, int[] out) {
        // The weights r+1-|i| add up to (r+1)^2; for r = 2 they are 1,2,3,2,1, summing to 9. A
        // channel sum never exceeds 255 times the divisor, so each quotient fits its own byte.
        int divisor = (r + 1) * (r + 1);
        int[] sum = new int[4];
        int[] incoming = new int[4];
        int[] outgoing = new int[4];
        for (int i = -r; i <= r; i++) {
            add(sum, p[clamp(i, n)], r + 1 - Math.abs(i));
        }
        for (int i = 1; i <= r + 1; i++) {
            add(incoming, p[clamp(i, n)], 1);
        }
        for (int i = -r; i <= 0; i++) {
            add(outgoing, p[clamp(i, n)], 1);
        }
        for (int x = 0; x < n; x++) {
            out[x] = (sum[0] / divisor) << 24 | (sum[1] / divisor) << 16 | (sum[2] / divisor) << 8 | sum[3] / divisor;
            for (int c = 0; c < 4; c++) {
                sum[c] += incoming[c] - outgoing[c];
            }
            int next = p[clamp(x + 1, n)];
            add(incoming, p[clamp(x + r + 2, n)], 1);
            add(incoming, next, -1);
            add(outgoing, next, 1);
            add(outgoing, p[clamp(x - r, n)], -1);
        }
    }

    private static void add(int[] sums, int color, int weight) {
        sums[0] += (color >>> 24) * weight;
        sums[1] += (color >> 16 & 0xff) * weight;
        sums[2] += (color >> 8 & 0xff) * weight;
        sums[3] += (color & 0xff) * weight;
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }
}
