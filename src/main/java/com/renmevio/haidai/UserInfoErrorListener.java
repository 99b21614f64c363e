/*
 * On a failed user-data request, logs the error, gives the application a new AppConfig holding the
 * locally stored user, and sets dataLoaded so isDataLoaded reports true.
 */
package com.renmevio.haidai;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.AppConfig;

class UserInfoErrorListener implements Response.ErrorListener {
    final HdApplication app;

    UserInfoErrorListener(HdApplication app) {
        this.app = app;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        ErrorLogger.logError(this, null, error);
        app.appConfig = new AppConfig();
        app.appConfig.setUserInfo(UserSession.loadUser(app));
        app.dataLoaded = true;
    }
}
