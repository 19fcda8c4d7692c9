/*
 * Finds users whose isLogin flag is 1; the full list is ordered by most recent lastLoginTime
 * first.
 */
package com.almefen.base.common.db.room.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.almefen.base.common.bean.UserBean;

import java.util.List;

@Dao
public interface UserDao extends BaseDao<UserBean> {
    @Query("select * from user where isLogin = 1 order by lastLoginTime desc")
    List<UserBean> findAllUser();

    @Query("select * from user where uid=:uid and isLogin = 1 limit 1")
    UserBean findUserWithId(int uid);

    @Query("select * from user where phone=:phone and isLogin = 1 limit 1")
    UserBean findUserWithPhone(String phone);

    /**
     * Clears isLogin on every row rather than deleting rows, so afterwards none of the finders
     * above returns a user.
     */
    @Query("UPDATE user set isLogin = 0;")
    void deleteAll();
}
