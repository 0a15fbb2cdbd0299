/*
 * Stretches its drawable over the view (FIT_XY), with the width taken from the width spec and the
 * height set from the bitmap's aspect ratio. A styled attribute can turn on bitmap filtering for
 * the scaled image. Drawables that are not bitmaps keep the size the superclass measured.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ixtafen.learn_to_draw.R;

public class FitImageView extends AppCompatImageView {
    private boolean filterBitmap = false;

    public FitImageView(Context context) {
        this(context, null);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.FitImageView, defStyleAttr, 0);
        if (typedAttrs != null) {
            final int N = typedAttrs.getIndexCount();
            for (int i = 0; i < N; i++) {
                final int attr = typedAttrs.getIndex(i);
                switch (attr) {
                    // Styleable index 0 is the filter flag; all others are ignored.
                    case 0:
                        filterBitmap = typedAttrs.getBoolean(attr, false);
                        break;
                    default:
                        break;
                }
            }
            typedAttrs.recycle();
        }
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable instanceof BitmapDrawable) {
            int width = MeasureSpec.getSize(widthSpec);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            drawable.setFilterBitmap(filterBitmap);
            // The integer division truncates. For example, a 1080 px width with a 400 x 300 bitmap
            // gives a height of 1080 * 300 / 400 = 810.
            setMeasuredDimension(width, width * bitmap.getHeight() / bitmap.getWidth());
        }
    }
}
