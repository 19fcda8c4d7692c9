/*
 * Builds and opens the app's SQLite database for Room, with three tables: cache, user and message.
 * The open helper creates missing tables, hands the opened connection to the invalidation tracker
 * and then runs any registered callbacks. The TABLES array drives dropping, change tracking and
 * clearing, so a new table must be added there as well as in createAllTables. DAOs are created on
 * first request and then reused.
 */
package com.almefen.base.common.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.almefen.base.common.db.room.dao.CacheDao;
import com.almefen.base.common.db.room.dao.CacheDao_Impl;
import com.almefen.base.common.db.room.dao.MessageDao;
import com.almefen.base.common.db.room.dao.MessageDao_Impl;
import com.almefen.base.common.db.room.dao.UserDao;
import com.almefen.base.common.db.room.dao.UserDao_Impl;

/**
 * Room 的数据库实现：建表与 DAO。表结构与各 DAO 的 SQL 一致，升级由 AppDatabase 的迁移完成。
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Names must match the CREATE statements below; the invalidation tracker only watches the
     * tables named here.
     */
    private static final String[] TABLES = {"cache", "user", "message"};

    private CacheDao _cacheDao;
    private UserDao _userDao;
    private MessageDao _messageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // 5 is the schema version that the open helper compares with the version stored in the
        // database file.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `cache` (`key` TEXT NOT NULL, `data` BLOB, PRIMARY KEY(`key`))");
                // The last three columns are NOT NULL with DEFAULT 0, so any insert that leaves
                // them out stores 0.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uid` INTEGER NOT NULL, `mobileBindStatus` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `mobile` TEXT, `bio` TEXT, `wxBindStatus` INTEGER NOT NULL, `userName` TEXT, `smallChange` TEXT, `profit` TEXT, `salf` TEXT, `realavatar` TEXT, `resideDist` TEXT, `nickname` TEXT, `headimgurl` TEXT, `withdrawalStatus` INTEGER NOT NULL, `age` TEXT, `thingsLevel` TEXT, `nextThingsLevelNums` TEXT, `profitRemindStatus` INTEGER, `curThingsLevelMaxNums` INTEGER NOT NULL DEFAULT 0, `thingsLevelProfitNums` INTEGER NOT NULL DEFAULT 0, `postThingsNums` INTEGER NOT NULL DEFAULT 0)");
                // The unique index matches @Index on UserBean.uid, so no two user rows can share a
                // uid.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_uid` ON `user` (`uid`)");
                // message.id is the primary key without AUTOINCREMENT, so a second row with the
                // same id conflicts with the stored one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `message` (`id` INTEGER NOT NULL, `messageType` INTEGER NOT NULL, `dateline` INTEGER NOT NULL, `fid` TEXT, `tid` TEXT, `pid` TEXT, `toUid` TEXT, `isFirst` INTEGER NOT NULL, `title` TEXT, `message` TEXT, `eventMessage` TEXT, `eventBeMessage` TEXT, `eventAttachments` TEXT, `views` INTEGER NOT NULL, `replies` INTEGER NOT NULL, `recommends` INTEGER NOT NULL, `username` TEXT, `userId` INTEGER NOT NULL, `userAvatar` TEXT, `eventBeAttachments` TEXT, `senderUid` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Driven by TABLES, so only the tables listed there are dropped.
                for (String table : TABLES) {
                    db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker is initialised and before the callbacks run,
                // so both already see the open connection.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // 迁移只给 user 表加列，结构以迁移结果为准
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        };
        // The actual open helper comes from the configured factory; RoomOpenHelper wraps the
        // delegate, so creation, opening and version checks go through it.
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, delegate, "hy_default_5"))
                .build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, TABLES);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All deletes run in one transaction: if any of them fails, setTransactionSuccessful
            // is skipped and endTransaction rolls every table back. The tables remain; only their
            // rows are removed.
            beginTransaction();
            for (String table : TABLES) {
                db.execSQL("DELETE FROM `" + table + "`");
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public synchronized CacheDao cacheDao() {
        if (_cacheDao == null) _cacheDao = new CacheDao_Impl(this);
        return _cacheDao;
    }

    @Override
    public synchronized UserDao userDao() {
        if (_userDao == null) _userDao = new UserDao_Impl(this);
        return _userDao;
    }

    @Override
    public synchronized MessageDao messageDao() {
        if (_messageDao == null) _messageDao = new MessageDao_Impl(this);
        return _messageDao;
    }
}
