/*
 * Stamps a ring whose side/6 stroke, centred on radius 5/12 of the side, just reaches the stamp's
 * edge: side 12 gives radius 5 and width 2.
 */
package com.ixtafen.learn_to_draw.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stamps rings. */
public class MagicRing extends MagicBrush {
    @Override
    protected void drawShape(Canvas canvas, float side, Paint paint) {
        paint.setStrokeWidth(side / 6);
        canvas.drawCircle(side / 2, side / 2, side * 5 / 12, paint);
    }
}
