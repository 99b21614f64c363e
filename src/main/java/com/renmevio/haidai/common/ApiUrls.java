/*
 * Holds each server endpoint as a static string made from one base URL per area plus a fixed path.
 * The field initializers first build every endpoint from the test bases. The static block comes
 * last, so it runs after them; it reads net_env from the application's manifest meta-data and
 * calls setEnvironment, which reassigns the bases and rebuilds every endpoint. Reading any field
 * starts class initialization, and by then HdApplication.getInstance() must return a context.
 */
package com.renmevio.haidai.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renmevio.haidai.HdApplication;

public abstract class ApiUrls {

    /**
     * A value of 0 selects the test paths and any other value, such as 1, selects the production
     * paths. The endpoint fields hold copies made by concatenation, not links to the bases, so
     * each one is rebuilt below. A new endpoint needs both a field and a line here, or it keeps
     * its test URL.
     */
    private static void setEnvironment(int env) {
        if (env == 0) {
            // Test bases carry an extra /test path segment after the host, the same values the
            // field initializers use.
            scheduleBaseUrl = "http://www.api-host.example/test/api/daibei/schedule";
            errandsBaseUrl = "http://www.api-host.example/test/api/daibei/errands";
            commentBaseUrl = "http://www.api-host.example/test/api/daibei/comment";
            userBaseUrl = "http://www.api-host.example/test/api/daibei/user";
            recommendBaseUrl = "http://www.api-host.example/test/api/daibei/recommend";
            shareBaseUrl = "http://www.api-host.example/test/api/daibei/share";
            orderBaseUrl = "http://www.api-host.example/test/api/daibei/order";
            daishouOrderBaseUrl = "http://www.api-host.example/test/api/daishou/order";
            searchBaseUrl = "http://www.api-host.example/test/api/daibei/search";
            pcsBaseUrl = "http://www.api-host.example/test/api/daibei/pcs";
            favoriteBaseUrl = "http://www.api-host.example/test/api/daibei/favorite";
            chatBaseUrl = "http://www.api-host.example/test/api/daibei/chat";
            addressBaseUrl = "http://www.api-host.example/test/api/daibei/address";
            promoBaseUrl = "http://www.api-host.example/test/api/promo/activity";
            payNotifyUrl =  "http://pay.api-host.example/pay-server/paynow/notify/test";
        } else {
            // Production bases are the test ones without the /test segment.
            scheduleBaseUrl = "http://www.api-host.example/api/daibei/schedule";
            errandsBaseUrl = "http://www.api-host.example/api/daibei/errands";
            commentBaseUrl = "http://www.api-host.example/api/daibei/comment";
            userBaseUrl = "http://www.api-host.example/api/daibei/user";
            recommendBaseUrl = "http://www.api-host.example/api/daibei/recommend";
            shareBaseUrl = "http://www.api-host.example/api/daibei/share";
            orderBaseUrl = "http://www.api-host.example/api/daibei/order";
            daishouOrderBaseUrl = "http://www.api-host.example/api/daishou/order";
            searchBaseUrl = "http://www.api-host.example/api/daibei/search";
            pcsBaseUrl = "http://www.api-host.example/api/daibei/pcs";
            favoriteBaseUrl = "http://www.api-host.example/api/daibei/favorite";
            chatBaseUrl = "http://www.api-host.example/api/daibei/chat";
            addressBaseUrl = "http://www.api-host.example/api/daibei/address";
            promoBaseUrl = "http://www.api-host.example/api/promo/activity";
            payNotifyUrl =  "http://pay.api-host.example/pay-server/paynow/notify";
        }
        //行程相关
        scheduleListUrl = scheduleBaseUrl + "/list";
        scheduleItemUrl = scheduleBaseUrl + "/item";
        //走腿相关
        errandsInfoUrl = errandsBaseUrl + "/info";
        errandsItemUrl = errandsBaseUrl + "/item";
        //评论相关
        commentListUrl = commentBaseUrl + "/list";
        commentCreateUrl = commentBaseUrl + "/create";
        //用户相关
        loginUrl = userBaseUrl + "/login";
        registerUrl = userBaseUrl + "/register";
        logoutUrl = userBaseUrl + "/logout";
        resetPasswordUrl = userBaseUrl + "/reset-password";
        updatePasswordUrl = userBaseUrl + "/update-password";
        dataListUrl = userBaseUrl + "/data-list";
        verificationCodeUrl = userBaseUrl + "/verification-code";
        userOrderUrl = userBaseUrl + "/order";
        userItemUrl = userBaseUrl + "/item";
        userShareUrl = userBaseUrl + "/share";
        userUpdateUrl = userBaseUrl + "/update";
        addRegIdUrl= userBaseUrl+"/addRegID";
        feedbackUrl = userBaseUrl + "/feedback";
        userInfoUrl = userBaseUrl + "/info";
        //推荐相关
        recommendListUrl = recommendBaseUrl + "/list";
        recommendInfoUrl = recommendBaseUrl + "/info";
        recommendErrandsUrl = recommendBaseUrl + "/errands";
        //分享相关接口
        shareListUrl = shareBaseUrl + "/list";
        shareInfoUrl = shareBaseUrl + "/info";
        shareCreateUrl = shareBaseUrl + "/create";
        shareDeleteUrl = shareBaseUrl + "/delete";
        // Built from the daishou order base, not from orderBaseUrl, even though it sits with the
        // share endpoints.
        daishouOrderInfoUrl = daishouOrderBaseUrl + "/info";
        //订单相关接口
        orderCreateUrl = orderBaseUrl + "/create";
        orderRefreshUrl = orderBaseUrl + "/refresh";
        orderUpdateUrl = orderBaseUrl + "/update";
        orderDeleteUrl = orderBaseUrl + "/delete";
        orderTrackUrl = orderBaseUrl + "/track";
        orderResponseUrl = orderBaseUrl + "/response";
        orderPlaceUrl = orderBaseUrl + "/place";
        orderUpdateStatusUrl = orderBaseUrl + "/update-status";
        orderRequestRefundUrl = orderBaseUrl + "/request-refund";
        orderRemindDeliveryUrl = orderBaseUrl + "/remind-delivery";
        orderDelayReceiveUrl = orderBaseUrl + "/delay-receive";
        orderEvaluateUrl = orderBaseUrl + "/evaluate";
        //搜索相关
        searchAllUrl = searchBaseUrl + "/all";
        searchItemNameUrl = searchBaseUrl + "/item-name";
        searchTopKeywordUrl = searchBaseUrl + "/top-keyword";
        searchKeywordMatchUrl = searchBaseUrl + "/keyword-match";
        searchDoUrl = searchBaseUrl + "/do";
        //上传下载凭证相关
        pcsUpTokenUrl = pcsBaseUrl + "/up-token";
        pcsDownTokenUrl = pcsBaseUrl + "/down-token";
        //收藏相关
        favoriteUpdateUrl = favoriteBaseUrl + "/update";
        //聊天相关
        chatListUrl = chatBaseUrl + "/list";
        chatMsgListUrl = chatBaseUrl + "/msg-list";
        chatRefreshMsgListUrl = chatBaseUrl + "/refresh-msg-list";
        chatCreateUrl = chatBaseUrl + "/create";
        chatIsReadUrl = chatBaseUrl + "/isread";
        //地址相关
        addressListUrl = addressBaseUrl + "/list";
        addressUpsertUrl = addressBaseUrl + "/upsert";
        addressDeleteUrl = addressBaseUrl + "/delete";
        addressSetDefaultUrl = addressBaseUrl + "/setDefault";
        //推广活动相关
        promoActivityInfoUrl = promoBaseUrl+"/info";
    }

    /*环境设置*/
    private static String scheduleBaseUrl = "http://www.api-host.example/test/api/daibei/schedule";
    /**
     * Public, so callers can read the chosen errands base directly after class initialization.
     */
    public static String errandsBaseUrl = "http://www.api-host.example/test/api/daibei/errands";
    private static String commentBaseUrl = "http://www.api-host.example/test/api/daibei/comment";
    private static String userBaseUrl = "http://www.api-host.example/test/api/daibei/user";
    private static String recommendBaseUrl = "http://www.api-host.example/test/api/daibei/recommend";
    private static String shareBaseUrl = "http://www.api-host.example/test/api/daibei/share";
    private static String orderBaseUrl = "http://www.api-host.example/test/api/daibei/order";
    private static String daishouOrderBaseUrl = "http://www.api-host.example/test/api/daishou/order";
    private static String searchBaseUrl = "http://www.api-host.example/test/api/daibei/search";
    private static String pcsBaseUrl = "http://www.api-host.example/test/api/daibei/pcs";
    private static String favoriteBaseUrl = "http://www.api-host.example/test/api/daibei/favorite";
    private static String chatBaseUrl = "http://www.api-host.example/test/api/daibei/chat";
    private static String addressBaseUrl = "http://www.api-host.example/test/api/daibei/address";
    private static String promoBaseUrl = "http://www.api-host.example/test/api/promo/activity";

    //支付回调地址
    public static String payNotifyUrl =  "http://pay.api-host.example/pay-server/paynow/notify";

    //行程相关接口
    public static String scheduleListUrl = scheduleBaseUrl + "/list";
    public static String scheduleItemUrl = scheduleBaseUrl + "/item";

    //走腿相关接口
    public static String errandsInfoUrl = errandsBaseUrl + "/info";
    public static String errandsItemUrl = errandsBaseUrl + "/item";

    //评论相关接口
    public static String commentListUrl = commentBaseUrl + "/list";
    public static String commentCreateUrl = commentBaseUrl + "/create";

    //用户相关
    public static String loginUrl = userBaseUrl + "/login";
    public static String registerUrl = userBaseUrl + "/register";
    public static String resetPasswordUrl = userBaseUrl + "/reset-password";
    public static String updatePasswordUrl = userBaseUrl + "/update-password";
    public static String logoutUrl = userBaseUrl + "/logout";
    public static String dataListUrl = userBaseUrl + "/data-list";
    public static String verificationCodeUrl = userBaseUrl + "/verification-code";
    public static String userOrderUrl = userBaseUrl + "/order";
    public static String userItemUrl = userBaseUrl + "/item";
    public static String userShareUrl = userBaseUrl + "/share";
    public static String userUpdateUrl = userBaseUrl + "/update";
    public static String addRegIdUrl= userBaseUrl+"/addRegID";
    public static String feedbackUrl = userBaseUrl + "/feedback";
    public static String userInfoUrl = userBaseUrl + "/info";

    //推荐相关
    public static String recommendListUrl = recommendBaseUrl + "/list";
    public static String recommendInfoUrl = recommendBaseUrl + "/info";
    public static String recommendErrandsUrl = recommendBaseUrl + "/errands";

    //分享相关接口
    public static String shareListUrl = shareBaseUrl + "/list";
    public static String shareInfoUrl = shareBaseUrl + "/info";
    public static String shareCreateUrl = shareBaseUrl + "/create";
    public static String shareDeleteUrl = shareBaseUrl + "/delete";
    /**
     * Built from daishouOrderBaseUrl; setEnvironment rebuilds it with the others.
     */
    public static String daishouOrderInfoUrl = daishouOrderBaseUrl + "/info";

    //订单相关接口
    public static String orderCreateUrl = orderBaseUrl + "/create";
    public static String orderUpdateUrl = orderBaseUrl + "/update";
    public static String orderRefreshUrl = orderBaseUrl + "/refresh";
    public static String orderDeleteUrl = orderBaseUrl + "/delete";
    public static String orderTrackUrl = orderBaseUrl + "/track";
    public static String orderResponseUrl = orderBaseUrl + "/response";
    public static String orderPlaceUrl = orderBaseUrl + "/place";
    public static String orderUpdateStatusUrl = orderBaseUrl + "/update-status";
    public static String orderEvaluateUrl = orderBaseUrl + "/evaluate";
    public static String orderRequestRefundUrl = orderBaseUrl + "/request-refund";
    public static String orderRemindDeliveryUrl = orderBaseUrl + "/remind-delivery";
    public static String orderDelayReceiveUrl = orderBaseUrl + "/delay-receive";

    //搜索相关接口
    public static String searchAllUrl = searchBaseUrl + "/all";
    public static String searchItemNameUrl = searchBaseUrl + "/item-name";
    public static String searchTopKeywordUrl = searchBaseUrl + "/top-keyword";
    public static String searchKeywordMatchUrl = searchBaseUrl + "/keyword-match";
    public static String searchDoUrl = searchBaseUrl + "/do";

    //上传下载凭证相关接口
    public static String pcsUpTokenUrl = pcsBaseUrl + "/up-token";
    public static String pcsDownTokenUrl = pcsBaseUrl + "/down-token";

    //收藏相关接口
    public static String favoriteUpdateUrl = favoriteBaseUrl + "/update";

    //聊天相关接口
    public static String chatListUrl = chatBaseUrl + "/list";
    public static String chatMsgListUrl = chatBaseUrl + "/msg-list";
    public static String chatRefreshMsgListUrl = chatBaseUrl + "/refresh-msg-list";
    public static String chatCreateUrl = chatBaseUrl + "/create";
    public static String chatIsReadUrl = chatBaseUrl + "/isread";
    //地址相关接口
    public static String addressListUrl = addressBaseUrl + "/list";
    public static String addressUpsertUrl = addressBaseUrl + "/upsert";
    public static String addressDeleteUrl = addressBaseUrl + "/delete";
    public static String addressSetDefaultUrl = addressBaseUrl + "/setDefault";
    //推广活动相关接口
    public static String promoActivityInfoUrl = promoBaseUrl+"/info";

    // 按 meta-data 中的 net_env 切换测试或正式环境
    static {
        try {
            Context context = HdApplication.getInstance();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 when net_env is absent, which selects the test environment.
            int env = info.metaData.getInt("net_env");
            setEnvironment(env);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
