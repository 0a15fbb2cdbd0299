package com.ixtafen.learn_to_draw.widget;

import com.ixtafen.learn_to_draw.brush.Crayon;
import com.ixtafen.learn_to_draw.brush.Eraser;
import com.ixtafen.learn_to_draw.brush.MagicDot;
import com.ixtafen.learn_to_draw.brush.Marker;
import com.ixtafen.learn_to_draw.brush.Pencil;

/**
 * The pens of the tool bars, in the order of PenView's pen attribute, each with the class name of
 * its brush. The bucket has none; the magic pen's changes with the kind picked in MagicPenView.
 */
public enum PenEnum {
    Pencil(Pencil.class.getName()),
    Crayon(Crayon.class.getName()),
    Marker(Marker.class.getName()),
    Bucket(null),
    Magic_Pen(MagicDot.class.getName()),
    Eraser(Eraser.class.getName());

    private String clsName;

    PenEnum(String clsName) {
        this.clsName = clsName;
    }

    public String getClsName() {
        return clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }
}
