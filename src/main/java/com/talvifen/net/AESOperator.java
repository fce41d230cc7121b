/*
 * Encrypts and decrypts strings with a javax.crypto Cipher whose transformation, key algorithm,
 * key and IV all come from a native SDK. The private constructor loads these into four static
 * fields, so the values exist only after getInstance has run. Ciphertext travels as Base64 text,
 * and ClientTokenUtil uses decrypt on response bodies.
 */
package com.talvifen.net;

import android.util.Base64;

import com.talvifen.sdk.EbeiJNISDKBase;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <br>
 * 类描述:AES加密算法(用于传输数据)<br>
 */
public class AESOperator {
	static {
		// Runs on class initialization, so the native library is loaded before the constructor
		// calls into EbeiJNISDKBase.
		System.loadLibrary("EbeiSDK");
	}

	public static final String METHOD_KEY = "<SIGN_KEY>";

	private static AESOperator instance;

	/**
	 * Empty until the first getInstance call replaces it with a value from the native SDK.
	 */
	private static String sKey = "";
	private static String ivParameter = "";
	private static String sKeySpec = "";
	private static String sKeyCipher = "";

	private AESOperator() {
		EbeiJNISDKBase jniSDK = new EbeiJNISDKBase();
		sKey = jniSDK.getKey();
		ivParameter = jniSDK.getParameter();
		sKeySpec = jniSDK.getKeySpec();
		sKeyCipher = jniSDK.getKeyCipher();
	}
	/**
	 * Creates the instance on first use only; later calls return the same object and do not fetch
	 * the key material again.
	 */
	public static AESOperator getInstance() {
		if (instance == null) {
			instance = new AESOperator();
		}
		return instance;
	}

	/**
	 * 加密<br>
	 * 
	 * @param content
	 * @return
	 */
	public String encrypt(String content) {
		String result = "";
		try {
			Cipher cipher = Cipher.getInstance(sKeyCipher);
			byte[] raw = sKey.getBytes();
			SecretKeySpec skeySpec = new SecretKeySpec(raw, sKeySpec);
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			// Plaintext is encoded as UTF-8 before encryption, and the Base64.DEFAULT output may
			// contain line breaks.
			byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
			// 转为string
			result = new String(Base64.encode(encrypted, Base64.DEFAULT));
		} catch (Exception e) {
			// Any failure, such as an unknown transformation or a wrong key length, leaves the
			// result as an empty string.
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密<br>
	 * 
	 * @param content
	 * @return
	 */
	public String decrypt(String content) {
		try {
			byte[] raw = sKey.getBytes("ASCII");
			
			SecretKeySpec skeySpec = new SecretKeySpec(raw, sKeySpec);
			Cipher cipher = Cipher.getInstance(sKeyCipher);
			IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			// The input is Base64-decoded first, matching the encoding that encrypt produces.
			byte[] encrypted1 = Base64.decode(content, Base64.DEFAULT);
			byte[] original = cipher.doFinal(encrypted1);
			String originalString = new String(original, "utf-8");
			return originalString;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Returns null on any failure, unlike encrypt, which returns an empty string.
			return null;
		}
	}
}
