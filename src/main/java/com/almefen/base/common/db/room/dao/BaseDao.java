/*
 * Shared Room write operations that the entity DAOs inherit: inserts overwrite rows with a
 * matching primary key, and delete and update return affected row counts.
 */
package com.almefen.base.common.db.room.dao;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

import java.util.List;

public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(T t);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<T> list);

    @Delete
    int delete(T t);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    int update(T t);
}
