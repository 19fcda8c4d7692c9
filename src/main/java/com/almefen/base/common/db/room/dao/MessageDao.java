/*
 * Reads and updates rows of the message table. The paged find returns up to limit messages
 * exchanged between myid and taid in either direction, with id below lastId, newest first. Passing
 * the smallest id of one page as the next lastId continues backwards through the conversation. The
 * unread summaries group each sender's unread rows addressed to myid into one row whose id and
 * time are the largest, and whose isread column carries the number of unread rows.
 */
package com.almefen.base.common.db.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.almefen.base.common.db.room.entity.MessageBean;

import java.util.List;

@Dao
public interface MessageDao extends BaseDao<MessageBean> {

    @Query("select * from message where"
            + " ((senduid = :myid and toid = :taid) or (toid = :myid and senduid = :taid))"
            + " and id < :lastId order by time desc limit :limit")
    List<MessageBean> find(int myid, int taid, int lastId, int limit);

    @Query("select * from message where id = :id")
    MessageBean find(int id);

    /**
     * This overload also requires tag = 0; the typed overload below drops that filter and requires
     * a type instead.
     */
    @Query("select max(id) as id, senduid, toid, name, avatar, content, max(time) as time, type, count(isread) as isread from"
            + " message where toid = :myid and tag = 0 and isread = 0 group by senduid order by time desc")
    List<MessageBean> findUnreadCount(int myid);


    @Query("select max(id) as id, senduid, toid, name, avatar, content, max(time) as time, type, count(isread) as isread from"
            + " message where toid = :myid and isread = 0  and type = :type group by senduid order by time desc")
    List<MessageBean> findUnreadCount(int type, int myid);

    @Query(value = "select * from message where (type = 257 or (type & 1791) = 1023)"
            + " and (senduid = :myId or toid = :myId) order by time desc limit 1")
    MessageBean findLast(int myId);

    @Query(value = "select * from message where (type = 257 or (type & 1791) = 1023)"
            + " and isread = 0 and type = :type and toid = :myId limit 1")
    MessageBean findLatestUnread(int myId, int type);

    @Query("update message set isread = 1 where id = :id")
    int readMsg(int id);
}
