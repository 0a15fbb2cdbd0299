/*
 * Maps IMAGE rows to ImageEntity and back for greenDAO. Each row has an autoincrement _id, a
 * required SVG_ID and TIME, and four nullable text paths. Statement slots 1 to 7 and cursor
 * columns offset to offset + 6 follow the order of Properties and createTable. Adding or moving a
 * column therefore means changing all of them together.
 */
package com.ixtafen.learn_to_draw.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ixtafen.learn_to_draw.entity.ImageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IMAGE", written the way greenDAO's generator writes DAOs.
 */
public class ImageDao extends AbstractDao<ImageEntity, Long> {

    public static final String TABLENAME = "IMAGE";

    public static class Properties {
        /**
         * Ordinals 0 to 6 are the column positions; a row read at offset 0 has TIME at column 6,
         * and TIME binds to slot 7.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as long, so SVG_ID is always bound and read without a null check.
         */
        public static final Property SvgId = new Property(1, long.class, "svgId", false, "SVG_ID");
        public static final Property ImagePath = new Property(2, String.class, "imagePath", false, "IMAGE_PATH");
        public static final Property FrontPath = new Property(3, String.class, "frontPath", false, "FRONT_PATH");
        public static final Property BackPath = new Property(4, String.class, "backPath", false, "BACK_PATH");
        public static final Property ChartletPath = new Property(5, String.class, "chartletPath", false, "CHARTLET_PATH");
        public static final Property Time = new Property(6, long.class, "time", false, "TIME");
    }

    public ImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // OpenHelper.onCreate calls this with ifNotExists false, on a database that has no tables
        // yet.
        db.execSQL("CREATE TABLE " + constraint + "\"IMAGE\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"SVG_ID\" INTEGER NOT NULL ,"
                + "\"IMAGE_PATH\" TEXT ,"
                + "\"FRONT_PATH\" TEXT ,"
                + "\"BACK_PATH\" TEXT ,"
                + "\"CHARTLET_PATH\" TEXT ,"
                + "\"TIME\" INTEGER NOT NULL);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // OpenHelper.onUpgrade calls this with ifExists true, so a missing table does not stop the
        // drop of the others.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMAGE\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ImageEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ImageEntity entity) {
        // A null path is left unbound, so clearing first stops a reused statement from keeping the
        // last entity's path in that slot; an unbound slot stores NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // SVG_ID and TIME are NOT NULL columns and are bound on every call.
        stmt.bindLong(2, entity.getSvgId());
        String imagePath = entity.getImagePath();
        if (imagePath != null) {
            stmt.bindString(3, imagePath);
        }
        String frontPath = entity.getFrontPath();
        if (frontPath != null) {
            stmt.bindString(4, frontPath);
        }
        String backPath = entity.getBackPath();
        if (backPath != null) {
            stmt.bindString(5, backPath);
        }
        String chartletPath = entity.getChartletPath();
        if (chartletPath != null) {
            stmt.bindString(6, chartletPath);
        }
        stmt.bindLong(7, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public ImageEntity readEntity(Cursor cursor, int offset) {
        // Each NULL text column becomes a null path, and of the numeric columns only the id may be
        // NULL.
        return new ImageEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getLong(offset + 6));
    }

    @Override
    public void readEntity(Cursor cursor, ImageEntity entity, int offset) {
        // Fills an existing entity in place, with the same columns and null handling as the
        // constructor version above.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setSvgId(cursor.getLong(offset + 1));
        entity.setImagePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFrontPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBackPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChartletPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTime(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ImageEntity entity, long rowId) {
        // Stores the row id from insert in the entity, so later updates and deletes by key find
        // this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ImageEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ImageEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
