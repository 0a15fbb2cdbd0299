/*
 * Plays a 400 ms decelerating zoom of a held snapshot. playAnimation makes the view visible, and
 * each frame moves drawRect from startRect towards the view's full bounds, into which onDraw
 * stretches the bitmap. At the end the view hides itself, drops the bitmap and calls the listener.
 * setBitmap and setRect must be called before playAnimation.
 */
package com.ixtafen.learn_to_draw.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.ixtafen.learn_to_draw.widget.SimpleAnimatorListener;

/**
 * Reveal of a screen: grows a snapshot of its content from a start rect (the tapped view) to the
 * whole view, then hides itself and hands over to the listener.
 */
public class AnimatorView extends View {
    private Bitmap bitmap;
    private final Rect startRect = new Rect();
    private final Rect drawRect = new Rect();
    private AnimationListener listener;

    public interface AnimationListener {
        void animateItemsIn(boolean firstTime);

        void onAnimationCompleted(boolean showScrollingText);
    }

    public AnimatorView(Context context) {
        this(context, null);
    }

    public AnimatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRect(int left, int top, int right, int bottom) {
        startRect.set(left, top, right, bottom);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void playAnimation() {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Left and top shrink towards 0 while right and bottom grow towards the width and
                // height; for example, startRect 100,200,300,400 in a 1000 by 2000 view at f 0.5
                // gives 50,100,650,1200.
                drawRect.set((int) (startRect.left * (1 - f)), (int) (startRect.top * (1 - f)),
                        (int) (startRect.right + (getWidth() - startRect.right) * f),
                        (int) (startRect.bottom + (getHeight() - startRect.bottom) * f));
                invalidate();
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dropping the snapshot means a replay needs a new setBitmap, or onDraw draws
                // nothing.
                setVisibility(GONE);
                bitmap = null;
                if (listener != null) {
                    listener.animateItemsIn(true);
                    listener.onAnimationCompleted(false);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A recycled snapshot is skipped, because drawing a recycled bitmap throws.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, drawRect, null);
        }
    }
}
