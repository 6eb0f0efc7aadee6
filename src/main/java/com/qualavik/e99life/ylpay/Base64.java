/*
 * Decodes a Base64 string with Android's DEFAULT flags and rethrows any IllegalArgumentException
 * as an IOException with the same message.
 */
package com.qualavik.e99life.ylpay;

import java.io.IOException;

//Base64 解码（容许缺少补位）
public class Base64 {
	public static byte[] decode(String s) throws IOException {
		try {
			return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			throw new IOException(e.getMessage());
		}
	}
}
