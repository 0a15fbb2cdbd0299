/*
 * Measures as a square whose side is the smaller spec size, for example 300 x 200 becomes 200 x
 * 200. The spec modes are ignored.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MinSquareView extends View {
    public MinSquareView(Context context) {
        this(context, null);
    }

    public MinSquareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int min = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        setMeasuredDimension(min, min);
    }
}
