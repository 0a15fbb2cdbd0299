/*
 * Plain holder of a category's id and name; id is a Long so an unsaved category can leave it null.
 */
package com.ixtafen.learn_to_draw.entity;

/**
 * A picture category; its SVGs point to it by categoryId.
 */
public class CategoryEntity {
    private Long id;
    private String name;

    public CategoryEntity() {
    }

    public CategoryEntity(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
