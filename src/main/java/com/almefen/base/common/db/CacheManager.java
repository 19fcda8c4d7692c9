/*
 * Stores Serializable values in the Room cache table as Java-serialized bytes under a string key
 * and reads them back with a caller-supplied fallback. The generic save, getCache and delete
 * methods go through DBManager.appDatabase().cacheDao(). The typed helpers below add the current
 * user's id to fixed key prefixes through getUserKey, so most cached entries are kept per account.
 */
package com.almefen.base.common.db;

import com.almefen.base.common.bean.PostBean;
import com.almefen.base.common.bean.ReGeoAddressBean;
import com.almefen.base.common.bean.ServerConfig;
import com.almefen.base.common.bean.UserBean;
import com.almefen.base.common.db.room.entity.Cache;
import com.almefen.base.kotlin.extensions.CommonExtKt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

    /**
     * Deserializes bytes written by toByteArray. Any failure, including the empty array a failed
     * write returns, is printed and gives null.
     */
    private static Object toObject(byte[] bytes) {
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(bytes);
            ois = new ObjectInputStream(bais);
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bais != null) {
                    bais.close();
                }
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Serializes obj with Java object serialization. The flush is needed before reading baos, or
     * buffered block data could be missing from the result. On failure, such as an object that is
     * not Serializable, it prints the error and returns an empty array, which toObject later turns
     * into null.
     */
    private static <T> byte[] toByteArray(T obj) {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            oos.flush();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new byte[0];
    }

    /**
     * Builds a Cache row from the key and the serialized value and passes it to the DAO delete.
     * The DAO and the entity mapping decide which stored row matches.
     */
    public static <T> void delete(String key, T t) {
        Cache cache = new Cache();
        cache.key = key;
        cache.data = toByteArray(t);
        DBManager.appDatabase().cacheDao().delete(cache);
    }

    /**
     * Deletes by key alone and returns the count reported by the DAO.
     */
    public static int delete(String key) {
        return DBManager.appDatabase().cacheDao().delete(key);
    }

    /**
     * Whether an existing row with the same key is replaced depends on the conflict strategy of
     * the DAO insert.
     */
    public static <T> void save(String key, T t) {
        Cache cache = new Cache();
        cache.key = key;
        cache.data = toByteArray(t);
        DBManager.appDatabase().cacheDao().insert(cache);
    }

    /**
     * Returns defaultObj when there is no row, when data is null, or when deserialization fails.
     * The cast to T is unchecked, so a stored value of another type surfaces as a
     * ClassCastException at the caller.
     */
    public static <T> T getCache(String key, T defaultObj) {
        Cache cache = DBManager.appDatabase().cacheDao().getCache(key);
        if (cache != null && cache.data != null) {
            Object data = toObject(cache.data);
            if (data != null) {
                return (T) toObject(cache.data);
            }
        }
        return defaultObj;
    }

    /**
     * Appends the uid when CommonExtKt.user returns a user, so key "cache_publish" with uid 42
     * becomes "cache_publish42". Otherwise the bare key is used and all users share the entry.
     */
    private static String getUserKey(String key) {
        UserBean userBean = CommonExtKt.user(new UserBean());
        if (userBean != null) {
            return key + userBean.getUid();
        }
        return key;
    }

    // 获取上次登录的用户Id
    public static int getLastUserId() {
        // This key is not user-scoped. The int default is boxed for getCache and the result is
        // unboxed, so a missing entry yields -1.
        return getCache("last_login_user", -1);
    }

    // 获取未发送的发布缓存
    public static PostBean getPublishCache() {
        return getCache(getUserKey("cache_publish"), null);
    }

    public static void savePublish(PostBean post) {
        save(getUserKey("cache_publish"), post);
    }

    public static void delPublish() {
        delete(getUserKey("cache_publish"), null);
    }

    // 保存用户位置
    public static void saveUserLocation(double[] location) {
        save(getUserKey("cache_user_location"), location);
    }

    public static double[] getUserLocation() {
        // Falls back to a fresh {0.0, 0.0} array when nothing is stored.
        return getCache(getUserKey("cache_user_location"), new double[2]);
    }

    public static void saveUserGeo(ReGeoAddressBean bean) {
        save(getUserKey("cache_user_geo"), bean);
    }

    public static ReGeoAddressBean getUserGeo() {
        return getCache(getUserKey("cache_user_geo"), null);
    }

    public static void saveHomeList(List<PostBean> list) {
        save(getUserKey("cache_home_list_1"), list);
    }

    public static List<PostBean> getHomeList() {
        // Returns a new empty list rather than null when no home list is cached.
        return getCache(getUserKey("cache_home_list_1"), new ArrayList<PostBean>());
    }

    public static void saveServerConfig(ServerConfig config) {
        // A null config is ignored, so any previously cached config stays in place.
        if (config == null) return;
        save(getUserKey("cache_server_config"), config);
    }

    public static ServerConfig getServerConfig() {
        return getCache(getUserKey("cache_server_config"), null);
    }
}
