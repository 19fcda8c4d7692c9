/*
 * Loads native library hyencrypt on class load; both string functions run in it.
 */
package com.almefen.zstj.encrypt;

public class HyHyDigestUtil {

    static {
        System.loadLibrary("hyencrypt");
    }

    public static native String encode(String needEncodeStr);
    public static native String encrypt(String needEncryptStr);

}
