/*
 * Registers the four DAOs for greenDAO, creates and drops their tables together, and opens
 * sessions over one database. When the database file is new, OpenHelper builds the tables and then
 * seeds them from the app's assets. Every file found under svg/ becomes an SVG row, and the rows
 * are grouped into one category per parent folder. An upgrade drops every table, saved rows
 * included, and builds the database again the same way.
 */
package com.ixtafen.learn_to_draw.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ixtafen.learn_to_draw.entity.CategoryEntity;
import com.ixtafen.learn_to_draw.entity.SvgEntity;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Creates the tables and opens sessions, the way greenDAO's generator writes DaoMaster. A new
 * database is seeded from the SVG assets: one category per folder under svg/, one SVG row per file.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to OpenHelper; a database file made under a lower number goes through onUpgrade.
     */
    public static final int SCHEMA_VERSION = 1;
    private static final String SVG_ROOT = "svg";
    /** The first pictures of each category are free; the others start locked. */
    private static final int FREE_PER_CATEGORY = 2;

    public static void createAllTables(Database db, boolean ifNotExists) {
        CategoryDao.createTable(db, ifNotExists);
        ColorDao.createTable(db, ifNotExists);
        ImageDao.createTable(db, ifNotExists);
        SvgDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        CategoryDao.dropTable(db, ifExists);
        ColorDao.dropTable(db, ifExists);
        ImageDao.dropTable(db, ifExists);
        SvgDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(CategoryDao.class);
        registerDaoClass(ColorDao.class);
        registerDaoClass(ImageDao.class);
        registerDaoClass(SvgDao.class);
    }

    @Override
    public DaoSession newSession() {
        // The default session caches entities per session, so loading the same row twice gives the
        // same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    static void seed(Context context, Database db) throws IOException {
        // A session without an identity scope is enough here, since the seeded entities are only
        // inserted and never read back.
        DaoSession session = new DaoMaster(db).newSession(IdentityScopeType.None);
        List<String> files = new ArrayList<>();
        collectFiles(context.getAssets(), SVG_ROOT, files);
        // Sorting puts the files of one folder next to each other, so a category row is inserted
        // each time the parent folder's name changes.
        Collections.sort(files);
        String folder = null;
        long categoryId = 0;
        int index = 0;
        for (String path : files) {
            String parent = new File(path).getParentFile().getName();
            if (!parent.equals(folder)) {
                folder = parent;
                categoryId = session.getCategoryDao().insert(new CategoryEntity(null, folder));
                index = 0;
            }
            // The first FREE_PER_CATEGORY files of each folder get 1 and the rest get 0. With
            // svg/animals/cat, dog and fox, cat and dog get 1 and fox gets 0.
            session.getSvgDao().insert(new SvgEntity(null, categoryId, path, index++ < FREE_PER_CATEGORY ? 1 : 0));
        }
    }

    /** Adds the asset files under path; an asset with nothing listed under it is a file. */
    private static void collectFiles(AssetManager assets, String path, List<String> out) throws IOException {
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            out.add(path);
            return;
        }
        for (String name : names) {
            collectFiles(assets, path + "/" + name, out);
        }
    }

    public static class OpenHelper extends DatabaseOpenHelper {
        private final Context context;

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
            // An IOException is only logged, so the database still opens with its tables and
            // whatever rows were inserted before the failure.
            try {
                seed(context, db);
            } catch (IOException e) {
                Log.e("DaoMaster", "seeding the pictures failed", e);
            }
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
