package com.ixtafen.learn_to_draw.brush;

/** A pen twice the line width. */
public class Crayon extends Brush {
    public Crayon() {
        super(2);
    }
}
