/*
 * Stamps a filled circle whose diameter is the stamp's full side, so each dot spans the whole
 * stamp.
 */
package com.ixtafen.learn_to_draw.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Stamps dots. */
public class MagicDot extends MagicBrush {
    @Override
    protected void drawShape(Canvas canvas, float side, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(side / 2, side / 2, side / 2, paint);
    }
}
