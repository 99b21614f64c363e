/*
 * Builds form-encoded request strings for order, channel, card-payment and merchant-order-query
 * calls. It posts each one to a debug or release server URL, chosen by a PluginConstants flag, and
 * parses the reply into a map. Most callers get a null map when the post returns null. Card
 * payment instead returns a map with funcode B002 and netDelay TRUE. When a card payment reply has
 * responseCode A001, the code waits and then polls the merchant-order query for a status. Every
 * call blocks the calling thread, including the two-second sleeps.
 */
package com.bramelio.plugin.network;

import com.bramelio.plugin.inner_plugin.prepay_plugin.crypto.SignUtil;
import com.bramelio.plugin.resources.PluginConstants;
import com.bramelio.plugin.utils.CryptoUtil;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.HashMap;

public final class NetworkApi {

  /**
   * Sleeps two seconds. If interrupted, it returns false instead of throwing, and callers treat
   * that as a network delay.
   */
  private static Boolean waitBeforeRetry() {
    try {
      Thread.sleep(2000L);
      return true;
    } catch (InterruptedException e) {
      return false;
    }
  }

  /**
   * Params are expected as key=value pairs; this method adds the & separator before funcode
   * itself.
   */
  public static HashMap sendRequest(String params) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(params);
    stringBuilder.append("&funcode=");
    stringBuilder.append(PluginConstants.orderFuncode);
    stringBuilder.append("&deviceType=");
    stringBuilder.append(PluginConstants.deviceType);
    String reply = postSignedRequest(stringBuilder.toString());
    return reply == null ? null : PluginTools.parseResponse(reply, true);
  }

  public static HashMap sendChannelRequest(String params,
      String payChannelType) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(params);
    stringBuilder.append("&funcode=");
    stringBuilder.append(PluginConstants.channelFuncode);
    stringBuilder.append("&");
    stringBuilder.append("payChannelType=");
    stringBuilder.append(payChannelType);
    String reply = postSignedRequest(stringBuilder.toString());
    return reply == null ? null : PluginTools.parseResponse(reply, true);
  }

  public static HashMap payByCard(String params,
      String cardType, String cardNo, String cardPwd,
      String cardFaceAmt, String appId, String merchantOrderNo) {
    HashMap result = new HashMap();
    StringBuilder extInfoBuilder = new StringBuilder();
    extInfoBuilder.append("cardType=");
    extInfoBuilder.append(cardType);
    extInfoBuilder.append("&");
    extInfoBuilder.append("cardNo=");
    extInfoBuilder.append(cardNo);
    extInfoBuilder.append("&");
    extInfoBuilder.append("cardPwd=");
    extInfoBuilder.append(cardPwd);
    extInfoBuilder.append("&");
    extInfoBuilder.append("cardFaceAmt=");
    extInfoBuilder.append(cardFaceAmt);
    // The encrypted form is what gets sent. The signature below is built from the plaintext form
    // joined to the MD5 of the app key.
    String encryptedExtInfo = SignUtil.encryptToHex(extInfoBuilder
        .toString());
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("payExtInfo=");
    stringBuilder.append(extInfoBuilder.toString());
    stringBuilder.append("&");
    stringBuilder.append(
        PluginTools.md5(PluginConstants.appKey));
    String extInfoSignature = PluginTools.md5(stringBuilder
        .toString());
    stringBuilder = new StringBuilder();
    stringBuilder.append(params);
    stringBuilder.append("&");
    stringBuilder.append("payExtInfo=");
    stringBuilder.append(encryptedExtInfo);
    stringBuilder.append("&");
    stringBuilder.append("payExtInfoSignature=");
    stringBuilder.append(extInfoSignature);
    String reply = postSignedRequest(stringBuilder.toString());
    if (reply == null) {
      result.put("funcode", "B002");
      result.put("netDelay", "TRUE");
      return result;
    }
    result = PluginTools.parseResponse(reply, true);
    String responseCode = (String) result.get("responseCode");
    // Only responseCode A001 leads to polling; any other code returns the parsed reply unchanged.
    if ("A001".equals(responseCode)) {
      // An interrupted wait returns early with B002 and netDelay TRUE added to the parsed reply's
      // fields.
      if (!waitBeforeRetry()) {
        result.put("funcode", "B002");
        result.put("netDelay", "TRUE");
        return result;
      }
      result = pollPaymentStatus(false, appId,
          merchantOrderNo);
    }

    return result;
  }

  /**
   * Queries once, and returns at once if the status is A001 or A002. Otherwise it loops four
   * times: a null query or an interrupted sleep sets the delay flag, a fresh A001 or A002 breaks,
   * and other statuses keep polling. Only the last iteration decides the MQ001/netDelay marks.
   * Example: replies null, A004, null, null, A004 end on continue, so the A004 map is returned
   * unmarked.
   */
  private static HashMap pollPaymentStatus(
      boolean netDelayFlag, String appId, String merchantOrderNo) {
    HashMap resultMap = queryMerchantOrder(appId,
        merchantOrderNo);
    if (resultMap == null) {
      netDelayFlag = true;
    }
    if (netDelayFlag) {
      resultMap = new HashMap();
    }
    if (!netDelayFlag) {
      String transStatus = (String) resultMap.get("transStatus");
      if ("A001".equals(transStatus) || "A002".equals(transStatus)) {
        return resultMap;
      }
    }
    String action = null;
    for (int i = 0; i < 4; i++) {
      String orderStatus = new String();
      if (resultMap.containsKey("transStatus") && ((String) resultMap
          .get("transStatus")).equals("A001")) {
        action = "continue";
      } else if (!waitBeforeRetry()) {
        action = "delay";
      } else {
        HashMap tempResultMap = queryMerchantOrder(appId,
            merchantOrderNo);
        if (tempResultMap == null) {
          action = "delay";
        } else {
          // Keeps the latest non-null reply, so a later null query still returns the last fields
          // the server sent.
          resultMap = tempResultMap;
          String status = (String) tempResultMap.get("transStatus");
          if ("A004".equals(status)) {
            orderStatus = "continue";
          } else if ("A001".equals(status) || "A002".equals(status)) {
            orderStatus = "break";
          } else {
            orderStatus = "continue";
          }
          action = orderStatus;
        }
      }
      if (action.equals("continue")) {
        netDelayFlag = false;
      } else if (action.equals("delay")) {
        netDelayFlag = true;
      } else if (action.equals("break")) {
        // a final status ends polling without marking a network delay
        netDelayFlag = false;
        break;
      }
    }
    if (action == null) {
      resultMap.put("funcode", "MQ001");
      resultMap.put("netDelay", "TRUE");
    } else if (netDelayFlag) {
      resultMap.put("funcode", "MQ001");
      resultMap.put("netDelay", "TRUE");
    }
    return resultMap;
  }

  public static HashMap queryPaymentResult(String params) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(params);
    stringBuilder.append("&funcode=");
    stringBuilder.append(PluginConstants.queryFuncode);
    String reply = postSignedRequest(stringBuilder.toString());
    return reply == null ? null : PluginTools.parseResponse(reply, true);
  }

  /**
   * Signs the MQ001 query with the MD5 of the unsigned text, which already ends in &, joined by a
   * further & to the MD5 of the app key. The signature and sign type are then appended after it.
   */
  public static HashMap queryMerchantOrder(String appId,
      String merchantOrderNo) {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("appId=");
    stringBuilder.append(appId);
    stringBuilder.append("&");
    stringBuilder.append("funcode=MQ001");
    stringBuilder.append("&");
    stringBuilder.append("mhtCharset=UTF-8");
    stringBuilder.append("&");
    stringBuilder.append("mhtOrderNo=");
    stringBuilder.append(merchantOrderNo);
    stringBuilder.append("&");
    String unsignedRequest = stringBuilder.toString();
    String signature = PluginTools.md5(unsignedRequest + "&" + PluginTools
        .md5(PluginConstants.appKey));
    stringBuilder.append("mhtSignature=");
    stringBuilder.append(signature);
    stringBuilder.append("&");
    stringBuilder.append("mhtSignType=");
    stringBuilder.append("MD5");
    String reply = postSignedRequest(stringBuilder.toString());
    return reply == null ? null : PluginTools
        .parseResponse(reply, true);
  }

  /**
   * Splits cardInfo into rows using the configured separator, which split treats as a regex. Each
   * row is split on | with limit -1, so empty trailing columns are kept. For example,
   * "A|Name|50||" gives five columns, the last two empty. A row with fewer than five columns
   * throws ArrayIndexOutOfBoundsException.
   */
  public static ArrayList parseResponseList(String cardInfo) {
    String[] keys = { PluginConstants.cardTypeKey,
        PluginConstants.cardNameKey, PluginConstants.cardFaceAmtKey,
        PluginConstants.cardNoLengthKey, PluginConstants.cardPwdLengthKey };

    ArrayList list = new ArrayList();
    String[] rows = cardInfo
        .split(PluginConstants.listSeparator);
    for (int j = 0; j < rows.length; ++j) {
      String[] columns = rows[j].split("\\|", -1);
      HashMap map = new HashMap();
      map.put(keys[0], columns[0]);
      map.put(keys[1], columns[1]);
      map.put(keys[2], columns[2]);
      map.put(keys[3], columns[3]);
      map.put(keys[4], columns[4]);
      list.add(map);
    }
    return list;
  }

  /**
   * Every request goes through here, and callers treat a null return as no reply.
   */
  private static String postSignedRequest(String content) {
    return CryptoUtil.post(
        PluginConstants.isDebug ? PluginConstants.debugServerUrl
            : PluginConstants.releaseServerUrl,
        content);
  }
}
