/*
 * Keeps palette colours per type in the colour table and seeds a type from resources the first
 * time it is read empty; updateColor edits one stored colour in place.
 */
package com.ixtafen.learn_to_draw.db;

import com.ixtafen.learn_to_draw.MyApplication;
import com.ixtafen.learn_to_draw.R;
import com.ixtafen.learn_to_draw.dao.ColorDao;
import com.ixtafen.learn_to_draw.entity.ColorEntity;

import java.util.List;

/**
 * The two editable palettes: type 0 for coloring, 1 for drawing. On first use a palette is filled
 * from its integer array in res.
 */
public class ColorDataManager {
    private final ColorDao colorDao;

    public ColorDataManager() {
        colorDao = MyApplication.getInstance().getDaoSession().getColorDao();
    }

    public List<ColorEntity> getColors(int type) {
        List<ColorEntity> colors = query(type);
        // An empty result means the type was never seeded. Any type other than 0 takes the drawing
        // array. Because the rows are inserted in array order, the re-query in id order returns
        // them in that same order.
        if (colors.isEmpty()) {
            int[] defaults = MyApplication.getInstance().getResources()
                    .getIntArray(type == 0 ? R.array.palette_coloring : R.array.palette_drawing);
            for (int color : defaults) {
                colorDao.insert(new ColorEntity(null, type, color));
            }
            colors = query(type);
        }
        return colors;
    }

    public void updateColor(int type, long id, int color) {
        ColorEntity entity = colorDao.load(id);
        // An unknown id, or an id whose row belongs to the other palette, is ignored without
        // notice.
        if (entity != null && entity.getType() == type) {
            entity.setColor(color);
            colorDao.update(entity);
        }
    }

    private List<ColorEntity> query(int type) {
        return colorDao.queryBuilder().where(ColorDao.Properties.Type.eq(type)).orderAsc(ColorDao.Properties.Id).list();
    }
}
