/*
 * Logs a failed network request made for MainActivity; nothing is shown to the user and the
 * activity's state is left unchanged.
 */
package com.renmevio.haidai.activity;

import com.renmevio.haidai.log.ErrorLogger;

class MainErrorListener implements com.android.volley.Response.ErrorListener {

    final MainActivity activity;

    MainErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(com.android.volley.VolleyError error) {
        ErrorLogger.logException(this, null, error);
    }
}
