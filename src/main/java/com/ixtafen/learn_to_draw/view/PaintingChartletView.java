/*
 * Keeps an off-screen drawing bitmap, created by setSize, that onDraw copies to the screen, plus a
 * cache bitmap that resetToCache restores. setSize must be called first, because the canvas and
 * the width and height used for the cache all come from it. drawLayer composites a layer onto the
 * drawing, or cuts it out in eraser mode. setPainting writes into both bitmaps, while drawChartlet
 * writes only into the cache, so a chartlet appears after the next resetToCache.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import com.ixtafen.learn_to_draw.bean.ChartletItem;

public class PaintingChartletView extends View {
    private Bitmap bitmap;
    private Canvas canvas;
    private int width;
    private int height;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private boolean eraserMode = false;

    public PaintingChartletView(Context context) {
        super(context);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setEraserMode(boolean enable) {
        this.eraserMode = enable;
    }

    public void drawLayer(Bitmap layer) {
        if (!layer.isRecycled()) {
            if (eraserMode) {
                Paint paint = new Paint();
                // DST_OUT removes the existing pixels wherever the layer is opaque, and leaves the
                // rest.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawBitmap(layer, 0, 0, paint);
            } else {
                canvas.drawBitmap(layer, 0, 0, null);
            }
            invalidate();
        }
    }

    public void setPainting(String path) {
        Bitmap painting = BitmapFactory.decodeFile(path);
        // A file that does not decode leaves both bitmaps as they are.
        if (painting == null) {
            return;
        }
        // The cache is created on first use with the size from setSize, and it is then shared by
        // setPainting and drawChartlet.
        if (cacheCanvas == null) {
            this.cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            this.cacheCanvas = new Canvas(this.cacheBitmap);
        }
        // The painting goes into both bitmaps so that a later resetToCache brings it back.
        cacheCanvas.drawBitmap(painting, 0, 0, null);
        canvas.drawBitmap(painting, 0, 0, null);
    }

    public void resetToCache() {
        // The drawing is cleared before the cache is drawn. Without a cache, the reset leaves it
        // empty.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (cacheBitmap != null) {
            canvas.drawBitmap(cacheBitmap, 0, 0, null);
        }
        invalidate();
    }

    public void drawChartlet(ChartletItem chartletItem) {
        if (cacheCanvas == null) {
            cacheBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            cacheCanvas = new Canvas(cacheBitmap);
        }
        // The chartlet bitmap is drawn at its own x and y in the cache only, and nothing is
        // invalidated here.
        cacheCanvas.drawBitmap(chartletItem.getBitmap(), chartletItem.getX(), chartletItem.getY(), null);
    }

}
