/*
 * Maps SvgEntity objects to rows of the SVG table for greenDAO. The Properties give each column's
 * index, field and column name. bindValues writes an entity into a statement in that column order,
 * and both readEntity methods read a cursor row back in the same order. After an insert, the row
 * id is written into the entity as its key. Besides the session-built constructor, a no-argument
 * one builds its own config on the application's session, and two helpers query by id and by
 * category.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.entity.SvgEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "SVG", written the way greenDAO's generator writes DAOs.
 */
public class SvgDao extends AbstractDao<SvgEntity, Long> {

    public static final String TABLENAME = "SVG";

    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order of createTable, the bind indexes 1 to 4
         * (ordinal plus one) and the cursor offsets below; reordering one without the others reads
         * or writes the wrong column.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property CategoryId = new Property(1, long.class, "categoryId", false, "CATEGORY_ID");
        public static final Property Path = new Property(2, String.class, "path", false, "PATH");
        public static final Property Unlocked = new Property(3, int.class, "unlocked", false, "UNLOCKED");
    }

    public SvgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** A DAO on the app's session. */
    public SvgDao() {
        this(MyApplication.getInstance().getDaoSession());
    }

    /**
     * Builds a DaoConfig for this class on the session's database, so a caller can make this DAO
     * with no config at hand.
     */
    private SvgDao(DaoSession session) {
        this(new DaoConfig(session.getDatabase(), SvgDao.class), session);
    }

    public SvgEntity getById(long id) {
        return load(id);
    }

    public List<SvgEntity> getByCategory(long categoryId) {
        // Rows come back in ascending id order, so repeated calls list a category's pictures in
        // the same order.
        return queryBuilder().where(Properties.CategoryId.eq(categoryId)).orderAsc(Properties.Id).list();
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"SVG\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"CATEGORY_ID\" INTEGER NOT NULL ,"
                + "\"PATH\" TEXT ,"
                + "\"UNLOCKED\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SVG\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SvgEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SvgEntity entity) {
        // Clearing first leaves a null id or path unbound, so those columns are written as SQL
        // NULL; with a null id on insert, SQLite's AUTOINCREMENT picks the next id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCategoryId());
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getUnlocked());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL key column yields a null key rather than 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public SvgEntity readEntity(Cursor cursor, int offset) {
        // Offsets offset to offset+3 map to id, category, path and unlocked; only id and path can
        // be NULL, and the two NOT NULL columns are read directly.
        return new SvgEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, SvgEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setCategoryId(cursor.getLong(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnlocked(cursor.getInt(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SvgEntity entity, long rowId) {
        // The insert's row id becomes the entity's id, so an entity inserted with a null id holds
        // its new key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SvgEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SvgEntity entity) {
        // Expects a non-null entity; a null id counts as having no key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
