/*
 * Null-tolerant list helpers: a null list counts as empty, so getLastData returns null instead of
 * throwing.
 */
package hp.cn.video.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 最后一个元素，空列表返回 null
     */
    public static <T> T getLastData(List<T> list) {
        return isEmpty(list) ? null : list.get(list.size() - 1);
    }
}
