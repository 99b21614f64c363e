/*
 * Encodes a string to UTF-8 bytes.
 */
package com.f.util;

import java.io.UnsupportedEncodingException;

public final class Utf8Util {

  /**
   * 获取utf-8格式的字节流
   * 
   * @param content 字符串
   * @return utf-8字节流
   */
	public static byte[] getUtf8Bytes(String content) {
		try {
			return content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this path is not expected to run.
			throw new AssertionError(e);
		}
	}
}
