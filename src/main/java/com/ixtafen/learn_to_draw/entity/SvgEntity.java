/*
 * Plain holder of one SVG row, read and written column by column by SvgDao.
 */
package com.ixtafen.learn_to_draw.entity;

/**
 * One SVG picture: the asset path of its file, and whether it was unlocked (1) or not (0).
 */
public class SvgEntity {
    private Long id;
    /**
     * Id of the owning CategoryEntity; SvgDao.getByCategory filters on it.
     */
    private long categoryId;
    /**
     * Asset path that PaintingView passes to SvgLoader, which opens it from the app's assets.
     */
    private String path;
    /**
     * Kept as an int, not a boolean, to match the INTEGER NOT NULL column.
     */
    private int unlocked;

    public SvgEntity() {
    }

    public SvgEntity(Long id, long categoryId, String path, int unlocked) {
        this.id = id;
        this.categoryId = categoryId;
        this.path = path;
        this.unlocked = unlocked;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getUnlocked() {
        return unlocked;
    }

    public void setUnlocked(int unlocked) {
        this.unlocked = unlocked;
    }
}
