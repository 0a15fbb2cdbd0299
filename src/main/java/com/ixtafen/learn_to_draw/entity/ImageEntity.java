/*
 * Plain holder for one saved painting row: which SVG it was made from, where its layer files are,
 * and when it was saved.
 */
package com.ixtafen.learn_to_draw.entity;

/**
 * A saved painting of an SVG: the composed image and the layer files PaintingActivity writes.
 */
public class ImageEntity {
    private Long id;
    /**
     * Id of the SvgEntity this painting was made from; PaintingDao.getBySvgId matches on it.
     */
    private long svgId;
    private String imagePath;
    /**
     * PaintingView draws the front file into its colour layer and the back file into its track
     * layer.
     */
    private String frontPath;
    private String backPath;
    /**
     * PaintingView loads the chartlet layer only when this path is set and the file exists.
     */
    private String chartletPath;
    /**
     * Sort key: PaintingDao orders by it descending to put the newest save first.
     */
    private long time;

    public ImageEntity() {
    }

    public ImageEntity(Long id, long svgId, String imagePath, String frontPath, String backPath, String chartletPath, long time) {
        this.id = id;
        this.svgId = svgId;
        this.imagePath = imagePath;
        this.frontPath = frontPath;
        this.backPath = backPath;
        this.chartletPath = chartletPath;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSvgId() {
        return svgId;
    }

    public void setSvgId(long svgId) {
        this.svgId = svgId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getBackPath() {
        return backPath;
    }

    public void setBackPath(String backPath) {
        this.backPath = backPath;
    }

    public String getChartletPath() {
        return chartletPath;
    }

    public void setChartletPath(String chartletPath) {
        this.chartletPath = chartletPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
