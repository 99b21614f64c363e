/*
 * Drives the sign-in screens through Robolectric against the BackendServer that
 * AppHost.startServer returns before each test and AppHost.stop ends after it. Each test starts
 * activities with AppHost.start, fills fields with type, taps with click, and waits with idleUntil
 * for a screen to finish or a toast to appear, because server replies arrive asynchronously.
 * Outcomes are read from the activity's result code, the latest toast, and the user data
 * HdApplication holds. The tests expect that data's login type to be 3 after a phone sign-in, 2
 * after QQ, 1 after WeChat and 4 after Weibo.
 */
package com.renmevio.haidai;

import static com.renmevio.haidai.AppHost.start;
import static com.renmevio.haidai.AppHost.text;
import static com.renmevio.haidai.AppHost.type;
import static com.renmevio.haidai.AppHost.click;
import static com.renmevio.haidai.AppHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renmevio.haidai.activity.ForgotPasswordActivity;
import com.renmevio.haidai.activity.LoginWayActivity;
import com.renmevio.haidai.activity.MainActivity;
import com.renmevio.haidai.activity.ModifyPasswordActivity;
import com.renmevio.haidai.activity.UserActivity;
import com.renmevio.haidai.data.UserSession;
import com.renmevio.haidai.stub.BackendServer;
import com.renmevio.haidai.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, sign-in (phone, QQ, WeChat, Weibo), forgotten and changed passwords against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = AppHost.startServer();
        // Each test begins only after HdApplication reports its data as loaded.
        idleUntil(HdApplication.getInstance()::isDataLoaded);
    }

    /** Lets the requests in flight be delivered first: one left staged would hold up its URL in the process-wide queue. */
    @After
    public void tearDown() throws Exception {
        AppHost.stop(server);
    }

    /** Signs in with phone and password on a fresh sign-in screen; it is finishing when that worked. */
    private static LoginWayActivity signIn(String phone, String password) {
        LoginWayActivity login = start(LoginWayActivity.class, null);
        type(login, R.id.editText_phone, phone);
        type(login, R.id.editText_password, password);
        click(login, R.id.button_login);
        // Either ending stops the wait: a good sign-in finishes the screen, while a refused one
        // leaves it open with a toast, so callers tell them apart with isFinishing.
        idleUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return login;
    }

    /**
     * Taps the send-code button of whichever screen is given, then polls the server until it has
     * recorded a code for that phone and returns it, so the test types the code the server
     * actually issued. The phone has to be typed into the screen first, as both callers do.
     */
    private String sendCode(Activity a, String phone) {
        a.findViewById(R.id.button_send_code).performClick();
        idleUntil(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    @Test
    public void signUpWithSmsCodeThenMeTabShowsUser() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.textView_tab_personal).performClick();
        idleUntil(() -> main.findViewById(R.id.layout_person_header) != null);
        main.findViewById(R.id.layout_person_header).performClick();
        // The intent the main screen started is kept: it opens the sign-in screen here and later
        // carries the result back to the main screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        LoginWayActivity login = start(LoginWayActivity.class, opened);
        login.findViewById(R.id.textView_to_register).performClick();
        type(login, R.id.editText_register_phone, "13700000001");
        // Before a code is requested, registering is refused, and click returns the empty-code
        // message.
        assertEquals(text(R.string.security_code_can_not_be_empty), click(login, R.id.button_register));
        type(login, R.id.editText_security_code, sendCode(login, "13700000001"));
        type(login, R.id.editText_register_password, "secret1");
        click(login, R.id.button_register);
        idleUntil(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Handing RESULT_OK back on the same intent lets the main screen react as it would after a
        // real sign-in. The wait then searches every text under the decor view for the new
        // account's name.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        idleUntil(() -> AppHost.texts(main.getWindow().getDecorView()).contains("user0001"));
    }

    @Test
    public void signInWithPhoneWrongPasswordFails() {
        // An empty password is rejected with its own message before the account loop runs.
        signIn("13900000001", "");
        assertEquals(text(R.string.password_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        // Each account fails with a wrong password, with the screen staying open, and then
        // succeeds. Running the second account after the first shows that a later sign-in replaces
        // the stored user, whose phone is checked on every pass.
        String[][] accounts = {{"13900000001", "carrier1"}, {"13900000002", "carrier2"}};
        for (String[] account : accounts) {
            LoginWayActivity wrong = signIn(account[0], "nope");
            assertFalse(wrong.isFinishing());
            assertEquals(text(R.string.login_falied), ShadowToast.getTextOfLatestToast());
            LoginWayActivity right = signIn(account[0], account[1]);
            assertEquals(Activity.RESULT_OK, shadowOf(right).getResultCode());
            assertEquals(account[0], HdApplication.getInstance().getUserData().getPhone());
        }
        // The last sign-in was by phone, so the stored login type is expected to be 3.
        assertEquals(3, HdApplication.getInstance().getUserData().getLoginType());
    }

    @Test
    public void signInWithQqWechatAndWeibo() {
        LoginWayActivity qq = start(LoginWayActivity.class, null);
        click(qq, R.id.textView_qq);
        // The QQ tap starts an activity, and answering it with an openid and an access token
        // completes the QQ side. The sign-in screen finishes once its own request succeeds.
        shadowOf(qq).receiveResult(shadowOf(qq).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("openid", "qq-openid-1").putExtra("access_token", "qq-token"));
        idleUntil(qq::isFinishing);
        assertEquals(2, HdApplication.getInstance().getUserData().getLoginType());

        LoginWayActivity wechat = start(LoginWayActivity.class, null);
        click(wechat, R.id.textView_wechat);
        // WeChat's answer does not come as an activity result. It comes through WXEntryActivity,
        // started with a code extra, and the sign-in screen that is still open is expected to
        // finish on it.
        start(WXEntryActivity.class, new Intent().putExtra("code", "wx-code-1"));
        idleUntil(wechat::isFinishing);
        assertEquals(1, HdApplication.getInstance().getUserData().getLoginType());

        LoginWayActivity weibo = start(LoginWayActivity.class, null);
        click(weibo, R.id.textView_weibo);
        // Weibo answers with a uid where QQ gave an openid.
        shadowOf(weibo).receiveResult(shadowOf(weibo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("uid", "weibo-uid-1").putExtra("access_token", "wb-token"));
        idleUntil(weibo::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(weibo).getResultCode());
        assertEquals(4, HdApplication.getInstance().getUserData().getLoginType());

        // A Weibo user signs out too.
        UserActivity user = start(UserActivity.class, null);
        // Sign-out finishes the profile screen at once, with no wait. Afterwards
        // requireLoginByResId(0) is expected to return false.
        click(user, R.id.textView_logout);
        assertTrue(user.isFinishing());
        assertFalse(UserSession.requireLoginByResId(0));
    }

    @Test
    public void resetForgottenPasswordThenSignInWithNewOne() {
        LoginWayActivity login = start(LoginWayActivity.class, null);
        login.findViewById(R.id.textView_forget_password).performClick();
        // The forgotten-password screen is started from the intent the sign-in screen fired.
        ForgotPasswordActivity forgot = start(ForgotPasswordActivity.class, shadowOf(login).getNextStartedActivity());
        // With no phone typed, asking for a code is refused with the empty-phone message.
        assertEquals(text(R.string.phone_can_not_be_empty), click(forgot, R.id.button_send_code));
        type(forgot, R.id.editText_phone, "13900000002");
        type(forgot, R.id.editText_security_code, sendCode(forgot, "13900000002"));
        type(forgot, R.id.editText_password, "fresh2");
        click(forgot, R.id.button_reset);
        idleUntil(forgot::isFinishing);
        assertEquals(text(R.string.can_login_with_new_password), ShadowToast.getTextOfLatestToast());
        // After the reset the old password is refused and the screen stays open, while the new
        // password finishes it.
        assertFalse(signIn("13900000002", "carrier2").isFinishing());
        assertTrue(signIn("13900000002", "fresh2").isFinishing());
    }

    @Test
    public void changePasswordFromProfile() {
        // Signing in first gives the profile screen a user whose password can then be changed.
        assertTrue(signIn("13900000001", "carrier1").isFinishing());
        UserActivity user = start(UserActivity.class, null);
        user.findViewById(R.id.textView_pwd).performClick();
        ModifyPasswordActivity modify = start(ModifyPasswordActivity.class, shadowOf(user).getNextStartedActivity());
        // Confirming with both password fields empty gives the empty-password message.
        assertEquals(text(R.string.password_can_not_be_empty), click(modify, R.id.button_confirm));
        type(modify, R.id.editText_old_password, "carrier1");
        type(modify, R.id.editText_new_password, "changed1");
        click(modify, R.id.button_confirm);
        idleUntil(modify::isFinishing);
        assertEquals(text(R.string.modify_password_success), ShadowToast.getTextOfLatestToast());
        // The changed password must now work for a fresh sign-in.
        assertTrue(signIn("13900000001", "changed1").isFinishing());
    }
}
