/*
 * Stand-in for libhyencrypt, the native library that com.almefen.zstj.encrypt.HyHyDigestUtil
 * loads and that can't be had. The build compiles it with gcc for the machine it runs on.
 * encode: Base64 of the UTF-8 text; encrypt: MD5 of the UTF-8 text as lower-case hex. Both go
 * through the JDK (java.util.Base64, java.security.MessageDigest).
 */
#include <jni.h>
#include <stdio.h>

static jbyteArray utf8(JNIEnv *env, jstring text) {
    jclass string = (*env)->FindClass(env, "java/lang/String");
    jmethodID getBytes = (*env)->GetMethodID(env, string, "getBytes", "(Ljava/lang/String;)[B");
    return (*env)->CallObjectMethod(env, text, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
}

JNIEXPORT jstring JNICALL Java_com_almefen_zstj_encrypt_HyHyDigestUtil_encode(JNIEnv *env, jclass clazz, jstring text) {
    jclass base64 = (*env)->FindClass(env, "java/util/Base64");
    jobject encoder = (*env)->CallStaticObjectMethod(env, base64,
            (*env)->GetStaticMethodID(env, base64, "getEncoder", "()Ljava/util/Base64$Encoder;"));
    jclass encoderClass = (*env)->GetObjectClass(env, encoder);
    jmethodID encode = (*env)->GetMethodID(env, encoderClass, "encodeToString", "([B)Ljava/lang/String;");
    return (*env)->CallObjectMethod(env, encoder, encode, utf8(env, text));
}

JNIEXPORT jstring JNICALL Java_com_almefen_zstj_encrypt_HyHyDigestUtil_encrypt(JNIEnv *env, jclass clazz, jstring text) {
    jclass digestClass = (*env)->FindClass(env, "java/security/MessageDigest");
    jobject digest = (*env)->CallStaticObjectMethod(env, digestClass,
            (*env)->GetStaticMethodID(env, digestClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;"),
            (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) return NULL;
    jbyteArray hash = (*env)->CallObjectMethod(env, digest,
            (*env)->GetMethodID(env, digestClass, "digest", "([B)[B"), utf8(env, text));
    jbyte bytes[16];
    (*env)->GetByteArrayRegion(env, hash, 0, 16, bytes);
    char hex[33];
    for (int i = 0; i < 16; i++) sprintf(hex + 2 * i, "%02x", (unsigned char) bytes[i]);
    return (*env)->NewStringUTF(env, hex);
}
