package com.ixtafen.learn_to_draw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.widget.PenEnum;

/**
 * A pen of a tool bar, from the pen attribute: its name on its colour (the eraser stays white,
 * colour 0 shows as a rainbow). The active pen of a row is outlined in black and sticks out; the
 * others sit lower with a grey outline. Tapping the active magic pen opens a MagicPenView to
 * pick its kind.
 */
public class PenView extends AppCompatTextView implements View.OnClickListener {
    private static final int[] RAINBOW = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    private final GradientDrawable background = new GradientDrawable();
    private final PenEnum pen;
    private int color = Color.BLACK;
    private boolean active;
    private PenSelectListener listener;

    public PenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.PenView);
        pen = PenEnum.values()[typedAttrs.getInt(R.styleable.PenView_pen, 0)];
        typedAttrs.recycle();
        setText(getResources().getStringArray(R.array.pen_names)[pen.ordinal()]);
        setGravity(Gravity.CENTER);
        background.setCornerRadius(getResources().getDimension(R.dimen.dimen_8dp));
        setBackground(background);
        setOnClickListener(this);
        refresh();
    }

    public void setRequestListener(PenSelectListener listener) {
        this.listener = listener;
    }

    /** The class name of the pen's brush. */
    public String getPenName() {
        return pen.getClsName();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        refresh();
    }

    /** A palette colour was edited from start to end: a pen in start takes end. */
    public void setColor(int start, int end) {
        if (color == start) {
            setColor(end);
        }
    }

    public boolean isActive() {
        return active;
    }

    /** Makes this the active pen of its row. */
    public void activate() {
        ViewGroup row = (ViewGroup) getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof PenView) {
                PenView penView = (PenView) row.getChildAt(i);
                penView.active = penView == this;
                penView.refresh();
            }
        }
    }

    /** Shows the colour and whether the pen is active. */
    public void refresh() {
        int shown = pen == PenEnum.Eraser ? Color.WHITE : color;
        if (shown == 0) {
            background.setColors(RAINBOW);
        } else {
            background.setColor(shown);
        }
        setTextColor(shown == 0 || ColorUtils.calculateLuminance(shown) > 0.4 ? Color.BLACK : Color.WHITE);
        int stroke = getResources().getDimensionPixelSize(R.dimen.dimen_4dp);
        background.setStroke(stroke, active ? Color.BLACK : Color.GRAY);
        setTranslationY(active ? 0 : getResources().getDimension(R.dimen.dimen_12dp));
    }

    /** v is null when the screen selects the pen itself. */
    @Override
    public void onClick(View v) {
        if (v != null && active && pen == PenEnum.Magic_Pen) {
            showMagicPens();
        } else if (listener != null) {
            listener.onPenSelected(pen, this);
        }
    }

    /** Slides a MagicPenView in at the bottom of the screen; a pick selects this pen again. */
    private void showMagicPens() {
        final ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        final MagicPenView magicPens = new MagicPenView(getContext());
        magicPens.setBackgroundColor(Color.WHITE);
        magicPens.setVisibility(INVISIBLE);
        magicPens.setPenEnum(pen);
        magicPens.setListener(new MagicPenView.MagicPenListener() {
            @Override
            public void onHidden() {
                content.removeView(magicPens);
                onClick(null);
            }
        });
        content.addView(magicPens, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        magicPens.post(new Runnable() {
            @Override
            public void run() {
                magicPens.animateIn();
            }
        });
    }

    public interface PenSelectListener {
        boolean onPenSelected(PenEnum penEnum, PenView view);
    }
}
