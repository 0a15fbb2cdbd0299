/*
 * Wraps a ColorPicker in a confirm dialog. The picker reports each change through onColorChanged,
 * which keeps selectedColor current. The confirm button hands that value to the
 * OnColorSelectedListener and closes the dialog. setPrevColor seeds both the picker's previous
 * colour and selectedColor, so call it before show if confirming without a change should return
 * the caller's colour.
 */
package com.ixtafen.learn_to_draw.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.widget.ColorPicker;
import com.ixtafen.learn_to_draw.widget.ColorPickerListener;

public class ColorPickerDialog extends AlertDialog.Builder implements ColorPickerListener {
    private ColorPicker colorPicker;
    private AlertDialog dialog;

    /**
     * Last colour seen, from setPrevColor or from the picker; it is 0 if neither has run.
     */
    private int selectedColor;

    private OnColorSelectedListener listener;

    public ColorPickerDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.color_picker_dialog, null);
        colorPicker = (ColorPicker) v.findViewById(R.id.color_picker);
        colorPicker.setIndicatorCircleOnly(true);
        // Registering this dialog routes every picker change into onColorChanged.
        colorPicker.setListener(this);
        v.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming before any change reports the previous colour. Before show() runs,
                // dialog is null and confirm only notifies.
                if (listener != null) listener.onColorSelected(selectedColor);
                if (dialog != null) dialog.dismiss();
            }
        });
        setView(v);
    }

    public void setPrevColor(int prevColor) {
        colorPicker.setPrevColor(prevColor);
        selectedColor = prevColor;
    }

    @Override
    public void onColorChanged(int color) {
        selectedColor = color;
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public AlertDialog show() {
        // Each show creates a new dialog and overwrites the field, so confirm dismisses only the
        // most recent one.
        dialog = create();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Assigning flags outright leaves only the dim-behind flag in these attributes, and a
        // dimAmount of 0.9 darkens the background heavily.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.9f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
        return dialog;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
