package com.ixtafen.learn_to_draw.bean;

import android.graphics.Bitmap;

/** A picture placed on the chartlet layer with its top left corner at x, y. */
public class ChartletItem {
    private final Bitmap bitmap;
    private final float x;
    private final float y;

    public ChartletItem(Bitmap bitmap, float x, float y) {
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
