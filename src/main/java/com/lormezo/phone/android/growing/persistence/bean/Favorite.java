/*
 * Persists one favorite mark, pairing an entity id with a type and a creation time. todb turns the
 * fields into named column values, and fromdb fills them back from the current cursor row by
 * position.
 */
package com.lormezo.phone.android.growing.persistence.bean;

import android.content.ContentValues;
import android.database.Cursor;

public class Favorite {

    private int  id;                    //主键，自动增长
    private int  entityId;              //互动实体ID
    private int  favType;               //类型
    private long creationDate;          //收藏时间

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEntityId() {
        return entityId;
    }

    public void setEntityId(int entityId) {
        this.entityId = entityId;
    }

    public int getFavType() {
        return favType;
    }

    public void setFavType(int favType) {
        this.favType = favType;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(long creationDate) {
        this.creationDate = creationDate;
    }

    /**
     * JavaBean存入SQLite数据库前要生成ContentValues实例
     * @return
     */
    final public ContentValues todb() {

        ContentValues values = new ContentValues();
        values.put("entityId", this.entityId);
        values.put("favType", this.favType);
        values.put("creationDate", this.creationDate);

        // The id is written only when positive. A new bean left at 0 omits the key column, so an
        // insert does not set it, while a loaded bean keeps its id in the values.
        if (id > 0) {
            values.put("id", this.id);
        }
        return values;
    }

    /**
     * 将SQLite中查询结果数据加载到JavaBean
     * @param cursor
     */
    final public void fromdb(Cursor cursor) {

        // Column order must be id, entityId, favType, creationDate; creationDate is read as a
        // long, matching the long that todb puts.
        this.id = cursor.getInt(0);
        this.entityId = cursor.getInt(1);
        this.favType = cursor.getInt(2);
        this.creationDate = cursor.getLong(3);
    }
}
