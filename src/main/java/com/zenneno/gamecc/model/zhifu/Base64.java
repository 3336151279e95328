package com.zenneno.gamecc.model.zhifu;

/**
 * Base64 of keys and signatures; line breaks in the input are skipped.
 */
public final class Base64 {

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
	}

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
