/*
 * Holds the fifteen order fields as public strings and builds the message from them in a single
 * pass over a fixed table.
 */
package com.bramelio.plugin.utils;

/**
 * 商户订单的待签名报文。The merchant fills the public fields; generatePreSignMessage joins the
 * non-empty ones as "key=value" pairs in key order, e.g. "appId=1&mhtOrderNo=2".
 */
public final class PreSignMessageUtil {
  public String appId;
  public String consumerId;
  public String consumerName;
  public String mhtCharset;
  public String mhtCurrencyType;
  public String mhtOrderAmt;
  public String mhtOrderDetail;
  public String mhtOrderName;
  public String mhtOrderNo;
  public String mhtOrderStartTime;
  public String mhtOrderTimeOut;
  public String mhtOrderType;
  public String mhtReserved;
  public String notifyUrl;
  public String payChannelType;

  public String generatePreSignMessage() {
    // Rows are listed in ascending key order, and that table order alone fixes the order of pairs
    // in the output.
    String[][] fields = { { "appId", appId }, { "consumerId", consumerId },
        { "consumerName", consumerName }, { "mhtCharset", mhtCharset },
        { "mhtCurrencyType", mhtCurrencyType }, { "mhtOrderAmt", mhtOrderAmt },
        { "mhtOrderDetail", mhtOrderDetail }, { "mhtOrderName", mhtOrderName },
        { "mhtOrderNo", mhtOrderNo }, { "mhtOrderStartTime", mhtOrderStartTime },
        { "mhtOrderTimeOut", mhtOrderTimeOut }, { "mhtOrderType", mhtOrderType },
        { "mhtReserved", mhtReserved }, { "notifyUrl", notifyUrl },
        { "payChannelType", payChannelType } };
    StringBuilder message = new StringBuilder();
    for (String[] field : fields) {
      // Null and empty values are left out entirely, key included.
      if (field[1] != null && field[1].length() > 0) {
        // The "&" is added only once something has been written, so there is no leading separator:
        // appId "7", consumerId null and mhtCharset "UTF-8" give "appId=7&mhtCharset=UTF-8".
        message.append(message.length() == 0 ? "" : "&").append(field[0]).append('=').append(field[1]);
      }
    }
    return message.toString();
  }
}
