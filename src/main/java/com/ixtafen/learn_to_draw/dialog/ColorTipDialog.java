/*
 * A full-screen tip dialog that moves a hand view onto the swatch chosen by ColorSelectorView for
 * a starting colour. It also shows that colour in a ColorPicker as the previous colour, next to a
 * random current colour. Callers set startColor and scrollOffset, then call show, which places the
 * hand and sets up the picker through updateHandPosition before creating the dialog. Tapping the
 * hand closes the dialog and then notifies the OnHandClickListener.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.view.ColorSelectorView;
import com.ixtafen.learn_to_draw.widget.ColorPicker;

import java.util.Random;

public class ColorTipDialog extends AlertDialog.Builder {
    private AlertDialog dialog;
    private ColorPicker colorPicker;
    private ColorSelectorView selectorView;
    private View handView;

    private int startColor;
    /**
     * Pixel offset passed to selectByColorOffset and then subtracted from the hand's translation;
     * it is 0 unless set.
     */
    private int scrollOffset;
    private OnHandClickListener listener;

    public ColorTipDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        initView();
    }

    public void setListener(OnHandClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.color_picker_tip_dialog, null);
        selectorView = (ColorSelectorView) v.findViewById(R.id.color_selector);
        colorPicker = (ColorPicker) v.findViewById(R.id.color_picker);
        handView = v.findViewById(R.id.hand);
        handView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the dialog already closing.
                if (dialog != null) dialog.dismiss();
                if (listener != null) listener.onHandClick();
            }
        });
        setView(v);
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    private void updateHandPosition() {
        // The hand moves one dimen_40dp step per unit of position, then is shifted by scrollOffset
        // and dimen_10dp. For example, position 2 with 120 px per step, scrollOffset 0 and 30 px
        // for dimen_10dp gives a translation of 270 px.
        int position = selectorView.selectByColorOffset(startColor, scrollOffset);

        int offset = position * getContext().getResources().getDimensionPixelSize(R.dimen
                .dimen_40dp);

        offset = offset - scrollOffset;

        handView.setTranslationX(offset + getContext().getResources().getDimensionPixelSize(R.dimen.dimen_10dp));
        // The picker shows startColor as the previous colour against a randomly chosen current
        // colour.
        colorPicker.setIndicatorCircleOnly(true);
        colorPicker.setPrevColor(startColor);
        // Each channel comes from nextInt(0xff), so it lies in 0 to 254, with alpha fixed at 0xff;
        // each channel uses its own new Random instance.
        colorPicker.setCurrentColor(Color.argb(0xff, new Random().nextInt(0xff), new Random()
                .nextInt(0xff), new Random().nextInt(0xff)));
    }

    @Override
    public AlertDialog show() {
        // Runs before the dialog is created, so setStartColor and setScrollOffset must be called
        // before show().
        updateHandPosition();
        dialog = create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        Window window = dialog.getWindow();
        // Clearing the decor view's padding lets the content fill the window without the default
        // inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        dialog.show();
        return dialog;
    }


    public interface OnHandClickListener {
        void onHandClick();
    }
}
