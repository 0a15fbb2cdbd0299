/*
 * Reads and writes saved paintings through the ImageDao of the application's shared DAO session,
 * which the constructor looks up once; every method forwards to that DAO or builds a query on it.
 */
package com.ixtafen.learn_to_draw.dao;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.entity.ImageEntity;

import java.util.List;

/**
 * The saved paintings, over the session's ImageDao.
 */
public class PaintingDao {
    private final ImageDao imageDao;

    public PaintingDao() {
        imageDao = MyApplication.getInstance().getDaoSession().getImageDao();
    }

    public ImageEntity getById(long id) {
        return imageDao.load(id);
    }

    public long insert(ImageEntity entity) {
        return imageDao.insert(entity);
    }

    public void update(ImageEntity entity) {
        imageDao.update(entity);
    }

    /** Newest first. */
    public List<ImageEntity> queryAll() {
        return imageDao.queryBuilder().orderDesc(ImageDao.Properties.Time).list();
    }

    public void delete(ImageEntity entity) {
        imageDao.delete(entity);
    }

    /** The newest painting of that SVG, or null. */
    public ImageEntity getBySvgId(long svgId) {
        // Filters on the SVG id, sorts by save time descending and caps the result at one row, so
        // when a picture was saved several times only the latest save comes back; an empty result
        // turns into null below.
        List<ImageEntity> list = imageDao.queryBuilder().where(ImageDao.Properties.SvgId.eq(svgId))
                .orderDesc(ImageDao.Properties.Time).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }
}
