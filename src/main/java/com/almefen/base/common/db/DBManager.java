/*
 * Keeps the database file name in a lazily created singleton and hands out the Room database.
 * AppDatabase reads getDbName() only once, when it first builds its instance, so init must run
 * before the first appDatabase() call.
 */
package com.almefen.base.common.db;

import com.almefen.base.common.db.room.AppDatabase;

public class DBManager {

    private volatile static DBManager instance;

    /**
     * Used unless setDbName or init runs before the database is first built.
     */
    private String dbName = "hy_default.db";

    private DBManager() {
    }

    private static DBManager getInstance() {
        if (instance == null) {
            synchronized (DBManager.class) {
                if (instance == null) {
                    instance = new DBManager();
                }
            }
        }
        return instance;
    }

    public static void setDbName(String name) {
        getInstance().dbName = name;
    }

    public static String getDbName() {
        return getInstance().dbName;
    }

    public static void init(String name) {
        setDbName(name);
        AppDatabase.getInstance();
    }

    public static AppDatabase appDatabase() {
        return AppDatabase.getInstance();
    }
}
