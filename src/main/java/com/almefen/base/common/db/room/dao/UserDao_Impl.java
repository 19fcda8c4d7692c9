/*
 * Stores UserBean objects in a SQLite table named user through Room and maps 23 columns in both
 * directions between table rows and bean fields. The constructor builds four reusable statement
 * helpers on one RoomDatabase: an insert-or-replace adapter, a delete-by-id adapter, an update
 * adapter and a shared delete-all statement. Each write method runs its helper inside begin,
 * setTransactionSuccessful and end, so a failure rolls the change back. Each read method takes a
 * pooled RoomSQLiteQuery, runs it through DBUtil.query and copies rows into new beans. It then
 * closes the cursor and releases the query in finally.
 */
package com.almefen.base.common.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.almefen.base.common.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements UserDao against the user table. Every column position used in the SQL text must match
 * the bind index and the cursor mapping for that field, or values land in the wrong columns.
 */
public final class UserDao_Impl implements UserDao {
  /**
   * Database shared by every method here. It supplies the transaction calls and the Room thread
   * assertion, and it runs every query.
   */
  private final RoomDatabase __db;

  /**
   * Insert helper built once in the constructor and reused by both insert overloads.
   */
  private final EntityInsertionAdapter<UserBean> __insertionAdapterOfUserBean;

  /**
   * Delete helper keyed on the id column only. The other fields of the bean passed in play no part
   * in which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<UserBean> __deletionAdapterOfUserBean;

  /**
   * Update helper that rewrites every column of the row whose id matches the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter<UserBean> __updateAdapterOfUserBean;

  /**
   * Shared statement with no parameters, acquired and released around each deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds the helpers; no SQL runs here. Each helper's createQuery text is compiled only
   * when the statement is first acquired.
   */
  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserBean = new EntityInsertionAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a bean left at id 0 does not write 0 as its
        // key. Any other id is written as given. For example, id 7 is bound as 7, and because of
        // OR REPLACE an existing row with the same key is deleted and replaced whole.
        return "INSERT OR REPLACE INTO `user` (`id`,`uid`,`mobileBindStatus`,`gender`,`mobile`,`bio`,`wxBindStatus`,`userName`,`smallChange`,`profit`,`salf`,`realavatar`,`resideDist`,`nickname`,`headimgurl`,`withdrawalStatus`,`age`,`thingsLevel`,`nextThingsLevelNums`,`profitRemindStatus`,`curThingsLevelMaxNums`,`thingsLevelProfitNums`,`postThingsNums`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        stmt.bindLong(3, value.getMobileBindStatus());
        stmt.bindLong(4, value.getGender());
        if (value.getMobile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile());
        }
        if (value.getBio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBio());
        }
        stmt.bindLong(7, value.getWxBindStatus());
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        if (value.getSmallChange() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSmallChange());
        }
        if (value.getProfit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProfit());
        }
        if (value.getSalf() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSalf());
        }
        if (value.getRealavatar() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRealavatar());
        }
        if (value.getResideDist() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResideDist());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNickname());
        }
        if (value.getHeadimgurl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHeadimgurl());
        }
        stmt.bindLong(16, value.getWithdrawalStatus());
        if (value.getAge() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAge());
        }
        if (value.getThingsLevel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThingsLevel());
        }
        if (value.getNextThingsLevelNums() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNextThingsLevelNums());
        }
        // profitRemindStatus is a three-state Boolean stored as an integer column: true binds 1,
        // false binds 0 and null binds NULL. The getter is called twice, so both calls must return
        // the same value.
        final Integer _tmp;
        if (value.isProfitRemindStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.isProfitRemindStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        // The last three fields are ints, so they are bound directly with no null case.
        stmt.bindLong(21, value.getCurThingsLevelMaxNums());
        stmt.bindLong(22, value.getThingsLevelProfitNums());
        stmt.bindLong(23, value.getPostThingsNums());
      }
    };
    this.__deletionAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // Removes at most the row whose primary id equals the bean's id; handle reports how many
        // rows that was.
        return "DELETE FROM `user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Only the id is bound, so a bean whose other fields are stale or empty still deletes the
        // right row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfUserBean = new EntityDeletionOrUpdateAdapter<UserBean>(__db) {
      @Override
      public String createQuery() {
        // Sets all 23 columns, id included, on the row matched by WHERE id. The SET id and the
        // WHERE id are bound to the same value, so the row keeps its key. OR REPLACE means that if
        // the new values clash with a uniqueness constraint held by a different row, SQLite
        // deletes that other row instead of failing the update.
        return "UPDATE OR REPLACE `user` SET `id` = ?,`uid` = ?,`mobileBindStatus` = ?,`gender` = ?,`mobile` = ?,`bio` = ?,`wxBindStatus` = ?,`userName` = ?,`smallChange` = ?,`profit` = ?,`salf` = ?,`realavatar` = ?,`resideDist` = ?,`nickname` = ?,`headimgurl` = ?,`withdrawalStatus` = ?,`age` = ?,`thingsLevel` = ?,`nextThingsLevelNums` = ?,`profitRemindStatus` = ?,`curThingsLevelMaxNums` = ?,`thingsLevelProfitNums` = ?,`postThingsNums` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserBean value) {
        // Placeholders 1 to 23 follow the SET list in order and use the same null handling as the
        // insert binding.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUid());
        stmt.bindLong(3, value.getMobileBindStatus());
        stmt.bindLong(4, value.getGender());
        if (value.getMobile() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMobile());
        }
        if (value.getBio() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getBio());
        }
        stmt.bindLong(7, value.getWxBindStatus());
        if (value.getUserName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUserName());
        }
        if (value.getSmallChange() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSmallChange());
        }
        if (value.getProfit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProfit());
        }
        if (value.getSalf() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSalf());
        }
        if (value.getRealavatar() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getRealavatar());
        }
        if (value.getResideDist() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getResideDist());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNickname());
        }
        if (value.getHeadimgurl() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getHeadimgurl());
        }
        stmt.bindLong(16, value.getWithdrawalStatus());
        if (value.getAge() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAge());
        }
        if (value.getThingsLevel() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getThingsLevel());
        }
        if (value.getNextThingsLevelNums() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getNextThingsLevelNums());
        }
        // Same Boolean-to-integer mapping as the insert: true becomes 1, false becomes 0 and null
        // becomes NULL.
        final Integer _tmp;
        if (value.isProfitRemindStatus() == null) {
          _tmp = null;
        } else {
          _tmp = value.isProfitRemindStatus() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindLong(20, _tmp);
        }
        stmt.bindLong(21, value.getCurThingsLevelMaxNums());
        stmt.bindLong(22, value.getThingsLevelProfitNums());
        stmt.bindLong(23, value.getPostThingsNums());
        // The 24th placeholder is the WHERE id. A bean whose id matches no row updates nothing,
        // and update then returns 0.
        stmt.bindLong(24, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in user is removed.
        final String _query = "delete from user";
        return _query;
      }
    };
  }

  @Override
  public void insert(UserBean user) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The row id that the adapter returns from the insert is not passed on to the caller.
      __insertionAdapterOfUserBean.insert(user);
      // Marks the transaction for commit. If the insert throws, this line is skipped and
      // endTransaction in finally rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list inside one transaction. A failure on any element rolls back the
   * elements already inserted. An empty list commits an empty transaction.
   */
  @Override
  public void insert(List<UserBean> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserBean.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns how many rows were removed, which is 0 or 1 because the match is on the id column.
   */
  @Override
  public int delete(UserBean user) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle executes the delete and returns the affected-row count, which is added to _total.
      _total +=__deletionAdapterOfUserBean.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  /**
   * Returns the affected-row count. That is 0 when no row has the bean's id, and the bean is not
   * inserted in that case.
   */
  @Override
  public int update(UserBean user) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfUserBean.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _total;
  }

  /**
   * The statement is acquired before the try, so if acquiring fails there is nothing to release.
   * Once acquired, finally releases it after endTransaction, so the shared statement goes back
   * even when the delete throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is computed but not returned, because deleteAll is void.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<UserBean> findAllUser() {
    // Takes no arguments, so the query is acquired with 0 bind slots.
    final String _sql = "select *from user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if a mapped column is missing from the result, so the read fails before it builds
      // any bean.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMobileBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBindStatus");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfWxBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "wxBindStatus");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfSmallChange = CursorUtil.getColumnIndexOrThrow(_cursor, "smallChange");
      final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
      final int _cursorIndexOfSalf = CursorUtil.getColumnIndexOrThrow(_cursor, "salf");
      final int _cursorIndexOfRealavatar = CursorUtil.getColumnIndexOrThrow(_cursor, "realavatar");
      final int _cursorIndexOfResideDist = CursorUtil.getColumnIndexOrThrow(_cursor, "resideDist");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfHeadimgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "headimgurl");
      final int _cursorIndexOfWithdrawalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalStatus");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfThingsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevel");
      final int _cursorIndexOfNextThingsLevelNums = CursorUtil.getColumnIndexOrThrow(_cursor, "nextThingsLevelNums");
      final int _cursorIndexOfProfitRemindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "profitRemindStatus");
      final int _cursorIndexOfCurThingsLevelMaxNums = CursorUtil.getColumnIndexOrThrow(_cursor, "curThingsLevelMaxNums");
      final int _cursorIndexOfThingsLevelProfitNums = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevelProfitNums");
      final int _cursorIndexOfPostThingsNums = CursorUtil.getColumnIndexOrThrow(_cursor, "postThingsNums");
      // The list is sized to the row count. An empty table gives an empty list, never null.
      final List<UserBean> _result = new ArrayList<UserBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserBean _item;
        _item = new UserBean();
        // getInt on a NULL column yields 0 and getString yields null, so int fields cannot tell a
        // stored NULL apart from a stored 0.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMobileBindStatus(_cursor.getInt(_cursorIndexOfMobileBindStatus));
        _item.setGender(_cursor.getInt(_cursorIndexOfGender));
        _item.setMobile(_cursor.getString(_cursorIndexOfMobile));
        _item.setBio(_cursor.getString(_cursorIndexOfBio));
        _item.setWxBindStatus(_cursor.getInt(_cursorIndexOfWxBindStatus));
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setSmallChange(_cursor.getString(_cursorIndexOfSmallChange));
        _item.setProfit(_cursor.getString(_cursorIndexOfProfit));
        _item.setSalf(_cursor.getString(_cursorIndexOfSalf));
        _item.setRealavatar(_cursor.getString(_cursorIndexOfRealavatar));
        _item.setResideDist(_cursor.getString(_cursorIndexOfResideDist));
        _item.setNickname(_cursor.getString(_cursorIndexOfNickname));
        _item.setHeadimgurl(_cursor.getString(_cursorIndexOfHeadimgurl));
        _item.setWithdrawalStatus(_cursor.getInt(_cursorIndexOfWithdrawalStatus));
        _item.setAge(_cursor.getString(_cursorIndexOfAge));
        _item.setThingsLevel(_cursor.getString(_cursorIndexOfThingsLevel));
        _item.setNextThingsLevelNums(_cursor.getString(_cursorIndexOfNextThingsLevelNums));
        // isNull is tested before getInt because getInt would turn NULL into 0 and lose the null
        // state. Any nonzero value maps to true: stored 1 or 2 both give true, stored 0 gives
        // false and NULL gives null.
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfProfitRemindStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfProfitRemindStatus);
        }
        final Boolean _tmp_1;
        if(_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setProfitRemindStatus(_tmp_1);
        _item.setCurThingsLevelMaxNums(_cursor.getInt(_cursorIndexOfCurThingsLevelMaxNums));
        _item.setThingsLevelProfitNums(_cursor.getInt(_cursorIndexOfThingsLevelProfitNums));
        _item.setPostThingsNums(_cursor.getInt(_cursorIndexOfPostThingsNums));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor, then returns the query object to Room's pool, whether mapping succeeded
      // or threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserBean findUserWithPhone(String phone) {
    // Returns at most one bean matching mobile, or null when none matches.
    final String _sql = "select *from user where mobile = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null phone is bound as NULL. In SQL, mobile = NULL is never true, so a null argument
    // always yields a null result, even for rows whose mobile is NULL.
    if (phone == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, phone);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMobileBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBindStatus");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfWxBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "wxBindStatus");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfSmallChange = CursorUtil.getColumnIndexOrThrow(_cursor, "smallChange");
      final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
      final int _cursorIndexOfSalf = CursorUtil.getColumnIndexOrThrow(_cursor, "salf");
      final int _cursorIndexOfRealavatar = CursorUtil.getColumnIndexOrThrow(_cursor, "realavatar");
      final int _cursorIndexOfResideDist = CursorUtil.getColumnIndexOrThrow(_cursor, "resideDist");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfHeadimgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "headimgurl");
      final int _cursorIndexOfWithdrawalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalStatus");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfThingsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevel");
      final int _cursorIndexOfNextThingsLevelNums = CursorUtil.getColumnIndexOrThrow(_cursor, "nextThingsLevelNums");
      final int _cursorIndexOfProfitRemindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "profitRemindStatus");
      final int _cursorIndexOfCurThingsLevelMaxNums = CursorUtil.getColumnIndexOrThrow(_cursor, "curThingsLevelMaxNums");
      final int _cursorIndexOfThingsLevelProfitNums = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevelProfitNums");
      final int _cursorIndexOfPostThingsNums = CursorUtil.getColumnIndexOrThrow(_cursor, "postThingsNums");
      final UserBean _result;
      // Only the first row is read. With no ORDER BY, if several rows share a mobile, which one
      // comes back is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new UserBean();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setMobileBindStatus(_cursor.getInt(_cursorIndexOfMobileBindStatus));
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        _result.setBio(_cursor.getString(_cursorIndexOfBio));
        _result.setWxBindStatus(_cursor.getInt(_cursorIndexOfWxBindStatus));
        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _result.setSmallChange(_cursor.getString(_cursorIndexOfSmallChange));
        _result.setProfit(_cursor.getString(_cursorIndexOfProfit));
        _result.setSalf(_cursor.getString(_cursorIndexOfSalf));
        _result.setRealavatar(_cursor.getString(_cursorIndexOfRealavatar));
        _result.setResideDist(_cursor.getString(_cursorIndexOfResideDist));
        _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
        _result.setHeadimgurl(_cursor.getString(_cursorIndexOfHeadimgurl));
        _result.setWithdrawalStatus(_cursor.getInt(_cursorIndexOfWithdrawalStatus));
        _result.setAge(_cursor.getString(_cursorIndexOfAge));
        _result.setThingsLevel(_cursor.getString(_cursorIndexOfThingsLevel));
        _result.setNextThingsLevelNums(_cursor.getString(_cursorIndexOfNextThingsLevelNums));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfProfitRemindStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfProfitRemindStatus);
        }
        final Boolean _tmp_1;
        if(_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.setProfitRemindStatus(_tmp_1);
        _result.setCurThingsLevelMaxNums(_cursor.getInt(_cursorIndexOfCurThingsLevelMaxNums));
        _result.setThingsLevelProfitNums(_cursor.getInt(_cursorIndexOfThingsLevelProfitNums));
        _result.setPostThingsNums(_cursor.getInt(_cursorIndexOfPostThingsNums));
      } else {
        // No matching row gives null rather than an empty bean, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserBean findUserWithId(int uid) {
    // Matches on the uid column, not on the id primary key used by delete and update.
    final String _sql = "select *from user where uid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // uid is a primitive int, so unlike the phone lookup there is no null branch.
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMobileBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "mobileBindStatus");
      final int _cursorIndexOfGender = CursorUtil.getColumnIndexOrThrow(_cursor, "gender");
      final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
      final int _cursorIndexOfBio = CursorUtil.getColumnIndexOrThrow(_cursor, "bio");
      final int _cursorIndexOfWxBindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "wxBindStatus");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfSmallChange = CursorUtil.getColumnIndexOrThrow(_cursor, "smallChange");
      final int _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
      final int _cursorIndexOfSalf = CursorUtil.getColumnIndexOrThrow(_cursor, "salf");
      final int _cursorIndexOfRealavatar = CursorUtil.getColumnIndexOrThrow(_cursor, "realavatar");
      final int _cursorIndexOfResideDist = CursorUtil.getColumnIndexOrThrow(_cursor, "resideDist");
      final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "nickname");
      final int _cursorIndexOfHeadimgurl = CursorUtil.getColumnIndexOrThrow(_cursor, "headimgurl");
      final int _cursorIndexOfWithdrawalStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "withdrawalStatus");
      final int _cursorIndexOfAge = CursorUtil.getColumnIndexOrThrow(_cursor, "age");
      final int _cursorIndexOfThingsLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevel");
      final int _cursorIndexOfNextThingsLevelNums = CursorUtil.getColumnIndexOrThrow(_cursor, "nextThingsLevelNums");
      final int _cursorIndexOfProfitRemindStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "profitRemindStatus");
      final int _cursorIndexOfCurThingsLevelMaxNums = CursorUtil.getColumnIndexOrThrow(_cursor, "curThingsLevelMaxNums");
      final int _cursorIndexOfThingsLevelProfitNums = CursorUtil.getColumnIndexOrThrow(_cursor, "thingsLevelProfitNums");
      final int _cursorIndexOfPostThingsNums = CursorUtil.getColumnIndexOrThrow(_cursor, "postThingsNums");
      final UserBean _result;
      // As with the phone lookup, only the first matching row is mapped. If uid is not unique in
      // the table, the other matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new UserBean();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.setMobileBindStatus(_cursor.getInt(_cursorIndexOfMobileBindStatus));
        _result.setGender(_cursor.getInt(_cursorIndexOfGender));
        _result.setMobile(_cursor.getString(_cursorIndexOfMobile));
        _result.setBio(_cursor.getString(_cursorIndexOfBio));
        _result.setWxBindStatus(_cursor.getInt(_cursorIndexOfWxBindStatus));
        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _result.setSmallChange(_cursor.getString(_cursorIndexOfSmallChange));
        _result.setProfit(_cursor.getString(_cursorIndexOfProfit));
        _result.setSalf(_cursor.getString(_cursorIndexOfSalf));
        _result.setRealavatar(_cursor.getString(_cursorIndexOfRealavatar));
        _result.setResideDist(_cursor.getString(_cursorIndexOfResideDist));
        _result.setNickname(_cursor.getString(_cursorIndexOfNickname));
        _result.setHeadimgurl(_cursor.getString(_cursorIndexOfHeadimgurl));
        _result.setWithdrawalStatus(_cursor.getInt(_cursorIndexOfWithdrawalStatus));
        _result.setAge(_cursor.getString(_cursorIndexOfAge));
        _result.setThingsLevel(_cursor.getString(_cursorIndexOfThingsLevel));
        _result.setNextThingsLevelNums(_cursor.getString(_cursorIndexOfNextThingsLevelNums));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfProfitRemindStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfProfitRemindStatus);
        }
        final Boolean _tmp_1;
        if(_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _result.setProfitRemindStatus(_tmp_1);
        _result.setCurThingsLevelMaxNums(_cursor.getInt(_cursorIndexOfCurThingsLevelMaxNums));
        _result.setThingsLevelProfitNums(_cursor.getInt(_cursorIndexOfThingsLevelProfitNums));
        _result.setPostThingsNums(_cursor.getInt(_cursorIndexOfPostThingsNums));
      } else {
        // No row with this uid gives null.
        _result = null;
      }
      return _result;
    } finally {
      // Same cleanup order as the other reads: close the cursor, then release the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
