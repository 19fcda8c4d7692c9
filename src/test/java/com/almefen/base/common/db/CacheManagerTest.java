/*
 * Robolectric tests of the Room-backed cache. Saving a user through AccountLiveData.update writes
 * that user's row, and CacheManager reads the last login and per-user entries from there. The
 * message test reads unread notices for whoever is current.
 */
package com.almefen.base.common.db;

import static org.junit.Assert.assertEquals;

import com.almefen.base.common.MessageHelper;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.room.dao.UserDao;
import com.almefen.base.common.db.room.entity.MessageBean;
import com.almefen.base.common.livedata.AccountLiveData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Before
    public void setUp() {
        // The database and AccountLiveData are process-wide singletons, so both are cleared before
        // each test to keep earlier rows and the earlier user out.
        DBManager.appDatabase().clearAllTables();
        AccountLiveData.getInstance().setValue(null);
    }

    private static UserBean user(int uid, String name) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setUserName(name);
        // Besides returning the bean, user() passes it to update, and the later calls read the
        // current and last user from there.
        AccountLiveData.getInstance().update(user);
        return user;
    }

    /** A saved user is the last login, saving it again replaces its row, and cache entries are kept per user. */
    @Test
    public void usersAndTheirCacheEntries() {
        user(5, "a");
        // The same uid 5 with a new name: a count of 1 and the name "b" show the row is replaced,
        // not added.
        user(5, "b");
        UserDao dao = DBManager.appDatabase().userDao();
        assertEquals(1, dao.findAllUser().size());
        assertEquals("b", dao.findUserWithId(CacheManager.getLastUserId()).getUserName());

        CacheManager.saveUserLocation(new double[]{39.1, 117.2});
        // With no current user, the location saved under user 5 still comes back, because user 5
        // is still the last login.
        AccountLiveData.getInstance().setValue(null);
        assertEquals(117.2, CacheManager.getUserLocation()[1], 0);
        // The new user 6 has no saved location, so the second coordinate reads 0.
        user(6, "c");
        assertEquals(0, CacheManager.getUserLocation()[1], 0);
    }

    /** The unread count covers system and reply notices sent to the current user. */
    @Test
    public void unreadNoticesOfCurrentUser() {
        user(5, "a");
        // Two messages go to user 5 and one to user 6. Only one of user 5's two counts as unread,
        // yet getLast returns id 2.
        DBManager.appDatabase().messageDao().insert(Arrays.asList(message(1, "5", 431730), message(2, "5", 77), message(3, "6", 288746)));
        assertEquals(1, MessageHelper.INSTANCE.getUnreadCount().size());
        assertEquals(2, MessageHelper.INSTANCE.getLast().getId());
    }

    private static MessageBean message(int id, String to, int sender) {
        MessageBean message = new MessageBean();
        message.setId(id);
        message.setToUid(to);
        message.setSenderUid(sender);
        return message;
    }
}
