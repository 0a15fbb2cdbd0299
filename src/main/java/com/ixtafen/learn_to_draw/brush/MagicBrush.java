package com.ixtafen.learn_to_draw.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A magic pen: stamps a shape in the pen's colour along the stroke, one and a half shapes apart.
 */
public abstract class MagicBrush extends Brush {
    private Bitmap stamp;
    /** How far along the next piece the next stamp goes. */
    private float pending;

    protected MagicBrush() {
        super(3);
    }

    @Override
    public void setup(int color, float lineWidth) {
        super.setup(color, lineWidth);
        int side = (int) Math.ceil(size);
        stamp = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        drawShape(new Canvas(stamp), side, paint);
        pending = 0;
    }

    @Override
    public void draw(Canvas canvas, float x0, float y0, float x1, float y1) {
        float length = (float) Math.hypot(x1 - x0, y1 - y0);
        for (; pending <= length; pending += size * 1.5f) {
            float t = length == 0 ? 0 : pending / length;
            canvas.drawBitmap(stamp, x0 + (x1 - x0) * t - size / 2, y0 + (y1 - y0) * t - size / 2, null);
        }
        pending -= length;
    }

    /** Draws the shape into a side x side stamp with the pen's paint. */
    protected abstract void drawShape(Canvas canvas, float side, Paint paint);
}
