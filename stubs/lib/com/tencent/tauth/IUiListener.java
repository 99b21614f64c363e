/*
 * Stand-in for com.tencent.tauth.IUiListener (QQ open SDK, which Maven Central does not serve):
 * the result callback of a QQ call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
