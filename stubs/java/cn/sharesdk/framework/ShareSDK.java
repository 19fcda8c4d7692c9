// Stand-in for cn.sharesdk.framework.ShareSDK: no share or login service here. A share or a user
// query reports cancel, unless a test sets the result map that they complete with (setResult).
package cn.sharesdk.framework;

import java.util.HashMap;

public class ShareSDK {
    static HashMap<String, Object> result;

    public static void setResult(HashMap<String, Object> result) {
        ShareSDK.result = result;
    }

    public static Platform getPlatform(String name) {
        return new Platform();
    }
}
