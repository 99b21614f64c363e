package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 商户端工具
 */
public final class MerchantTools {

  /** UTF-8 form encoding, so "a=1&b" becomes "a%3D1%26b". */
  public static String urlEncode(String text) {
    try {
      return URLEncoder.encode(text, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // Java always supports UTF-8, so this branch is not reached.
      return null;
    }
  }
}
