/*
 * Maps category rows to CategoryEntity and back for greenDAO. Each row has an autoincrement _id
 * and a nullable NAME. Binding writes the fields to statement slots 1 and 2, and reading takes
 * them from cursor columns offset and offset + 1. Both must therefore keep the column order of
 * Properties and createTable.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.learn_to_draw.entity.CategoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CATEGORY", written the way greenDAO's generator writes DAOs.
 */
public class CategoryDao extends AbstractDao<CategoryEntity, Long> {

    public static final String TABLENAME = "CATEGORY";

    public static class Properties {
        /**
         * The first number is the column's position, matching createTable and the offsets used
         * when reading.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public CategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of making the
        // statement fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryEntity entity) {
        // Null fields are skipped, so clearing first stops a reused statement from keeping the
        // previous entity's values. An unbound _id is stored as NULL, and SQLite then assigns the
        // next id.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public CategoryEntity readEntity(Cursor cursor, int offset) {
        // Reads from offset so the entity's columns can sit anywhere in a wider row; a NULL column
        // becomes a null field.
        return new CategoryEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, CategoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoryEntity entity, long rowId) {
        // After insert the new row id is written into the entity, so a later update or delete
        // finds the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoryEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CategoryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
