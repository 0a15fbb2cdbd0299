/*
 * Measures as a square whose side is the smaller of the two spec sizes; for example, specs of 300
 * x 200 give 200 x 200.
 */
package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class MinSquareImageView extends AppCompatImageView {

    public MinSquareImageView(Context context) {
        this(context, null);
    }

    public MinSquareImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MinSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Spec modes are ignored, so an UNSPECIFIED spec with size 0 makes the view 0 x 0.
        int min = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
        setMeasuredDimension(min, min);
    }
}
