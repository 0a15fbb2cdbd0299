package com.ixtafen.learn_to_draw.brush;

/** A wide pen. */
public class Marker extends Brush {
    public Marker() {
        super(3);
    }
}
