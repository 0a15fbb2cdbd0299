/*
 * Plain holder of one palette row; id is a Long so a new colour can be inserted with null and
 * receive its key, as ColorDataManager does when seeding.
 */
package com.ixtafen.learn_to_draw.entity;

/**
 * One colour of a palette (type 0 coloring, 1 drawing).
 */
public class ColorEntity {
    private Long id;
    private int type;
    /**
     * A packed colour int, as read from the palette integer arrays in res.
     */
    private int color;

    public ColorEntity() {
    }

    public ColorEntity(Long id, int type, int color) {
        this.id = id;
        this.type = type;
        this.color = color;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
