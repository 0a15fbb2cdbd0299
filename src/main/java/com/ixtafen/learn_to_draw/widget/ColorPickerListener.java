package com.ixtafen.learn_to_draw.widget;

/** Told each colour the user picks in a ColorPicker. */
public interface ColorPickerListener {
    void onColorChanged(int color);
}
