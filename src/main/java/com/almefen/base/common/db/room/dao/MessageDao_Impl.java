/*
 * Stores and loads message records in the SQLite table `message` through Room. Writes go through
 * an insertion adapter, a deletion adapter, an update adapter and one shared statement, all built
 * once in the constructor from the same database handle, and each write runs in its own
 * transaction. Reads acquire a pooled query, bind the parameters in placeholder order, run it
 * through DBUtil and copy all 22 columns of each row into a new MessageBean. The two attachment
 * columns pass through the one AttachmentConverters instance: converter on the way in and revert
 * on the way out. The same column order appears in the insert binder, the update binder and every
 * reader, so a column that is added, removed or reordered must change in all of them together.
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

import com.almefen.base.common.db.room.AttachmentConverters;
import com.almefen.base.common.db.room.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The warning suppression applies to the whole class. Every public method implements a MessageDao
 * method, so a signature can change only together with that interface.
 */
@SuppressWarnings("unchecked")
public final class MessageDao_Impl implements MessageDao {
  /**
   * Every adapter, the shared statement and every query use this one handle, and all transactions
   * begin and end on it. The constructor sets it before it builds the adapters that capture it.
   */
  private final RoomDatabase __db;

  /**
   * Both insert overloads use this adapter and wrap each call in a transaction. It writes all 22
   * columns of a bean using the column order in its createQuery.
   */
  private final EntityInsertionAdapter<MessageBean> __insertionAdapterOfMessageBean;

  /**
   * A single converter serves both directions. The insert and update binders turn the two
   * attachment fields into strings with converter, and every reader turns the stored strings back
   * with revert. It is a field initializer, so it already exists when the constructor body builds
   * the adapters that call it.
   */
  private final AttachmentConverters __attachmentConverters = new AttachmentConverters();

  /**
   * This adapter matches rows on id alone. No other field of the bean affects which row is
   * removed.
   */
  private final EntityDeletionOrUpdateAdapter<MessageBean> __deletionAdapterOfMessageBean;

  /**
   * This adapter overwrites all 22 columns of the row whose id equals the bean's id.
   */
  private final EntityDeletionOrUpdateAdapter<MessageBean> __updateAdapterOfMessageBean;

  /**
   * readMsg takes this statement with acquire and hands it back with release. The two calls must
   * pair so that later calls reuse the compiled statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfReadMsg;

  /**
   * Builds every write helper up front, and none of them compiles SQL here. Each createQuery runs
   * only when that statement is first acquired, so a wrong SQL string fails on the first write,
   * not when the object is created.
   */
  public MessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageBean = new EntityInsertionAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes the placeholder order: position 1 is id and position 22 is isRead,
        // and bind below must use exactly these positions. OR REPLACE means that when a new row
        // collides with an existing row on a unique or primary key, the existing row is deleted
        // and the new one written, so no constraint error is raised.
        return "INSERT OR REPLACE INTO `message` (`id`,`messageType`,`dateline`,`fid`,`tid`,`pid`,`toUid`,`isFirst`,`title`,`message`,`eventMessage`,`eventBeMessage`,`eventAttachments`,`views`,`replies`,`recommends`,`username`,`userId`,`userAvatar`,`eventBeAttachments`,`senderUid`,`isRead`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // id, messageType and dateline are bound directly with bindLong and no null check, so
        // these columns never receive SQL NULL from this binder.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMessageType());
        stmt.bindLong(3, value.getDateline());
        // bindString does not accept a null Java string, so each nullable string field is checked
        // first and stored as SQL NULL when it is absent.
        if (value.getFid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFid());
        }
        if (value.getTid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPid());
        }
        // The bean holds toUid as a string, and this binder writes it as text in position 7.
        if (value.getToUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToUid());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is written as 1 or 0. The readers turn any
        // non-zero value back into true.
        _tmp = value.isFirst() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessage());
        }
        if (value.getEventMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventMessage());
        }
        if (value.getEventBeMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventBeMessage());
        }
        final String _tmp_1;
        // The shared converter turns the attachment value into a string before binding. When the
        // converter returns null, the column gets SQL NULL.
        _tmp_1 = __attachmentConverters.converter(value.getEventAttachments());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        // views, replies and recommends are plain integers and are bound without a null check.
        stmt.bindLong(14, value.getViews());
        stmt.bindLong(15, value.getReplies());
        stmt.bindLong(16, value.getRecommends());
        if (value.getUsername() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUsername());
        }
        // userId is numeric and always bound, unlike username and userAvatar on either side of it,
        // which may be NULL.
        stmt.bindLong(18, value.getUserId());
        if (value.getUserAvatar() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUserAvatar());
        }
        final String _tmp_2;
        // The second attachment field uses the same conversion as position 13, with the same null
        // handling.
        _tmp_2 = __attachmentConverters.converter(value.getEventBeAttachments());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        // readMsg and the unread and conversation queries all filter on senderUid, so the value
        // written here decides which of those calls match this row later.
        stmt.bindLong(21, value.getSenderUid());
        final int _tmp_3;
        // isRead uses the same 1/0 encoding as isFirst. A bean inserted with isRead false appears
        // in the unread queries until readMsg sets the column to 1.
        _tmp_3 = value.isRead() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
      }
    };
    this.__deletionAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a bean whose other fields differ from the stored row still
        // deletes the row with that id.
        return "DELETE FROM `message` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // The single placeholder takes the bean's id.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfMessageBean = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 22 follow the same order as the insert column list, and placeholder 23
        // is the WHERE id. With OR REPLACE, if the new values collide with another row on a unique
        // key, that other row is removed and the update does not fail.
        return "UPDATE OR REPLACE `message` SET `id` = ?,`messageType` = ?,`dateline` = ?,`fid` = ?,`tid` = ?,`pid` = ?,`toUid` = ?,`isFirst` = ?,`title` = ?,`message` = ?,`eventMessage` = ?,`eventBeMessage` = ?,`eventAttachments` = ?,`views` = ?,`replies` = ?,`recommends` = ?,`username` = ?,`userId` = ?,`userAvatar` = ?,`eventBeAttachments` = ?,`senderUid` = ?,`isRead` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageBean value) {
        // Positions 1 to 22 repeat the insertion binder exactly. A change to one of the two
        // binders must be made in the other.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getMessageType());
        stmt.bindLong(3, value.getDateline());
        if (value.getFid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getFid());
        }
        if (value.getTid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPid());
        }
        if (value.getToUid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getToUid());
        }
        // isFirst is encoded as 1 or 0, as on insert.
        final int _tmp;
        _tmp = value.isFirst() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMessage());
        }
        if (value.getEventMessage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEventMessage());
        }
        if (value.getEventBeMessage() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getEventBeMessage());
        }
        final String _tmp_1;
        // The attachment field is converted to a string with the same shared converter the
        // insertion binder uses. When the converter returns null, the column gets SQL NULL.
        _tmp_1 = __attachmentConverters.converter(value.getEventAttachments());
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        stmt.bindLong(14, value.getViews());
        stmt.bindLong(15, value.getReplies());
        stmt.bindLong(16, value.getRecommends());
        if (value.getUsername() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUsername());
        }
        stmt.bindLong(18, value.getUserId());
        if (value.getUserAvatar() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUserAvatar());
        }
        final String _tmp_2;
        // The second attachment field is converted the same way and bound at position 20.
        _tmp_2 = __attachmentConverters.converter(value.getEventBeAttachments());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_2);
        }
        stmt.bindLong(21, value.getSenderUid());
        final int _tmp_3;
        // isRead is encoded as 1 or 0, so an update that passes a bean with isRead false makes the
        // row unread again.
        _tmp_3 = value.isRead() ? 1 : 0;
        stmt.bindLong(22, _tmp_3);
        // Placeholder 23 reads the same getter as the SET id value in position 1. The update can
        // therefore only rewrite the row that already carries this bean's id. If no such row
        // exists, nothing changes and handle returns 0.
        stmt.bindLong(23, value.getId());
      }
    };
    // This statement has one placeholder, the sender uid. readMsg binds it on each call, runs it
    // and releases it.
    this.__preparedStmtOfReadMsg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isRead to 1 on every row from the given sender. There is no toUid condition, so the
        // change applies whatever the recipient.
        final String _query = "update message set isRead=1 where senderUid=?";
        return _query;
      }
    };
  }

  /**
   * Writes one bean. Room's check against blocking calls inside a suspending transaction runs
   * first. If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
   * insert back.
   */
  @Override
  public void insert(final MessageBean mMessageBean) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageBean.insert(mMessageBean);
      // Marking success before endTransaction is what makes the write commit. It must stay the
      // last step inside the try block so that a failure before it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Inserts the whole list in one transaction: either every bean is written, or none is if any
   * bind or insert throws. An empty list writes nothing. Two beans in the list that collide on a
   * unique key leave only the later one, because OR REPLACE removes the row written first.
   */
  @Override
  public void insert(final List<MessageBean> mMessageBeanList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter reuses one compiled insert statement for every element, so a long list does
      // not compile the SQL again for each bean.
      __insertionAdapterOfMessageBean.insert(mMessageBeanList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows removed: 1 when a row with the bean's id exists and 0 otherwise. A
   * failure rolls back and propagates.
   */
  @Override
  public int delete(final MessageBean mMessageBean) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle runs the bound DELETE and returns the affected-row count. That count is added to a
      // total that starts at zero, so the method returns it directly.
      _total +=__deletionAdapterOfMessageBean.handle(mMessageBean);
      __db.setTransactionSuccessful();
      // The return inside try still runs the finally block. The transaction therefore ends, and
      // commits because success was already marked, before the caller receives the count.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the number of rows rewritten, or 0 when no row carries the bean's id. Like delete, it
   * runs in its own transaction, so a failure leaves the row unchanged.
   */
  @Override
  public int update(final MessageBean mMessageBean) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle binds all 23 placeholders and returns the number of rows the UPDATE touched.
      _total +=__updateAdapterOfMessageBean.handle(mMessageBean);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The parameter named id is bound to the senderUid placeholder, so the call marks every message
   * from that sender as read and returns how many rows it matched. There is no isRead condition,
   * so rows that were already read are counted again. Example: sender 7 has three rows and one is
   * already read; readMsg(7) sets all three to 1 and returns 3.
   */
  @Override
  public int readMsg(final int id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared compiled statement, or a new one if another call is still holding it. The
    // argument is bound before the transaction opens, which is fine because binding reads no table
    // data.
    final SupportSQLiteStatement _stmt = __preparedStmtOfReadMsg.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the count of rows the UPDATE changed, and that count becomes
      // the method's result.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // release comes after endTransaction and inside finally, so the statement is handed back
      // even when the update throws. Without it, the shared statement would stay marked as in use,
      // and every later readMsg would compile a new one.
      __preparedStmtOfReadMsg.release(_stmt);
    }
  }

  /**
   * Returns one page of messages between a recipient and a sender, newest dateline first. Pages
   * count from 0, because SQL computes the offset as pgindex times pgSize. Example: pgindex 2 and
   * pgSize 20 give LIMIT 20 OFFSET 40, which is rows 41 to 60 of that order. A page past the end
   * returns an empty list, never null.
   */
  @Override
  public List<MessageBean> find(final int toUid, final int senderUid, final int pgindex,
      final int pgSize) {
    // There are five placeholders: toUid, senderUid, the limit, and the two factors of the offset
    // product, so pgSize fills two of them. Ties on dateline have no second sort key, so their
    // order between pages is not fixed by this SQL.
    final String _sql = "select * from message where toUid=? and senderUid=?  order by dateline desc limit ? offset ?*?";
    // The pooled query must be acquired with the exact placeholder count, 5 here. The finally
    // block returns it to the pool with release.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toUid);
    _argIndex = 2;
    _statement.bindLong(_argIndex, senderUid);
    _argIndex = 3;
    // Placeholder 3 is the LIMIT, taken from pgSize.
    _statement.bindLong(_argIndex, pgSize);
    _argIndex = 4;
    // Placeholders 4 and 5 are multiplied inside SQL to give the offset. Swapping pgindex and
    // pgSize here would give the same product, but placeholder 3 must stay pgSize.
    _statement.bindLong(_argIndex, pgindex);
    _argIndex = 5;
    _statement.bindLong(_argIndex, pgSize);
    // The check runs just before the query. DBUtil.query then runs the query against the shared
    // database.
    __db.assertNotSuspendingTransaction();
    // false means the cursor is read directly instead of being copied into memory first. No
    // cancellation signal is passed, so nothing outside can cancel the query.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is found by name once, before any row is read, so the order of select *
      // does not matter. A column missing from the table throws here, before any bean is built.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // The list is sized to the cursor's row count, so an empty result gives an empty list with
      // no items.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once and stops
      // when the rows run out.
      while(_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        // dateline is read as a long, matching the bindLong used on write, so values beyond int
        // range are not cut off.
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _item.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _item.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _item.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _item.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        // Any non-zero stored value counts as true, which matches the 1 the binders write.
        _tmpFirst = _tmp != 0;
        _item.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _item.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // revert is the inverse of converter used on write. It turns the stored text back into the
        // bean's attachment value.
        _item.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _item.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _item.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _item.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column goes through the same revert.
        _item.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _item.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        // The read flag is decoded with the same non-zero test as isFirst.
        _tmpRead = _tmp_3 != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, so both are freed even when a
      // column lookup or a converter throws. After release the pooled query may be handed to
      // another caller, so it must not be used again here.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single message by id. Returns null when no row matches.
   */
  @Override
  public MessageBean find(final int id) {
    final String _sql = "select * from message where id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The only placeholder is the id.
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // The cursor is read directly, with no copy and no cancellation signal, as in the paged find.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The column indexes are found by name before the first row is read. A missing column throws
      // here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final MessageBean _result;
      // moveToFirst returns false on an empty result, which leads to null. If several rows ever
      // matched, only the first would be read.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _result.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _result.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _result.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _result.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _result.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        // Any non-zero value in isFirst decodes as true.
        _tmpFirst = _tmp != 0;
        _result.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _result.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _result.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // Stored attachment text is turned back into the bean's value by the shared converter.
        _result.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _result.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _result.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _result.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _result.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column uses the same revert.
        _result.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _result.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_3 != 0;
        _result.setRead(_tmpRead);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released whether the mapping succeeds or throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the message addressed to uid with the highest id, or null when that recipient has
   * none. The ordering is by id, not dateline, so "last" means the highest stored id, not the
   * latest dateline.
   */
  @Override
  public MessageBean findLast(final int uid) {
    // In SQLite, LIMIT 0,1 means offset 0 and count 1, so at most one row comes back.
    final String _sql = "select *from message where toUid=? order by id desc limit 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    __db.assertNotSuspendingTransaction();
    // The query runs through DBUtil with no copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final MessageBean _result;
      // An empty result leaves the cursor without a first row, and the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _result.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _result.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _result.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _result.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _result.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        _tmpFirst = _tmp != 0;
        _result.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _result.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _result.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // The attachment text is turned back into the bean's value with revert, as in the other
        // readers.
        _result.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _result.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _result.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _result.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _result.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column uses the same revert.
        _result.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _result.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_3 != 0;
        _result.setRead(_tmpRead);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed on every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the unread message with the highest id from one sender to one recipient. Returns null
   * when none is unread or none exists.
   */
  @Override
  public MessageBean findLatestUnread(final int toUid, final int senderUid) {
    // isRead=0 matches the 0 that the binders write for false. Rows that readMsg has set to 1 are
    // skipped. As in findLast, LIMIT 0,1 keeps at most one row.
    final String _sql = "select *from message where toUid=? and senderUid=? and isRead=0 order by id desc limit 0,1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toUid);
    _argIndex = 2;
    // The second placeholder is the sender uid.
    _statement.bindLong(_argIndex, senderUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      final MessageBean _result;
      // With no matching unread row, the cursor has no first row and the result is null.
      if(_cursor.moveToFirst()) {
        _result = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _result.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _result.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _result.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _result.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _result.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _result.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        _tmpFirst = _tmp != 0;
        _result.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _result.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _result.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // The attachment text is turned back into the bean's value with revert.
        _result.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _result.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _result.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _result.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _result.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _result.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column uses the same revert.
        _result.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _result.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_3 != 0;
        _result.setRead(_tmpRead);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if the mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every unread row from one sender to one recipient, oldest id first. The method returns
   * the rows themselves, not a number, and an empty list means nothing unread.
   */
  @Override
  public List<MessageBean> findUnreadCount(final int toUid, final int senderUid) {
    // Sorted by id ascending with no limit, so the list covers every unread row between the two
    // uids.
    final String _sql = "select * from message where toUid=? and senderUid=? and isRead=0 order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toUid);
    _argIndex = 2;
    // Placeholders 1 and 2 are toUid and senderUid, in the order they appear in the WHERE clause.
    _statement.bindLong(_argIndex, senderUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // The list is sized from the cursor's row count before the loop fills it.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _item.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _item.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _item.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _item.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        _tmpFirst = _tmp != 0;
        _item.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _item.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // The attachment text is turned back into the bean's value with revert.
        _item.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _item.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _item.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _item.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column uses the same revert.
        _item.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _item.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_3 != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed on every path, including a throw while mapping a row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * This single-argument overload returns the unread rows for a recipient from two sender uids
   * that are fixed in the SQL, not passed in, in ascending id order.
   */
  @Override
  public List<MessageBean> findUnreadCount(final int toUid) {
    // toUid is the only placeholder. The two sender values are literals in the string, so changing
    // them means editing this SQL, and the count passed to acquire stays 1.
    final String _sql = "select * from message where toUid=? and isRead=0 and (senderUid=431730 or senderUid=288746) order by id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, toUid);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "messageType");
      final int _cursorIndexOfDateline = CursorUtil.getColumnIndexOrThrow(_cursor, "dateline");
      final int _cursorIndexOfFid = CursorUtil.getColumnIndexOrThrow(_cursor, "fid");
      final int _cursorIndexOfTid = CursorUtil.getColumnIndexOrThrow(_cursor, "tid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfToUid = CursorUtil.getColumnIndexOrThrow(_cursor, "toUid");
      final int _cursorIndexOfFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "isFirst");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
      final int _cursorIndexOfEventMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventMessage");
      final int _cursorIndexOfEventBeMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeMessage");
      final int _cursorIndexOfEventAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventAttachments");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfReplies = CursorUtil.getColumnIndexOrThrow(_cursor, "replies");
      final int _cursorIndexOfRecommends = CursorUtil.getColumnIndexOrThrow(_cursor, "recommends");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "userAvatar");
      final int _cursorIndexOfEventBeAttachments = CursorUtil.getColumnIndexOrThrow(_cursor, "eventBeAttachments");
      final int _cursorIndexOfSenderUid = CursorUtil.getColumnIndexOrThrow(_cursor, "senderUid");
      final int _cursorIndexOfRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
      // Sized to the number of matching rows, and empty when nothing is unread from either sender.
      final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final MessageBean _item;
        _item = new MessageBean();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpMessageType;
        _tmpMessageType = _cursor.getInt(_cursorIndexOfMessageType);
        _item.setMessageType(_tmpMessageType);
        final long _tmpDateline;
        _tmpDateline = _cursor.getLong(_cursorIndexOfDateline);
        _item.setDateline(_tmpDateline);
        final String _tmpFid;
        _tmpFid = _cursor.getString(_cursorIndexOfFid);
        _item.setFid(_tmpFid);
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        _item.setTid(_tmpTid);
        final String _tmpPid;
        _tmpPid = _cursor.getString(_cursorIndexOfPid);
        _item.setPid(_tmpPid);
        final String _tmpToUid;
        _tmpToUid = _cursor.getString(_cursorIndexOfToUid);
        _item.setToUid(_tmpToUid);
        final boolean _tmpFirst;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfFirst);
        _tmpFirst = _tmp != 0;
        _item.setFirst(_tmpFirst);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final String _tmpEventMessage;
        _tmpEventMessage = _cursor.getString(_cursorIndexOfEventMessage);
        _item.setEventMessage(_tmpEventMessage);
        final String _tmpEventBeMessage;
        _tmpEventBeMessage = _cursor.getString(_cursorIndexOfEventBeMessage);
        _item.setEventBeMessage(_tmpEventBeMessage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfEventAttachments);
        // The attachment text is turned back into the bean's value with revert.
        _item.setEventAttachments(__attachmentConverters.revert(_tmp_1));
        final int _tmpViews;
        _tmpViews = _cursor.getInt(_cursorIndexOfViews);
        _item.setViews(_tmpViews);
        final int _tmpReplies;
        _tmpReplies = _cursor.getInt(_cursorIndexOfReplies);
        _item.setReplies(_tmpReplies);
        final int _tmpRecommends;
        _tmpRecommends = _cursor.getInt(_cursorIndexOfRecommends);
        _item.setRecommends(_tmpRecommends);
        final String _tmpUsername;
        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
        _item.setUsername(_tmpUsername);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item.setUserId(_tmpUserId);
        final String _tmpUserAvatar;
        _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
        _item.setUserAvatar(_tmpUserAvatar);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfEventBeAttachments);
        // The second attachment column uses the same revert.
        _item.setEventBeAttachments(__attachmentConverters.revert(_tmp_2));
        final int _tmpSenderUid;
        _tmpSenderUid = _cursor.getInt(_cursorIndexOfSenderUid);
        _item.setSenderUid(_tmpSenderUid);
        final boolean _tmpRead;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfRead);
        _tmpRead = _tmp_3 != 0;
        _item.setRead(_tmpRead);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released, as in every reader above.
      _cursor.close();
      _statement.release();
    }
  }
}
