package com.ixtafen.learn_to_draw.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A field of colours, hue across and white to the pure hue to black down, over a bar that shows
 * the previous colour beside the current one. Touching the field picks the current colour and
 * tells the listener.
 */
public class ColorPicker extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private static final int[] SHADES = {Color.WHITE, 0x00FFFFFF, Color.TRANSPARENT, Color.BLACK};
    private static final float[] SHADE_STOPS = {0, 0.5f, 0.5f, 1};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerListener listener;
    private boolean indicatorCircleOnly;
    private int prevColor;
    private int currentColor;
    /** Where the current colour was picked; negative until then. */
    private float pickX = -1;
    private float pickY;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the indicator is a circle; false: a circle with a cross. */
    public void setIndicatorCircleOnly(boolean indicatorCircleOnly) {
        this.indicatorCircleOnly = indicatorCircleOnly;
        invalidate();
    }

    public void setListener(ColorPickerListener listener) {
        this.listener = listener;
    }

    /** Shows the colour as the previous one and, until another is set or picked, the current one. */
    public void setPrevColor(int prevColor) {
        this.prevColor = prevColor;
        setCurrentColor(prevColor);
    }

    public void setCurrentColor(int currentColor) {
        this.currentColor = currentColor;
        invalidate();
    }

    private float fieldHeight() {
        return getHeight() * 0.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float fieldHeight = fieldHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, fieldHeight, paint);
        paint.setShader(new LinearGradient(0, 0, 0, fieldHeight, SHADES, SHADE_STOPS, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, fieldHeight, paint);
        paint.setShader(null);
        paint.setColor(prevColor);
        canvas.drawRect(0, fieldHeight, width / 2, getHeight(), paint);
        paint.setColor(currentColor);
        canvas.drawRect(width / 2, fieldHeight, width, getHeight(), paint);
        if (pickX >= 0) {
            float radius = 8 * getResources().getDisplayMetrics().density;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 3);
            paint.setColor(Color.BLACK);
            canvas.drawCircle(pickX, pickY, radius, paint);
            if (!indicatorCircleOnly) {
                canvas.drawLine(pickX - 2 * radius, pickY, pickX + 2 * radius, pickY, paint);
                canvas.drawLine(pickX, pickY - 2 * radius, pickX, pickY + 2 * radius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0) {
            return false;
        }
        pickX = Math.max(0, Math.min(event.getX(), getWidth() - 1));
        pickY = Math.max(0, Math.min(event.getY(), fieldHeight()));
        float down = pickY / fieldHeight();
        setCurrentColor(Color.HSVToColor(new float[]{360 * pickX / getWidth(), Math.min(1, 2 * down), Math.min(1, 2 - 2 * down)}));
        if (listener != null) {
            listener.onColorChanged(currentColor);
        }
        return true;
    }
}
