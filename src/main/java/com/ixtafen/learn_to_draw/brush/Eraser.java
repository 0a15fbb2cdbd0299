package com.ixtafen.learn_to_draw.brush;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/** Clears the layers it is drawn on. */
public class Eraser extends Brush {
    public Eraser() {
        super(4);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }
}
