/*
 * Maps colour rows to ColorEntity and back for greenDAO. Each row has an autoincrement _id plus
 * TYPE and COLOR, two integers that may not be NULL. Statement slots 1 to 3 and cursor columns
 * offset to offset + 2 follow the order of Properties and createTable.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.learn_to_draw.entity.ColorEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLOR", written the way greenDAO's generator writes DAOs.
 */
public class ColorDao extends AbstractDao<ColorEntity, Long> {

    public static final String TABLENAME = "COLOR";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as int, so the entity always carries a value and no null check is needed when
         * binding or reading.
         */
        public static final Property Type = new Property(1, int.class, "type", false, "TYPE");
        public static final Property Color = new Property(2, int.class, "color", false, "COLOR");
    }

    public ColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"COLOR\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"TYPE\" INTEGER NOT NULL ,"
                + "\"COLOR\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLOR\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ColorEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ColorEntity entity) {
        // Clearing matters here only for the id: when it is null the slot stays unbound, so
        // SQLite's autoincrement picks the id instead of a stale value from the last entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // TYPE and COLOR are bound on every call, since their NOT NULL columns would reject a
        // missing value.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getColor());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ColorEntity readEntity(Cursor cursor, int offset) {
        // Only the id can be NULL; the two integer columns are read directly. A row at offset 0
        // gives type from column 1 and color from column 2.
        return new ColorEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getInt(offset + 1),
                cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, ColorEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setType(cursor.getInt(offset + 1));
        entity.setColor(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ColorEntity entity, long rowId) {
        // Writes the row id SQLite returned after insert into the entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ColorEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ColorEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
