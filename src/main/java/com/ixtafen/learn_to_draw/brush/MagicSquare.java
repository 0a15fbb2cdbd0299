/*
 * Stamps a filled square inset by a sixth of the side on each edge; side 12 gives a square from 2
 * to 10.
 */
package com.ixtafen.learn_to_draw.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stamps squares. */
public class MagicSquare extends MagicBrush {
    @Override
    protected void drawShape(Canvas canvas, float side, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(side / 6, side / 6, side * 5 / 6, side * 5 / 6, paint);
    }
}
