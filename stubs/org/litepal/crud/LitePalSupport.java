package org.litepal.crud;

import android.content.ContentValues;

import java.lang.reflect.Field;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's LitePalSupport (no registry serves LitePal): a row of the table that
 * org.litepal.LitePal keeps for the subclass, saved, updated and deleted by its id.
 */
public class LitePalSupport {
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Set by the store when a row is read or inserted; also fills the model's own id field, if any. */
    public void assignId(long id) {
        baseObjId = id;
        for (Class<?> c = getClass(); c != LitePalSupport.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField("id");
                f.setAccessible(true);
                if (f.getType() == long.class) f.setLong(this, id);
                else if (f.getType() == int.class) f.setInt(this, (int) id);
                return;
            } catch (NoSuchFieldException ignored) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public boolean save() {
        ContentValues values = LitePal.values(this);
        if (isSaved()) {
            return update(baseObjId) > 0;
        }
        long id = LitePal.db(getClass()).insert("\"" + LitePal.table(getClass()) + "\"", null, values);
        if (id > 0) assignId(id);
        return id > 0;
    }

    public int update(long id) {
        return LitePal.db(getClass()).update("\"" + LitePal.table(getClass()) + "\"",
                LitePal.values(this), "id = ?", new String[]{String.valueOf(id)});
    }

    public int delete() {
        if (!isSaved()) return 0;
        int n = LitePal.db(getClass()).delete("\"" + LitePal.table(getClass()) + "\"",
                "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }
}
