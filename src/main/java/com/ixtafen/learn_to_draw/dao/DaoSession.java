/*
 * Builds one greenDAO session over a database, holding a DAO for each of four entity types. The
 * constructor clones each DAO's config from the shared map and gives the clone an identity scope
 * of the requested type. It then builds the DAO on that clone and this session, and registers the
 * DAO under its entity class. The getters return the same DAO instances for the life of the
 * session.
 */
package com.ixtafen.learn_to_draw.dao;

import com.ixtafen.learn_to_draw.entity.CategoryEntity;
import com.ixtafen.learn_to_draw.entity.ColorEntity;
import com.ixtafen.learn_to_draw.entity.ImageEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig categoryConfig;
    private final DaoConfig colorConfig;
    private final DaoConfig imageConfig;
    private final DaoConfig svgConfig;

    private final CategoryDao categoryDao;
    private final ColorDao colorDao;
    private final ImageDao imageDao;
    private final SvgDao svgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning means the identity scope set up here belongs to this session's copy, and the
        // config in the shared map is left as it was. If the map has no entry for a DAO class, get
        // returns null and the clone call throws a NullPointerException.
        categoryConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryConfig.initIdentityScope(type);

        colorConfig = daoConfigMap.get(ColorDao.class).clone();
        colorConfig.initIdentityScope(type);

        imageConfig = daoConfigMap.get(ImageDao.class).clone();
        imageConfig.initIdentityScope(type);

        svgConfig = daoConfigMap.get(SvgDao.class).clone();
        svgConfig.initIdentityScope(type);

        // Each DAO is built from the config that has just received its identity scope, and is
        // given this session as its owner.
        categoryDao = new CategoryDao(categoryConfig, this);
        colorDao = new ColorDao(colorConfig, this);
        imageDao = new ImageDao(imageConfig, this);
        svgDao = new SvgDao(svgConfig, this);

        // Registering maps each entity class to its DAO, so the base session's generic entity
        // calls can find the right DAO from an entity's class.
        registerDao(CategoryEntity.class, categoryDao);
        registerDao(ColorEntity.class, colorDao);
        registerDao(ImageEntity.class, imageDao);
        registerDao(SvgEntity.class, svgDao);
    }
    
    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public ImageDao getImageDao() {
        return imageDao;
    }

    public SvgDao getSvgDao() {
        return svgDao;
    }

}
