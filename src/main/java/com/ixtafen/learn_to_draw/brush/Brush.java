package com.ixtafen.learn_to_draw.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.ixtafen.learn_to_draw.svg.SvgLoader;

/**
 * A pen's stroke. PaintingView picks the class by name, sets it up at the start of each stroke and
 * then draws the stroke one piece at a time.
 */
public abstract class Brush {
    protected final Paint paint = SvgLoader.newLinePaint(1);
    protected float size;
    private final float scale;

    /** scale: the stroke width in line widths of the picture. */
    protected Brush(float scale) {
        this.scale = scale;
    }

    public void setup(int color, float lineWidth) {
        paint.setColor(color);
        size = lineWidth * scale;
        paint.setStrokeWidth(size);
    }

    /** Draws the piece of the stroke from x0, y0 to x1, y1. */
    public void draw(Canvas canvas, float x0, float y0, float x1, float y1) {
        canvas.drawLine(x0, y0, x1, y1, paint);
    }
}
