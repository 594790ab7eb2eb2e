/*
 * Drives the account screens through their UI: fields are filled, buttons clicked, and the
 * resulting toast, the session in UserPrefs and the records in the test server's data are checked.
 * Each test follows one flow: password login, the login input checks, QQ sign-in, registration
 * with an SMS code read back from the server, password retrieval, password change, and binding a
 * third-party id to a phone. Inside a test the order matters. An activity is taken with next()
 * only after the click that starts it, and server records are read only after the success toast
 * has been awaited.
 */
package com.obvirio.usermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.obvirio.common.util.UserPrefs;
import com.obvirio.usermodule.account.BindAccountActivity;
import com.obvirio.usermodule.account.ChangePwdActivity;
import com.obvirio.usermodule.account.LoginActivity;
import com.obvirio.usermodule.account.RegisterActivity;
import com.obvirio.usermodule.account.RetrievePwdActivity;
import com.obvirio.usermodule.general.SettingActivity;

import org.junit.Test;

/** Login, third-party sign-in, register, retrieve and change password, bind account. */
public class AccountJobsTest extends UserJobTest {

    /**
     * Launches the login screen with LoginActivity.launch(true, false) and returns the activity
     * that next() hands back; most tests here start from it.
     */
    private Activity login() throws Exception {
        LoginActivity.launch(true, false);
        return next();
    }

    @Test
    public void passwordLoginStoresTheSessionAndProfile() throws Exception {
        Activity login = login();
        type(login, R.id.et_login_account, "13800000001");
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.btn_login);
        // The result is waited for with awaitToast, not read at once with toast() as the local
        // checks are, because it depends on the server's answer. The last assertion reads the name
        // field of the received applogin request, which shows that the typed account was sent.
        awaitToast("登录成功");
        assertTrue(UserPrefs.isLogin());
        assertEquals("小明", UserPrefs.getNickname());
        assertEquals("13800000001", received("applogin", "name"));
    }

    @Test
    public void loginChecksItsInputAndShowsTheServersRefusal() throws Exception {
        Activity login = login();
        // The local checks run in order, empty account first and then empty password, so each
        // click fills one more field and expects the next message.
        click(login, R.id.btn_login);
        assertEquals("请输入账号", toast());
        type(login, R.id.et_login_account, "13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入密码", toast());
        // A wrong password passes the local checks, so this refusal comes from the server and the
        // user must stay logged out.
        type(login, R.id.et_login_password, "wrong-1");
        click(login, R.id.btn_login);
        awaitToast("密码错误");
        assertFalse(UserPrefs.isLogin());
    }

    @Test
    public void thirdPartySignInReportsThatNobodySignedIn() throws Exception {
        Activity login = login();
        // Tapping the QQ icon ends in the authorisation-failed toast and leaves no session.
        click(login, R.id.iv_login_qq);
        awaitToast("第三方授权失败");
        assertFalse(UserPrefs.isLogin());
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        click(login(), R.id.tv_login_to_register);
        Activity register = next();
        assertTrue(register instanceof RegisterActivity);
        // A three-digit number fails the phone format check before any code is requested.
        type(register, R.id.et_register_account, "123");
        click(register, R.id.btn_register_get_verification_code);
        assertEquals("请输入正确的手机号码", toast());
        type(register, R.id.et_register_account, "13700000009");
        click(register, R.id.btn_register_get_verification_code);
        awaitToast("验证码已发送");
        // The code typed is the one the server recorded for this phone in verifyCodes, so it can
        // only be read after the sent toast.
        type(register, R.id.et_register_verification_code, server.data.verifyCodes.get("13700000009"));
        type(register, R.id.et_register_pwd, "abc123");
        // A mismatched confirmation is refused locally. The other fields keep their text, so only
        // the confirmation is typed again.
        type(register, R.id.et_register_pwd_confirm, "abc124");
        click(register, R.id.btn_register);
        assertEquals("两次输入的密码不一致", toast());
        type(register, R.id.et_register_pwd_confirm, "abc123");
        click(register, R.id.btn_register);
        awaitToast("注册成功");
        // The new user is looked up by name in the users collection, and its stored password must
        // equal the typed one.
        assertEquals("abc123", server.data.findBy("users", "name", "13700000009").get("password").getAsString());
    }

    @Test
    public void retrievePasswordSendsANewOne() throws Exception {
        click(login(), R.id.tv_login_forgot_pwd);
        Activity retrieve = next();
        assertTrue(retrieve instanceof RetrievePwdActivity);
        type(retrieve, R.id.et_retrieve_pwd, "13800000001");
        click(retrieve, R.id.btn_retrieve_pwd);
        awaitToast("新密码已发送到您的手机");
        // After retrieval, the stored password equals the value the server put in verifyCodes for
        // this phone, so the two are compared directly.
        assertEquals(server.data.verifyCodes.get("13800000001"),
                server.data.findBy("users", "name", "13800000001").get("password").getAsString());
    }

    @Test
    public void changePasswordThenLogInAgain() throws Exception {
        // signIn() gives a session first, so the settings screen can be opened directly with
        // open().
        signIn();
        click(open(SettingActivity.class), R.id.tv_setting_change_pwd);
        Activity change = next();
        assertTrue(change instanceof ChangePwdActivity);
        // An empty old password is checked first. Then a three-letter new password fails the 6-16
        // length rule even though both entries match.
        click(change, R.id.btn_change_pwd_confirm);
        assertEquals("请输入原密码", toast());
        type(change, R.id.et_change_pwd_old, "123456");
        type(change, R.id.et_change_pwd_new, "abc");
        type(change, R.id.et_change_pwd_again, "abc");
        click(change, R.id.btn_change_pwd_confirm);
        assertEquals("请输入6-16位密码", toast());
        // Seven characters falls inside the 6-16 range.
        type(change, R.id.et_change_pwd_new, "7654321");
        type(change, R.id.et_change_pwd_again, "7654321");
        click(change, R.id.btn_change_pwd_confirm);
        awaitToast("操作成功");
        // A successful change ends the session and starts the login screen, and the server keeps
        // the new password.
        assertFalse(UserPrefs.isLogin());
        assertTrue(next() instanceof LoginActivity);
        assertEquals("7654321", server.data.findBy("users", "name", "13800000001").get("password").getAsString());
    }

    @Test
    public void bindAThirdPartyAccountToAPhone() throws Exception {
        LoginActivity login = (LoginActivity) login();
        // The bind screen is launched with the third-party id, its type, the login activity and
        // request code 1001. The started intent is taken with nextIntent() and opened by hand, so
        // its result can be fed back to the login activity later.
        BindAccountActivity.launch("qq-open-9", "qq", login, 1001);
        Intent bindIntent = nextIntent();
        Activity bind = open(BindAccountActivity.class, bindIntent);
        type(bind, R.id.et_bind_account, "13800000002");
        type(bind, R.id.et_bind_pwd, "654321");
        type(bind, R.id.et_bind_pwd_confirm, "654321");
        click(bind, R.id.btn_bind);
        awaitToast("绑定成功");
        JsonObject third = server.data.findBy("users", "name", "13800000002").getAsJsonObject("third");
        assertEquals("qq-open-9", third.get("qq").getAsString());
        // Back on the login screen the bound account signs in with the third-party id.
        shadowOf(login).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());
        // Sign-in does not follow the result at once, so isLogin is polled. The applogin request
        // must then carry the type qq.
        await(UserPrefs::isLogin);
        assertEquals("qq", received("applogin", "type"));
    }
}
