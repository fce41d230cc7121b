package com.talvifen.sdk;

/**
 * Stands in for the Java side of the outside native SDK library "EbeiSDK" (libEbeiSDK.so, not in
 * the tree): it hands out the AES transport key material used by net.AESOperator, which loads
 * the library. The keys live only in the native library and are not written here.
 */
public class EbeiJNISDKBase {

    /** The AES key. */
    public native String getKey();

    /** The AES initialisation vector. */
    public native String getParameter();

    /** The key algorithm name (for SecretKeySpec). */
    public native String getKeySpec();

    /** The cipher transformation (for Cipher.getInstance). */
    public native String getKeyCipher();
}
