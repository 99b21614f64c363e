/*
 * Decides whether a server JSON reply reports success.
 */
package com.renmevio.haidai.data;

import com.renmevio.haidai.log.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseUtils {

    // 判断响应码是否是成功
    public static boolean isSuccessResponse(JSONObject response) {
        boolean result = false;
        if (response != null) {
            try {
                // Success only when code exists, is not JSON null and reads as the int 200; a null
                // response gives false, and a code that getInt cannot convert is logged and
                // treated as failure.
                if (!response.isNull("code")
                        && response.getInt("code") == 200) {
                    result = true;
                }
            } catch (JSONException e) {
                ErrorLogger.logError(ResponseUtils.class, null, e);
            }
        }
        return result;
    }
}
