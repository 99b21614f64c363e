package com.bramelio.plugin.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 报文加密 (3DES) 与报文提交 (HTTP POST)。
 */
public final class CryptoUtil {

  /** 3DES/ECB/PKCS5 with the first 24 bytes of key; null if the key is unusable. */
  public static byte[] encrypt(byte[] key, byte[] data) {
    try {
      // ECB uses no IV, so equal key and data always give equal bytes. PKCS5 pads to 8-byte
      // blocks, so 20 bytes become 24.
      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE,
          SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
      return cipher.doFinal(data);
    } catch (Exception e) {
      return null;
    }
  }

  /** POSTs content as a form body and returns the reply text, or null on any network error. */
  public static String post(String url, String content) {
    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);
      conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
      OutputStream out = conn.getOutputStream();
      out.write(content.getBytes("UTF-8"));
      out.close();
      // Any status other than 200 is treated like a network error.
      if (conn.getResponseCode() != 200) {
        return null;
      }
      InputStream in = conn.getInputStream();
      ByteArrayOutputStream reply = new ByteArrayOutputStream();
      byte[] buffer = new byte[1024];
      // read returns -1 at end of stream.
      for (int n; (n = in.read(buffer)) > 0;) {
        reply.write(buffer, 0, n);
      }
      in.close();
      return reply.toString("UTF-8");
    } catch (Exception e) {
      return null;
    }
  }
}
