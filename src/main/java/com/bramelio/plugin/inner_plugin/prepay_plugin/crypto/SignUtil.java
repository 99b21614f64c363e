/*
 * Encodes a transaction request body: the UTF-8 text is Base64-encoded, encrypted by CryptoUtil
 * with the UTF-8 bytes of the configured key, and the resulting bytes are written out as one
 * uppercase hex string.
 */
package com.bramelio.plugin.inner_plugin.prepay_plugin.crypto;

import android.util.Base64;

import com.bramelio.plugin.resources.PluginConstants;
import com.bramelio.plugin.utils.CryptoUtil;

import java.io.UnsupportedEncodingException;

/**
 * 针对交易报文的自定义加密方法
 */
public final class SignUtil {

    /**
     * 实现业务平台业务请求报文数据加密算法。
     * 
     * @param data
     *            需要加密的报文内容
     * @return 加密结果的大写十六进制串，编码不支持时为null
     */
    public static String encryptToHex(String data) {
        try {
            byte[] encrypted = CryptoUtil.encrypt(PluginConstants.ENCRYPT_KEY
                    .getBytes("UTF-8"), Base64.encode(data.getBytes("UTF-8"), 0));
            String hex = "";
            for (int i = 0; i < encrypted.length; i++) {
                // Masking with 0xff turns a signed byte into 0..255, e.g. -1 gives "ff" and 10
                // gives "a", which the next step pads to "0a", so every byte yields exactly two
                // digits.
                String part = Integer.toHexString(encrypted[i] & 0xff);
                if (part.length() == 1) {
                    hex = hex + "0" + part;
                } else {
                    hex = hex + part;
                }
                // 字节之间的分隔符为空
                if (i < encrypted.length - 1) {
                    hex = hex + "";
                }
            }
            return hex.toUpperCase();
        } catch (UnsupportedEncodingException e) {
        }
        return null;
    }
}
