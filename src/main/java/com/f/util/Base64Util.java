package com.f.util;

import android.util.Base64;

public final class Base64Util {

  /**
   * 反Base64
   * 
   * @param str URL安全的Base64字符串
   * @return 解码后的字节
   */
	public static byte[] decodeBase64(String str) {
		// URL_SAFE expects - and _ in place of + and /. Malformed input throws
		// IllegalArgumentException.
		return Base64.decode(str, Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
