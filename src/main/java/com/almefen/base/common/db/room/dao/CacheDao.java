/*
 * Adds lookup and deletion by key for the cache table to the inherited writes; a lookup that
 * matches no row returns null.
 */
package com.almefen.base.common.db.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.almefen.base.common.db.room.entity.Cache;

@Dao
public interface CacheDao extends BaseDao<Cache> {

    @Query("select *from cache where `key`=:key")
    Cache getCache(String key);

    @Query("delete from cache where `key`=:key")
    int delete(String key);
}
