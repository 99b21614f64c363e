/*
 * Stand-in for com.tencent.tauth.UiError (QQ open SDK, which Maven Central does not serve): the
 * error handed to IUiListener.onError. The app only logs it.
 */
package com.tencent.tauth;

/**
 * This carries no errorCode, errorMessage or errorDetail, unlike the SDK's UiError.
 */
public class UiError {
}
