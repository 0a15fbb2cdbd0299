package com.ixtafen.learn_to_draw.brush;

/** A thin pen. */
public class Pencil extends Brush {
    public Pencil() {
        super(1);
    }
}
