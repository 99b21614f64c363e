package com.renmevio.haidai.activity;

/**
 * Error listener that ignores failures on purpose.
 */
class UserNoopErrorCallback implements com.b.a.v {

    final UserActivity activity;

    UserNoopErrorCallback(UserActivity activity) {
        this.activity = activity;
    }

    @Override public void a(com.b.a.ab error) {
        // 不处理错误
    }
}
