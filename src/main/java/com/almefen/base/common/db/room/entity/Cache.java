/*
 * Room entity for the cache table: a byte payload stored under a string primary key.
 */
package com.almefen.base.common.db.room.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "cache")
public class Cache implements Serializable {
    /**
     * An unset key defaults to the creation millisecond as text, so two Caches made in the same
     * millisecond share a key and a REPLACE insert keeps only the later one.
     */
    @PrimaryKey
    @NonNull
    public String key = String.valueOf(System.currentTimeMillis());
    public byte[] data;
}
