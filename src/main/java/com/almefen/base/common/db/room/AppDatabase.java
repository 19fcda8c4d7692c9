/*
 * Declares the Room database with cache, user and message tables at schema version 5 and builds it
 * once as a lazily created singleton. createDB takes the file name from DBManager and registers
 * one migration per version step, so an older file is upgraded by running the steps in order; for
 * example, version 2 to 5 runs 2→3, 3→4 and 4→5. Main-thread queries are allowed, so DAO calls
 * such as those in CacheManager are not rejected on the main thread.
 */
package com.almefen.base.common.db.room;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.almefen.base.BaseApplication;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.DBManager;
import com.almefen.base.common.db.room.dao.CacheDao;
import com.almefen.base.common.db.room.dao.MessageDao;
import com.almefen.base.common.db.room.dao.UserDao;
import com.almefen.base.common.db.room.entity.Cache;
import com.almefen.base.common.db.room.entity.MessageBean;

@Database(entities = {Cache.class, UserBean.class, MessageBean.class},
        version = 5, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private volatile static AppDatabase instance;

    // Double-checked locking: the volatile field together with the second null check inside the
    // lock means createDB runs at most once, even when threads race.
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    instance = createDB();
                }
            }
        }
        return instance;
    }

    private static AppDatabase createDB() {
        return Room.databaseBuilder(BaseApplication.getContext(),
                AppDatabase.class, DBManager.getDbName())
                .addCallback(new Callback() {
                    // Both callbacks only delegate to the base class and add no behavior.
                    @Override
                    public void onCreate(@NonNull SupportSQLiteDatabase db) {
                        super.onCreate(db);
                    }

                    @Override
                    public void onOpen(@NonNull SupportSQLiteDatabase db) {
                        super.onOpen(db);
                    }
                })
                .addMigrations(new MyMigration(1, 2))
                .addMigrations(new MyMigration(2, 3))
                .addMigrations(new MyMigration(3, 4))
                .addMigrations(new MyMigration(4, 5))
                .allowMainThreadQueries()
                .build();
    }

    public abstract CacheDao cacheDao();

    public abstract UserDao userDao();

    public abstract MessageDao messageDao();


    // One class serves every step, and migrate chooses its SQL by startVersion. Each registered
    // instance therefore has to pair a start version with the end version its case actually
    // reaches.
    private static class MyMigration extends Migration {

        public MyMigration(int startVersion, int endVersion) {
            super(startVersion, endVersion);
        }

        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // A start version with no case runs no SQL.
            switch (startVersion) {
                case 1:
                    // The added text column is nullable, so existing rows get NULL.
                    database.execSQL("ALTER table user add COLUMN 'age' text");
                    break;
                case 2:
                    database.execSQL("ALTER table user add COLUMN 'thingsLevel' text");
                    database.execSQL("ALTER table user add COLUMN 'nextThingsLevelNums' text");
                    break;
                case 3:
                    // SQLite only allows adding a NOT NULL column when it has a default, so
                    // existing rows get 0. Room validates the table against the UserBean entity
                    // after migrating, so these definitions must match it.
                    database.execSQL("ALTER table user add COLUMN 'profitRemindStatus' INTEGER not null default 0");
                    break;
                case 4:
                    database.execSQL("ALTER table user add COLUMN 'curThingsLevelMaxNums' INTEGER not null default 0");
                    database.execSQL("ALTER table user add COLUMN 'thingsLevelProfitNums' INTEGER not null default 0");
                    database.execSQL("ALTER table user add COLUMN 'postThingsNums' INTEGER not null default 0");
                    break;
            }
        }
    }
}
