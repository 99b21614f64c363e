package com.renmevio.haidai;

import com.b.a.ab;
import com.b.a.v;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.log.ErrorLogger;
import com.renmevio.haidai.model.AppConfig;

class UserInfoErrorListener implements v {
    final HdApplication app;

    UserInfoErrorListener(HdApplication app) {
        this.app = app;
    }

    @Override
    public void a(ab error) {
        ErrorLogger.logError(this, null, error);
        app.userInfo = new AppConfig();
        app.userInfo.setUser(UserSession.loadUser(app));
        app.dataLoaded = true;
    }
}
