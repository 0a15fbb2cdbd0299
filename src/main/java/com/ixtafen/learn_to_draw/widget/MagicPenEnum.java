/*
 * Each constant holds three values fixed once in the constructor and read back only through plain
 * getters; the brush value comes from each brush class's getName(), so it is a class name string,
 * not the class itself.
 */
package com.ixtafen.learn_to_draw.widget;

import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.brush.MagicDot;
import com.ixtafen.learn_to_draw.brush.MagicRing;
import com.ixtafen.learn_to_draw.brush.MagicSquare;

/** The kinds of magic pen: brush class name, image in MagicPenView and analytics event. */
public enum MagicPenEnum {
    /**
     * Declaration order sets values() and ordinal(), so adding or moving a constant changes any
     * index that points at these kinds.
     */
    Dot(MagicDot.class.getName(), R.drawable.magic_dot, "magic_dot"),
    Square(MagicSquare.class.getName(), R.drawable.magic_square, "magic_square"),
    Ring(MagicRing.class.getName(), R.drawable.magic_ring, "magic_ring");

    private final String clsName;
    private final int resId;
    private final String umengId;

    MagicPenEnum(String clsName, int resId, String umengId) {
        this.clsName = clsName;
        this.resId = resId;
        this.umengId = umengId;
    }

    public String getClsName() {
        return clsName;
    }

    public int getResId() {
        return resId;
    }

    public String getUmengId() {
        return umengId;
    }
}
