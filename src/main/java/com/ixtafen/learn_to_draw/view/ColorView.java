/*
 * Draws one colour swatch built from three drawable layers: a bottom image, a middle image tinted
 * to the chosen colour, and a top image. They are composited into resultBitmap, which is the size
 * of the bottom drawable. The view always measures to that bitmap's size, whatever the specs
 * allow. Until setColor is called, only the bottom layer is shown.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.ixtafen.learn_to_draw.R;

public class ColorView extends View {

    private Bitmap bottomBitmap;
    private Bitmap colorBitmap;
    private Bitmap topBitmap;
    private Bitmap resultBitmap;
    private Canvas colorCanvas;
    private Canvas resultCanvas;

    public ColorView(Context context) {
        this(context, null);
    }

    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadBitmaps();
    }

    private void loadBitmaps() {
        bottomBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_bottom);
        resultBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(resultBitmap);
        resultCanvas.drawBitmap(bottomBitmap, 0, 0, null);

        Bitmap original = BitmapFactory.decodeResource(getResources(), R.drawable.color_color);
        // The middle layer is copied into a new ARGB_8888 bitmap because a Canvas needs a mutable
        // bitmap, and decoded resources are immutable by default.
        colorBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        colorCanvas = new Canvas(colorBitmap);
        colorCanvas.drawBitmap(original, 0, 0, null);
        topBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_top);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        setMeasuredDimension(resultBitmap.getWidth(), resultBitmap.getHeight());
    }

    public void setColor(int color) {
        // The result is cleared first so that the previous colour does not show through the new
        // layers.
        resultCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        resultCanvas.drawBitmap(bottomBitmap, 0, 0, null);
        // SRC_IN keeps the layer's alpha and replaces its colour. Because the alpha never changes,
        // each call fully replaces the last tint.
        colorCanvas.drawColor(color, PorterDuff.Mode.SRC_IN);
        resultCanvas.drawBitmap(colorBitmap, 0, 0, null);
        resultCanvas.drawBitmap(topBitmap, 0, 0, null);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(resultBitmap, 0, 0, null);
    }
}
