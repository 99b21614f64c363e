/*
 * Handles a successful user-data response: a body with code 200 and a non-null data object becomes
 * the application's AppConfig, while a null body, a missing or different code, missing data or a
 * JSON error all fall back to an AppConfig holding the locally stored user. dataLoaded is set in
 * the finally block, so it becomes true on every path.
 */
package com.renmevio.haidai;

import com.android.volley.Response;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

class UserInfoListener implements Response.Listener {
    final HdApplication app;

    UserInfoListener(HdApplication app) {
        this.app = app;
    }

    @Override
    public void onResponse(Object response) {
        parseUserInfo((JSONObject) response);
    }

    public void parseUserInfo(JSONObject jo) {
        try {
            if (jo == null || jo.isNull("code") || jo.getInt("code") != 200) {//异常情况下的处理
                app.appConfig = new AppConfig();
                app.appConfig.setUserInfo(UserSession.loadUser(app));
            } else if (!jo.isNull("data")) {
                app.appConfig = new AppConfig(jo.getJSONObject("data"));
            } else {//异常情况下的处理
                app.appConfig = new AppConfig();
                app.appConfig.setUserInfo(UserSession.loadUser(app));
            }
        } catch (JSONException e) { //异常情况下的处理
            ErrorLogger.logError(this, null, e);
            app.appConfig = new AppConfig();
            app.appConfig.setUserInfo(UserSession.loadUser(app));
        } finally {
            app.dataLoaded = true;
        }
    }
}
