package com.bramelio.plugin.resources;

import android.content.Context;

/**
 * 插件配置与运行状态。
 */
public final class PluginConstants {
  /** Application context, set by initPlugin before DrawableResources loads its assets. */
  public static Context context = null;
  public static String appKey = "YOUR_BRAMELIO_APP_KEY";
  public static final String ENCRYPT_KEY = "YOUR_BRAMELIO_ENCRYPT_KEY";

  // respCode handed back to the caller; "00" means paid.
  public static final String RESULT_SUCCESS = "00";
  /**
   * RESULT_FAIL is for a refused payment. RESULT_ERROR is for an unknown outcome.
   */
  public static final String RESULT_FAIL = "01";
  public static final String RESULT_ERROR = "03";
  /** Code the back button hands back; it stays "02" (cancelled) unless a page changes it. */
  public static String currentRespCode = "02";

  // mhtTradeStatus texts shown on the result page.
  public static final String STATUS_SUCCESS = "支付成功";
  /**
   * DismissClickListener compares tradeStatus to these texts, so editing a text changes which
   * respCode is returned.
   */
  public static final String STATUS_FAILED = "支付失败";
  public static final String STATUS_UNKNOWN = "支付结果未知";

  public static final String orderFuncode = "B001";
  public static final String queryFuncode = "MQ002";
  public static final String channelFuncode = "C001";
  public static final String deviceType = "01";

  // Columns of one dotCardInfo row ("a|b|c|d|e"); rows are split by listSeparator.
  public static final String cardTypeKey = "cardType";
  public static final String cardNameKey = "cardName";
  public static final String cardFaceAmtKey = "cardFaceAmt";
  public static final String cardNoLengthKey = "cardNoLength";
  public static final String cardPwdLengthKey = "cardPwdLength";
  public static final String listSeparator = ";";

  public static boolean isDebug = false;
  public static final String debugServerUrl = "http://test.pay.bramelio.example/api/trade";
  public static final String releaseServerUrl = "http://pay.bramelio.example/api/trade";

  public static void initPlugin(Context c) {
    // Callers pass the application context. An activity stored here would be kept alive after it
    // closes.
    context = c;
  }
}
